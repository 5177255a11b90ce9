// Stand-in for the Bukkit API's server and plug-in manager, and a stand-in Bukkit server: it loads the
// plug-in jar given as its argument, and one player acts by lines of standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final Player player = new Player(new Block(1));
	private final File pluginsFolder;
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private Map<String, Object> commands;
	private JavaPlugin plugin;

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null;) {
			System.out.println("> " + line);
			try {
				server.act(line);
			} catch (RuntimeException e) {
				System.out.println("Cannot do that: " + e);
			}
		}
		server.plugin.onDisable();
	}

	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public void act(String line) {
		String[] words = line.trim().split(" +");
		switch (words[0]) {
		case "perm":
			player.permissions.add(words[1]);
			break;
		case "level":
			player.setLevel(Integer.parseInt(words[1]));
			break;
		case "put":
			((Chest) player.getTargetBlock(null, 0).getState()).getInventory().setItem(Integer.parseInt(words[1]),
					new ItemStack(Integer.parseInt(words[2]), Integer.parseInt(words[3]),
							words.length > 4 ? Short.parseShort(words[4]) : 0));
			break;
		case "click":
			click(Integer.parseInt(words[1]));
			break;
		case "show":
			System.out.println("Level " + player.getLevel() + "\n" + player.getInventory() + "\nOpen: "
					+ player.getOpenInventory() + "\nIn sight: " + player.getTargetBlock(null, 0));
			break;
		default:
			if (line.startsWith("/")) {
				dispatch(player, line.substring(1));
			} else {
				System.out.println("Unknown action: " + line);
			}
		}
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String name = words[0].toLowerCase();
		if (!commands.containsKey(name)) {
			sender.sendMessage("Unknown command");
			return;
		}
		plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void click(int slot) {
		Inventory inventory = player.getOpenInventory();
		ItemStack item = slot >= 0 && slot < inventory.getSize() ? inventory.getItem(slot) : null;
		InventoryClickEvent event = new InventoryClickEvent(player, inventory, slot, item);
		callEvent(event);
		if (!event.isCancelled() && item != null) {
			inventory.setItem(slot, null);
			System.out.println("Picked up " + item);
		}
	}

	/**
	 * Handlers run in registration order without priorities; Bukkit orders them by priority.
	 */
	public void callEvent(Object event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gives the server itself; Bukkit returns a separate PluginManager.
	 */
	public Server getPluginManager() {
		return this;
	}

	/**
	 * The plugin argument is ignored and only public methods are scanned; Bukkit also takes
	 * declared private handlers and rejects those without a single event parameter.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				method.setAccessible(true);
				handlers.put(method, listener);
			}
		}
	}

	/**
	 * No size check; Bukkit throws IllegalArgumentException unless size is a multiple of 9.
	 */
	public Inventory createInventory(Chest holder, int size) {
		return new Inventory(holder, size, "Chest");
	}
}
