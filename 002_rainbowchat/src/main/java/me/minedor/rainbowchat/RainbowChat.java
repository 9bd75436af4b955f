/*
 * Adds chat coloring to a Bukkit server: when a player with coloring on chats, each non-space
 * character gets the next color of that player's mode, cycling. Modes come from the config's modes
 * section, one Mode per key, held in the modes list. Each online player is tracked in two maps,
 * one for whether coloring is on and one for the chosen mode. The rainbow command reads and
 * changes those maps and, for admins, adds or removes modes in the config, then reloads and
 * rebuilds the list. The chat handler only reads the maps and returns early whenever either lacks
 * a usable entry.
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

public class RainbowChat extends JavaPlugin implements Listener
{
	// Synchronized, as the chat handler reads them off the main thread
	public Map<Player,Boolean> isRainbow = Collections.synchronizedMap(new HashMap<Player,Boolean>());
	/**
	 * A null value means the player is in no mode, which the chat handler treats as plain chat.
	 */
	public Map<Player, Mode> playerMode = Collections.synchronizedMap(new HashMap<Player, Mode>());
	/**
	 * Filled by assignModes in config key order; its first entry is the starting mode given on
	 * enable and on join.
	 */
	public ArrayList<Mode> modes = new ArrayList<Mode>();

	public void onEnable()
	{
		saveDefaultConfig();
		saveConfig();
		reloadConfig();

		// Modes are loaded before the player loops, since those take modes.get(0) as each player's
		// starting mode.
		assignModes();
		for(Player pl : Bukkit.getOnlinePlayers())
		{
			// Players already online when the plugin enables start with coloring off, while
			// players who join later start with it on.
			isRainbow.put(pl, false);
		}
		for(Player pl : Bukkit.getOnlinePlayers())
		{
			// Every player starts in the first loaded mode; with none configured, in no mode.
			playerMode.put(pl , modes.isEmpty() ? null : modes.get(0));			
		}
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	public void onDisable()
	{
		saveDefaultConfig();
		isRainbow.clear();
		playerMode.clear();
		modes.clear();
	}

	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		isRainbow.put(player, true);
		playerMode.put(player, modes.isEmpty() ? null : modes.get(0));	
	}

	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		// Both entries are dropped on quit so the maps hold only online players; the next join
		// puts fresh ones.
		isRainbow.remove(player);
		playerMode.remove(player);
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Only players can use the command; the console is turned away
		if(!(sender instanceof Player))
		{
			sender.sendMessage(ChatColor.RED+"Only players can use this command!");
			return true;
		}
		Player player = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("rainbow"))
		{
			if(player.hasPermission("rainbow.use"))
			{
				if(args.length == 0)
				{
					player.sendMessage(""+ ChatColor.RED + "R" + ChatColor.GOLD + "a" + ChatColor.YELLOW + "i" + ChatColor.GREEN + "n" + ChatColor.BLUE + "b" + ChatColor.DARK_PURPLE + "o"+ChatColor.RED+"w"+ChatColor.RED+" chat! Developed and tested by " +"ExampleAuthor and SampleTester." + " Type /rainbow help for a list of commands!");
					return true;
				}
				else if(args[0].equalsIgnoreCase("help"))
				{
					player.sendMessage(ChatColor.AQUA + "----------" + ChatColor.BLUE + "Rainbow Help" + ChatColor.AQUA + "---------");
					player.sendMessage(ChatColor.RED +"/" + ChatColor.GOLD + "rainbow" + ChatColor.YELLOW +" - Default RainbowChat command!");
					player.sendMessage(ChatColor.GOLD + "/" + ChatColor.YELLOW + "rainbow" +ChatColor.RED + " help" +ChatColor.GOLD + " - Displays this!");
					player.sendMessage(ChatColor.YELLOW + "/" + ChatColor.RED + "rainbow" + ChatColor.GOLD + " toggle" + ChatColor.YELLOW + " - Toggles rainbow chat!");
					player.sendMessage(ChatColor.RED + "/" + ChatColor.GOLD + "rainbow" + ChatColor.YELLOW + " mode" + ChatColor.RED + " [mode]" + ChatColor.GOLD + " - Changes your chat mode!");
					player.sendMessage(ChatColor.GOLD + "/" + ChatColor.YELLOW + "rainbow" + ChatColor.RED + " modes" + ChatColor.GOLD + " - Displays a list of modes!");
					player.sendMessage(ChatColor.YELLOW + "/" + ChatColor.RED + "rainbow" + ChatColor.GOLD + " add" + ChatColor.YELLOW + " [name]" + ChatColor.RED + " [colors (not & codes)]" + ChatColor.GOLD + " - Adds a new mode with the given colors in order!");
					player.sendMessage(ChatColor.YELLOW + "/" + ChatColor.RED + "rainbow" + ChatColor.GOLD + " remove" + ChatColor.YELLOW + " [mode]" + ChatColor.RED + " - Removes the given mode!");
					player.sendMessage(ChatColor.RED+ "Other rainbow aliases...");
					player.sendMessage(ChatColor.GOLD+"/rb");
					player.sendMessage(ChatColor.YELLOW+"/rain");
					player.sendMessage(ChatColor.RED+"and /rainbow");
					return true;
				}
				else if(args[0].equalsIgnoreCase("toggle") || args[0].equalsIgnoreCase("togg") || args[0].equalsIgnoreCase("t"))
				{
					try
					{
						// For a player with no entry the get returns null and unboxing it throws;
						// the catch reports that case instead of letting the command fail.
						if(isRainbow.get(player))
						{
							isRainbow.remove(player);
							isRainbow.put(player, false);
							player.sendMessage(ChatColor.YELLOW + "Rainbow chat disabled!");
							return true;
						}
						else if(!isRainbow.get(player))
						{
							isRainbow.remove(player);
							isRainbow.put(player, true);
							player.sendMessage(ChatColor.YELLOW + "Rainbow chat enabled!");
							return true;
						}
					}
					catch(Exception e)
					{
						player.sendMessage( ChatColor.RED + "You are not in any mode!");
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("mode"))
				{
					if(args.length == 1)
					{
						player.sendMessage(ChatColor.RED+ "Please specify a mode! Type /rainbow modes for a list of modes!");
						return true;
					}
					// Names match case-insensitively against the loaded list, so Fire selects a
					// mode stored as fire; the first match wins.
					for(int i=0;i<modes.size();i++)
					{
						if(modes.get(i).getName().equalsIgnoreCase(args[1]))
						{
							playerMode.remove(player);
							playerMode.put(player, modes.get(i));
							player.sendMessage(ChatColor.YELLOW + "You are now in mode : " + modes.get(i).getName());
							return true;
						}
					}
					player.sendMessage(ChatColor.RED+"No such mode!");
					return true;
				}
				else if(args[0].equalsIgnoreCase("modes"))
				{
					player.sendMessage(ChatColor.RED+"...Chat Modes...");
					// Lists the keys under modes in the config, which includes a mode whose colors
					// were all dropped as unknown names.
					for(String key : getConfig().getConfigurationSection("modes").getKeys(false))
					{
						player.sendMessage(ChatColor.YELLOW + key);
					}
					return true;
				}
				
				else if(!player.hasPermission("rainbow.admin"))
				{
					player.sendMessage(ChatColor.RED+"You do not have permission for this admin tool!");
					return true;
				}
				else if(args[0].equalsIgnoreCase("add"))
				{
					if(args.length >= 3)
					{
						List<String> colorsInMode = new ArrayList<String>();
						getConfig().addDefault("modes." + args[1], null);
						getConfig().set("modes." + args[1], null);
						// Stores args[2] on: "add fire red gold" stores [red, gold]. Mode later
						// drops entries that are not color names.
						for(int i=2;i<args.length;i++)
						{
							colorsInMode.add(args[i]);
						}
						getConfig().set("modes." +args[1], colorsInMode);
						// Saving and reloading before the rebuild makes the new key part of the
						// config that assignModes reads.
						saveConfig();
						reloadConfig();
						// Cleared first, as assignModes appends one Mode per config key.
						modes.clear();
						assignModes();
						player.sendMessage(ChatColor.YELLOW+"Mode " + ChatColor.GOLD + args[1] + ChatColor.YELLOW + " has been added!");
						return true;
					}
					else
					{
						player.sendMessage(ChatColor.RED+"Invavlid arguments!");
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("del") || args[0].equalsIgnoreCase("delete"))
				{
					if(args.length == 1)
					{
						player.sendMessage(ChatColor.RED+"Please specify a mode to remove!");
						return true;
					}
					else
					{
						if(!getConfig().contains("modes." + args[1]))
						{
							player.sendMessage(ChatColor.RED+"No such mode!");
							return true;
						}
						else
						{
							// Setting the path to null deletes the key from the config.
							getConfig().set("modes." + args[1], null);
							player.sendMessage(ChatColor.YELLOW+"Mode " + ChatColor.GOLD + args[1] + ChatColor.YELLOW + " has been removed!");
							saveConfig();
							reloadConfig();
							// All state is reset: every online player ends with no mode and
							// coloring off, so nobody keeps the removed Mode, and chat stays plain
							// until a player picks a mode and toggles.
							modes.clear();
							isRainbow.clear();
							playerMode.clear();
					        assignModes();
							for(Player pl : Bukkit.getOnlinePlayers())
							{
								playerMode.put(pl , null);
								
							}
							for(Player pl : Bukkit.getOnlinePlayers())
							{
								isRainbow.put(pl, false);
							}
							return true;
						}
					}

				}
				else
				{
					player.sendMessage(ChatColor.RED+"Unknown command, type /rainbow help for a list of commands!");
				}
			}
			else
			{
				player.sendMessage(ChatColor.RED+"You do not have permission for this!");
			}

		}
		// Reached when the command name is not rainbow, and after the unknown-command or
		// no-permission messages; Bukkit then sends the command's usage text.
		return false;

	}
	
	/**
	 * HIGHEST priority runs this after lower-priority listeners, so it colors the message as they
	 * left it.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerChatEvent(AsyncPlayerChatEvent event)
	{
		Player player = event.getPlayer();
		if(isRainbow.get(player) == null)
			return;
		if(!isRainbow.get(player))
			return;
		// A player with no mode (after a remove) or a mode with no valid colors chats uncolored
		Mode mode = playerMode.get(player);
		if(mode == null || mode.getColors().length == 0)
			return;
		String chars[] = new String[event.getMessage().length()];
		String newMessage = "";
		int state = -1;
		ChatColor[] colors = mode.getColors();
		// Cycle through the mode's colors, advancing only on non-space characters
		for(int i=0;i<chars.length;i++)
		{
			if(event.getMessage().substring(i, i+1).equals(" "))
			{
				chars[i]=" ";
				newMessage = newMessage + chars[i];
			}
			else
			{
				// With colors [RED, GOLD] and the message hi yo: h gets RED at state 0, i gets
				// GOLD, the space is copied as is, y wraps state back to 0 for RED, and o gets
				// GOLD.
				state++;
				if(state == colors.length)
				{
					state = 0;
				}
				chars[i]=colors[state]+event.getMessage().substring(i,i+1);
				newMessage=newMessage+chars[i];	
			}
		}
		event.setMessage(newMessage);
	}
	
	/**
	 * Appends without clearing, so callers clear modes first or call it on an empty list; each new
	 * Mode reads its own color list from the config when built.
	 */
	public void assignModes()
	{
		for(String key : getConfig().getConfigurationSection("modes").getKeys(false))
		{
			modes.add(new Mode(this, key));
		}
	}

}
