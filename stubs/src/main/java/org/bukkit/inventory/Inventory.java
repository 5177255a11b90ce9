// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.block.Chest;

public class Inventory {
	private final Chest holder;
	private final String title;
	private ItemStack[] items;

	public Inventory(Chest holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		items = new ItemStack[size];
	}

	public Chest getHolder() {
		return holder;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	public void setContents(ItemStack[] contents) {
		items = Arrays.copyOf(contents, items.length);
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack item) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		// Uses the first empty slot without merging; Bukkit first fills matching partial stacks.
		int slot = Arrays.asList(items).indexOf(null);
		if (slot >= 0) {
			items[slot] = item;
		} else {
			leftover.put(0, item);
		}
		return leftover;
	}

	@Override
	public String toString() {
		String text = title;
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] != null) {
				text += "\n  " + slot + ": " + items[slot];
			}
		}
		return text;
	}
}
