/*
 * Loads one plug-in from plugin.yml, enables it, and turns each console line into a join, quit,
 * op, permission, chat event or command until stop or end of input, then disables it.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A plain stand-in for the Bukkit server, not the host itself: it loads one plug-in jar as the
 * host does (plugin.yml, data folder plugins/NAME, onEnable, listeners, commands and aliases,
 * onDisable) and reads console lines for players joining, chatting and running commands:
 *
 * join NAME | quit NAME | op NAME | perm NAME NODE | NAME /LABEL ARGS... | NAME TEXT... | reload | stop
 */
public class Server {

	private final File directory;
	private final BufferedReader console;
	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Command> labels = new HashMap<String, Command>();
	private final PluginManager pluginManager;
	private JavaPlugin plugin;

	public Server(File directory, BufferedReader console, PrintStream out) {
		this.directory = directory;
		this.console = console;
		this.out = out;
		pluginManager = new PluginManager(out);
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: java -jar stand-in-server.jar PLUGIN.jar");
			System.exit(2);
		}
		new Server(new File("."), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
				new PrintStream(System.out, true, StandardCharsets.UTF_8)).run(new File(args[0]));
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Loads the plug-in, enables it and answers console lines until "stop" or the end of input.
	 */
	@SuppressWarnings("unchecked")
	public void run(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : commands.entrySet()) {
			Command command = new Command(entry.getKey(), (String) entry.getValue().get("usage"));
			labels.put(entry.getKey().toLowerCase(), command);
			for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", List.of()))
				labels.put(alias.toString().toLowerCase(), command);
		}
		File dataFolder = new File(directory, "plugins/" + description.get("name"));
		dataFolder.mkdirs();
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(dataFolder, loader);
		out.println("Enabling " + description.get("name") + " v" + description.get("version"));
		call(() -> { plugin.onEnable(); return true; });

		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split(" ", 2);
			String rest = words.length > 1 ? words[1] : "";
			String[] target = rest.split(" ");
			// Reload only calls onDisable and onEnable on the same plug-in object and keeps the
			// plugin.yml already read, unlike Bukkit, whose reload loads new plug-in instances.
			if (words[0].equals("reload")) {
				call(() -> { plugin.onDisable(); return true; });
				pluginManager.unregisterAll(plugin);
				call(() -> { plugin.onEnable(); return true; });
			} else if (words[0].equals("join") && target.length == 1 && !rest.isEmpty()) {
				Player player = new Player(rest, out);
				players.put(rest, player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (line.trim().matches("(quit|op) \\S+|perm \\S+ \\S+") && players.containsKey(target[0])) {
				if (words[0].equals("quit"))
					pluginManager.callEvent(new PlayerQuitEvent(players.remove(target[0])));
				else if (words[0].equals("op"))
					players.get(target[0]).setOp(true);
				else
					players.get(target[0]).addPermission(target[1]);
			} else if (players.containsKey(words[0])) {
				perform(players.get(words[0]), rest);
			} else if (!words[0].isEmpty()) {
				out.println("Unknown console line, or no such player online: " + line);
			}
		}
		call(() -> { plugin.onDisable(); return true; });
	}

	/**
	 * A player's line: a command when it starts with a slash, else a chat message.
	 */
	private void perform(Player player, String text) {
		if (!text.startsWith("/")) {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
			pluginManager.callEvent(event);
			out.println("<" + player.getName() + "> " + event.getMessage());
			return;
		}
		String[] words = text.substring(1).split(" ");
		String label = words[0];
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		Command command = labels.get(label.toLowerCase());
		if (command == null)
			player.sendMessage("Unknown command. Type \"/help\" for help.");
		else if (!call(() -> plugin.onCommand(player, command, label, args)))
			player.sendMessage(command.getUsage().replace("<command>", label));
	}

	/**
	 * Runs a call into the plug-in; an exception is printed in one line and the server goes on.
	 */
	private boolean call(Callable<Boolean> task) {
		try {
			return task.call();
		} catch (Exception e) {
			out.println("Error in " + plugin.getClass().getSimpleName() + ": " + e);
			// A failing plug-in call counts as handled, so no usage line follows; Bukkit instead
			// tells the sender that an internal error occurred.
			return true;
		}
	}
}
