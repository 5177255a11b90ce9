// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * Replaces any earlier server; Bukkit throws once one is set.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Inventory createInventory(Chest holder, int size, String title) {
		return new Inventory(holder, size, title);
	}
}
