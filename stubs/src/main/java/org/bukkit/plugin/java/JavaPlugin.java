package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API's plug-in base class. Its config is the data folder's config.yml,
 * read and written with SnakeYAML; saveDefaultConfig copies the jar's own config.yml there.
 */
public class JavaPlugin {

	private File dataFolder;
	private URLClassLoader loader;
	private ConfigurationSection config;

	/**
	 * Called by the stand-in server before onEnable, as the host sets up a plug-in it loads.
	 */
	public final void init(File folder, URLClassLoader classLoader) {
		dataFolder = folder;
		loader = classLoader;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public ConfigurationSection getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		Map<Object, Object> values = null;
		if (configFile().exists()) {
			try (Reader reader = new FileReader(configFile(), StandardCharsets.UTF_8)) {
				values = new Yaml().load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		config = new ConfigurationSection(values != null ? values : new LinkedHashMap<Object, Object>());
	}

	public void saveConfig() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Read before the file is opened, which empties it
		Map<Object, Object> values = getConfig().getValues();
		try (Writer writer = new FileWriter(configFile(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		if (configFile().exists())
			return;
		try (InputStream in = loader.findResource("config.yml").openStream()) {
			Files.copy(in, configFile().toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private File configFile() {
		return new File(dataFolder, "config.yml");
	}
}
