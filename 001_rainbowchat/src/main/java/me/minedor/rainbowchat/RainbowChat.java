/*
 * Turns players' chat messages into patterns of colors taken from named modes in the config's
 * "modes" section. On enable and on each join, a player gets pattern chat switched off and the
 * first mode, if any; the quit handler drops both entries. The /pattern command flips the flag,
 * picks a mode, lists modes, and, for admins, writes or deletes modes in the config and then
 * rebuilds the mode list. The chat handler reads both maps and rewrites the message only when the
 * flag is on and the player's mode has at least one color.
 */
package me.minedor.rainbowchat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Per-player state is keyed by Player: a pattern-chat on/off flag and the selected Mode. The maps
 * are synchronized, as the chat handler reads them off the main thread.
 */
public class RainbowChat extends JavaPlugin implements Listener {

	public Map<Player, Boolean> ispattern = Collections.synchronizedMap(new HashMap<Player, Boolean>());
	public Map<Player, Mode> playerMode = Collections.synchronizedMap(new HashMap<Player, Mode>());

	/**
	 * Built by assignModes in the config's key order, so index 0 is the default mode given on
	 * enable and join; it is emptied before each rebuild.
	 */
	public ArrayList<Mode> modes = new ArrayList<Mode>();

	@Override
	public void onEnable() {

		// saveDefaultConfig writes the bundled config only when no file exists yet; the reload
		// then makes getConfig reflect the file on disk before modes are read from it.
		saveDefaultConfig();
		saveConfig();
		reloadConfig();

		assignModes();

		// Covers players who were already online when the plugin was enabled, since no join event
		// fires for them.
		for (Player pl : Bukkit.getOnlinePlayers()) {
			ispattern.put(pl, false);
		}

		for (Player pl : Bukkit.getOnlinePlayers()) {
			// The first configured mode is the default. With no modes, players have none.
			playerMode.put(pl, modes.isEmpty() ? null : modes.get(0));
		}

		// Listeners are registered only after the maps are filled, so the handlers never see a
		// half-built state for players who are already online.
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {

		// Clearing all per-player state and the mode list means a later onEnable rebuilds
		// everything from the config instead of appending to stale entries.
		saveDefaultConfig();
		ispattern.clear();
		playerMode.clear();
		modes.clear();
	}

	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) {

		Player player = event.getPlayer();
		// Every join starts with pattern chat off and the first mode, if any.
		ispattern.put(player, false);
		playerMode.put(player, modes.isEmpty() ? null : modes.get(0));
	}

	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent event) {

		Player player = event.getPlayer();
		ispattern.remove(player);
		playerMode.remove(player);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// The sender must be a Player; any other sender, such as the console, is turned away.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command!");
			return true;
		}
		Player player = (Player) sender;
		// Replying with true marks a subcommand as handled; falling through to the final false
		// lets Bukkit show the command's usage text.
		if (cmd.getName().equalsIgnoreCase("pattern")) {

			if (player.hasPermission("pattern.use")) {

				if (args.length == 0) {
					player.sendMessage(ChatColor.RED + "P" + ChatColor.GOLD + "a" + ChatColor.YELLOW + "t" + ChatColor.GREEN + "t" + ChatColor.BLUE + "e" + ChatColor.DARK_PURPLE + "r" + ChatColor.RED + "n" + ChatColor.RED + " chat! Developed and tested by "
							+ "SampleDev and ExampleTester. Type /pattern help for a list of commands!");
					return true;
				} else if (args[0].equalsIgnoreCase("help")) {

					player.sendMessage(ChatColor.AQUA + "----------" + ChatColor.BLUE + "Pattern Help" + ChatColor.AQUA + "---------");
					player.sendMessage(ChatColor.RED + "/" + ChatColor.GOLD + "pattern" + ChatColor.YELLOW + " - Default patternChat command!");
					player.sendMessage(ChatColor.GOLD + "/" + ChatColor.YELLOW + "pattern" + ChatColor.RED + " help" + ChatColor.GOLD + " - Displays this!");
					player.sendMessage(ChatColor.YELLOW + "/" + ChatColor.RED + "pattern" + ChatColor.GOLD + " toggle" + ChatColor.YELLOW + " - Toggles pattern chat!");
					player.sendMessage(ChatColor.RED + "/" + ChatColor.GOLD + "pattern" + ChatColor.YELLOW + " mode" + ChatColor.RED + " [mode]" + ChatColor.GOLD + " - Changes your chat mode!");
					player.sendMessage(ChatColor.GOLD + "/" + ChatColor.YELLOW + "pattern" + ChatColor.RED + " modes" + ChatColor.GOLD + " - Displays a list of modes!");
					player.sendMessage(ChatColor.YELLOW + "/" + ChatColor.RED + "pattern" + ChatColor.GOLD + " add" + ChatColor.YELLOW + " [name]" + ChatColor.RED + " [colors (not & codes)]" + ChatColor.GOLD + " - Adds a new mode with the given colors in order!");
					player.sendMessage(ChatColor.YELLOW + "/" + ChatColor.RED + "pattern" + ChatColor.GOLD + " remove" + ChatColor.YELLOW + " [mode]" + ChatColor.RED + " - Removes the given mode!");
					player.sendMessage(ChatColor.RED + "Other pattern aliases...");
					player.sendMessage(ChatColor.GOLD + "/pat");
					player.sendMessage(ChatColor.YELLOW + "/pt");
					player.sendMessage(ChatColor.RED + "and /pattern");

					return true;
				} else if (args[0].equalsIgnoreCase("toggle") || args[0].equalsIgnoreCase("togg") || args[0].equalsIgnoreCase("t")) {

					// A player with no entry makes the Boolean unboxing throw, and the catch below
					// answers with a message instead of letting the exception escape.
					try {
						if (ispattern.get(player)) {
							ispattern.remove(player);
							ispattern.put(player, false);
							player.sendMessage(ChatColor.YELLOW + "Pattern chat disabled!");
							return true;
						} else {
							ispattern.remove(player);
							ispattern.put(player, true);
							player.sendMessage(ChatColor.YELLOW + "Pattern chat enabled!");
							return true;
						}
					} catch (Exception e) {

						player.sendMessage(ChatColor.RED + "You are not in any mode!");
						return true;
					}

				} else if (args[0].equalsIgnoreCase("mode")) {

					// The name in args[1] is compared ignoring case with each loaded mode, and the
					// first match wins; for example "/pattern mode FIRE" selects a mode named
					// "fire".
					if (args.length != 1) {

						for (int i = 0; i < modes.size(); i++) {

							if (modes.get(i).getName().equalsIgnoreCase(args[1])) {
								playerMode.remove(player);
								playerMode.put(player, modes.get(i));
								player.sendMessage(ChatColor.YELLOW + "You are now in mode : " + modes.get(i).getName());
								return true;
							}
						}
						player.sendMessage(ChatColor.RED + "No such mode!");
						return true;
					}
					player.sendMessage(ChatColor.RED + "Please specify a mode! Type /pattern modes for a list of modes!");
					return true;
				} else if (args[0].equalsIgnoreCase("modes")) {

					player.sendMessage(ChatColor.RED + "...Chat Modes...");
					// Lists the keys of the config section rather than the loaded Mode objects, so
					// a mode whose colors all failed to match still shows up.
					for (String key : getConfig().getConfigurationSection("modes").getKeys(false)) {

						player.sendMessage(ChatColor.YELLOW + key);
					}

					return true;
				}

				else if (player.hasPermission("pattern.admin")) {

					// Reached only for subcommands not handled above, and only with the
					// pattern.admin permission.
					if (args[0].equalsIgnoreCase("add")) {

						// For "/pattern add fire red gold", args[1] is "fire" and the stored list
						// is ["red", "gold"]; Mode later matches each entry ignoring case, so
						// "red" becomes RED.
						if (args.length >= 3) {
							List<String> colorsInMode = new ArrayList<String>();
							// Clearing the path first means adding a name that already exists
							// replaces its old colors instead of merging with them.
							getConfig().addDefault("modes." + args[1], null);
							getConfig().set("modes." + args[1], null);
							// The colors are args[2] on. Mode keeps only entries that match a
							// ChatColor name.
							for (int i = 2; i < args.length; i++) {
								colorsInMode.add(args[i]);
							}
							// Players who already hold a mode keep that Mode object, because only
							// the list is rebuilt, not playerMode.
							getConfig().set("modes." + args[1], colorsInMode);
							saveConfig();
							reloadConfig();
							// Cleared first because assignModes appends.
							modes.clear();
							assignModes();
							player.sendMessage(ChatColor.YELLOW + "Mode " + ChatColor.GOLD + args[1] + ChatColor.YELLOW + " has been added!");
							return true;
						} else {
							player.sendMessage(ChatColor.RED + "Invavlid arguments!");
							return true;
						}
					} else if (args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("del") || args[0].equalsIgnoreCase("delete")) {

						if (args.length != 1) {

							// The check uses the exact path, so the name must match the config key
							// as written.
							if (!getConfig().contains("modes." + args[1])) {
								player.sendMessage(ChatColor.RED + "No such mode!");
								return true;
							} else {

								// Setting the path to null deletes the key from the section.
								getConfig().set("modes." + args[1], null);
								player.sendMessage(ChatColor.YELLOW + "Mode " + ChatColor.GOLD + args[1] + ChatColor.YELLOW + " has been removed!");
								saveConfig();
								reloadConfig();
								modes.clear();
								// After a removal every online player is left with no mode and
								// pattern chat off, so their chat stays uncolored until they pick
								// a mode again.
								ispattern.clear();
								playerMode.clear();
								assignModes();

								for (Player pl : Bukkit.getOnlinePlayers()) {
									playerMode.put(pl, null);
								}

								for (Player pl : Bukkit.getOnlinePlayers()) {
									ispattern.put(pl, false);
								}
							}
							return true;
						}
						player.sendMessage(ChatColor.RED + "Please specify a mode to remove!");
						return true;
					} else {
						player.sendMessage(ChatColor.RED + "Unknown command, type /pattern help for a list of commands!");
					}
				} else {
					player.sendMessage(ChatColor.RED + "You do not have permission for this admin tool!");
					return true;
				}
			} else {
				player.sendMessage(ChatColor.RED + "You do not have permission for this!");
			}
		}
		
		// Reached for another command name, for a player lacking pattern.use, and for an unknown
		// admin subcommand.
		return false;
	}

	/**
	 * HIGHEST priority runs this after lower-priority listeners, so the colored text replaces
	 * whatever message they left.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerChatEvent(AsyncPlayerChatEvent event) {

		Player player = event.getPlayer();

		// A player with no flag entry at all, for example after the maps were cleared, is passed
		// over before the unboxing on the next check.
		if (ispattern.get(player) == null)
			return;

		if (!ispattern.get(player))
			return;

		if (!player.hasPermission("pattern.use") && !player.hasPermission("pattern.admin") && !player.isOp())
			return;

		// A player with no mode (after a remove) or a mode with no valid colors chats uncolored.
		Mode mode = playerMode.get(player);
		if (mode == null || mode.getColors().length == 0)
			return;

		String[] chars = new String[event.getMessage().length()];
		String newMessage = "";

		// Starting at -1 makes the first increment land on index 0. With colors [RED, GOLD] and
		// the message "hi yo", h is RED, i is GOLD, the space stays plain, y is RED and o is GOLD.
		int state = -1;
		ChatColor[] colors = mode.getColors();

		// Cycle through the mode's colors for each non-space character
		for (int i = 0; i < chars.length; i++) {
			// Spaces keep no color code and do not advance the state, so the pattern carries on
			// across words.
			if (event.getMessage().substring(i, i + 1).equals(" ")) {
				chars[i] = " ";
				newMessage = newMessage + chars[i];
			} else {
				state++;
				// Wraps to the first color.
				if (state == colors.length)
					state = 0;
				chars[i] = colors[state] + event.getMessage().substring(i, i + 1);
				newMessage = newMessage + chars[i];
			}
		}
		event.setMessage(newMessage);
	}

	/**
	 * Appends one Mode per key directly under "modes", in key order, and relies on that section
	 * existing; callers clear the list first so that modes are not duplicated.
	 */
	public void assignModes() {

		for (String key : getConfig().getConfigurationSection("modes").getKeys(false)) {

			modes.add(new Mode(this, key));
		}
	}
}
