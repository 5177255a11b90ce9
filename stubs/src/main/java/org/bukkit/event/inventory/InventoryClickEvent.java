// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final Player whoClicked;
	private final Inventory inventory;
	private final int slot;
	private final ItemStack currentItem;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked, Inventory inventory, int slot, ItemStack currentItem) {
		this.whoClicked = whoClicked;
		this.inventory = inventory;
		this.slot = slot;
		this.currentItem = currentItem;
	}

	/**
	 * Bukkit's getWhoClicked returns HumanEntity, not Player.
	 */
	public Player getWhoClicked() {
		return whoClicked;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
