package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.Server;

/**
 * Stand-in for the Bukkit API's static entry point: answers from the running stand-in server.
 */
public final class Bukkit {

	private static Server server;

	private Bukkit() {
	}

	public static void setServer(Server running) {
		server = running;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
}
