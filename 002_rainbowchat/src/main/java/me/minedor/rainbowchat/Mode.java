package me.minedor.rainbowchat;

import java.util.ArrayList;

import org.bukkit.ChatColor;

/**
 * One color sequence read from the config list "modes.<name>"; colorList holds it in config order
 * for the chat handler.
 */
public class Mode 
{
	private RainbowChat plugin;
	private String mode;
	public ArrayList<ChatColor> colors = new ArrayList<ChatColor>();
	public ChatColor[] colorList;
	private ChatColor[] allColors = ChatColor.values();
	
	public Mode(RainbowChat rainbow, String name)
	{
		plugin = rainbow;
		mode = name;
		assignColors();
		// Must run after assignColors, because the array is sized from the list as it stands at
		// this point.
		arrayListToArray();
	}
	
	public void arrayListToArray()
	{
		colorList = new ChatColor[colors.size()];
		for(int i=0;i<colorList.length;i++)
		{
			colorList[i] = colors.get(i);
		}
	}
	
	
	// Keeps only the configured entries that name a known ChatColor
	public void assignColors()
	{
		// Names are matched case-insensitively and unknown names are dropped; with none matching,
		// colorList is empty.
		for(int iterate=0;iterate<plugin.getConfig().getStringList("modes." + mode).size();iterate++)
		{
			String color = plugin.getConfig().getStringList("modes." + mode).get(iterate);
			for(int i=0;i<allColors.length;i++)
			{
				if(color.equalsIgnoreCase(allColors[i].name()))
				{
					colors.add(allColors[i]);
				}
			}
		}
	}
	
	public ChatColor[] getColors()
	{
		return colorList;
	}
	
	public String getName()
	{
		return mode;
	}

}
