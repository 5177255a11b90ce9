// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest {
	private final Inventory inventory = new Inventory(this, 27, "Chest");

	public Inventory getInventory() {
		return inventory;
	}
}
