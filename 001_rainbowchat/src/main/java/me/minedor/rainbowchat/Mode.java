package me.minedor.rainbowchat;

import java.util.ArrayList;

import org.bukkit.ChatColor;

/**
 * A named chat mode whose colors are read from the config list "modes.<name>" when it is
 * constructed.
 */
public class Mode {

	private RainbowChat plugin;

	private String mode;

	/**
	 * Arraylist of colors
	 */
	public ArrayList<ChatColor> colors = new ArrayList<ChatColor>();

	/**
	 * List of colors which is the arralist converted
	 */
	public ChatColor[] colorList;

	/**
	 * ChatColor array of all colors
	 */
	private ChatColor[] allColors = ChatColor.values();

	/**
	 * Mode constructor
	 * 
	 * @param pattern
	 *            the RainbowChat instance
	 * @param name
	 *            mode name
	 */
	public Mode(RainbowChat pattern, String name) {
		plugin = pattern;
		mode = name;
		assignColors();
		arrayListToArray();
	}

	/**
	 * Converts arraylist of colors to array of colors
	 */
	public void arrayListToArray() {
		// Array order follows config order. colorList is only rebuilt by this call, so colors
		// added to the list afterwards are not seen by getColors until it runs again.
		colorList = new ChatColor[colors.size()];
		for (int i = 0; i < colorList.length; i++) {
			colorList[i] = colors.get(i);
		}
	}

	/**
	 * Actually assigns colors to the mode
	 */
	public void assignColors() {

		// Entries match ChatColor names case-insensitively. Entries matching no name are skipped,
		// so a mode can end up with fewer colors than listed, or none.
		for (int iterate = 0; iterate < plugin.getConfig().getStringList("modes." + mode).size(); iterate++) {

			String color = plugin.getConfig().getStringList("modes." + mode).get(iterate);
			for (int i = 0; i < allColors.length; i++) {
				if (color.equalsIgnoreCase(allColors[i].name()))
					colors.add(allColors[i]);
			}
		}
	}

	/**
	 * Gets array of colors
	 * 
	 * @return ChatColor array of colors
	 */
	public ChatColor[] getColors() {
		return colorList;
	}

	/**
	 * Gets name of mode
	 * 
	 * @return String mode name
	 */
	public String getName() {
		return mode;
	}
}
