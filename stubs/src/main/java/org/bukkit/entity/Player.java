package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit API's player: messages sent to it are printed as "[NAME] message" on
 * the stand-in server's console. It holds a permission when op or when it was given.
 */
public class Player implements CommandSender {

	private final String name;
	private final PrintStream console;
	private final Set<String> permissions = new HashSet<String>();
	private boolean op;

	public Player(String name, PrintStream console) {
		this.name = name;
		this.console = console;
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		console.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean value) {
		op = value;
	}
}
