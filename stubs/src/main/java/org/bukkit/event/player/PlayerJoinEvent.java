package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API's event fired when a player joins the server.
 */
public class PlayerJoinEvent extends PlayerEvent {

	public PlayerJoinEvent(Player who) {
		super(who);
	}
}
