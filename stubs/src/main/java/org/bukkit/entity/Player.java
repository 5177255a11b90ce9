// Stand-in for the Bukkit API: the one player of the stand-in server, who prints what he gets.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
	public final Set<String> permissions = new HashSet<>();
	private final Inventory inventory = new Inventory(null, 36, "Inventory");
	private final Block target;
	private Inventory openInventory;
	private int level;

	public Player(Block target) {
		this.target = target;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Both arguments are ignored and the fixed block is returned; Bukkit searches along the line
	 * of sight.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		return target;
	}

	public World getWorld() {
		return new World();
	}

	public Location getLocation() {
		return new Location();
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		System.out.println("Opened " + inventory);
	}

	public void closeInventory() {
		System.out.println("Closed " + openInventory.getTitle());
		openInventory = null;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("Message: " + message);
	}
}
