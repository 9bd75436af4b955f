package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API's plug-in manager: holds the registered event handlers and calls
 * those taking an event, in priority order. A handler's exception is printed in one line on the
 * console and the other handlers still run, as on the host.
 */
public class PluginManager {

	private record Handler(JavaPlugin plugin, Listener listener, Method method, EventPriority priority) {
	}

	private final List<Handler> handlers = new ArrayList<Handler>();
	private final PrintStream console;

	public PluginManager(PrintStream console) {
		this.console = console;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1)
				handlers.add(new Handler(plugin, listener, method, annotation.priority()));
		}
		handlers.sort(Comparator.comparing(Handler::priority));
	}

	public void unregisterAll(JavaPlugin plugin) {
		handlers.removeIf(handler -> handler.plugin() == plugin);
	}

	public void callEvent(Object event) {
		for (Handler handler : handlers) {
			if (!handler.method().getParameterTypes()[0].isInstance(event))
				continue;
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (InvocationTargetException e) {
				console.println("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
