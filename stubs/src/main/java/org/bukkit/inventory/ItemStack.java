// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private short durability;
	private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(int type, int amount, short durability) {
		this(Material.getMaterial(type), amount);
		this.durability = durability;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return new LinkedHashMap<>(enchantments);
	}

	public void addEnchantment(Enchantment enchantment, int level) {
		// Only the maximum level is checked; Bukkit also rejects levels below the start level and
		// enchantments not applicable to this item.
		if (level > enchantment.getMaxLevel()) {
			throw new IllegalArgumentException("Level " + level);
		}
		addUnsafeEnchantment(enchantment, level);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	public void addUnsafeEnchantments(Map<Enchantment, Integer> enchantments) {
		this.enchantments.putAll(enchantments);
	}

	/**
	 * Gives the live meta; Bukkit gives a copy that needs setItemMeta.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}

	@Override
	public String toString() {
		return type + " x" + amount + " durability " + durability + " enchantments " + enchantments
				+ " name " + meta.getDisplayName() + " lore " + meta.getLore();
	}
}
