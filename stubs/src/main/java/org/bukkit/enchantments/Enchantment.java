// Stand-in for the Bukkit API.
package org.bukkit.enchantments;

public enum Enchantment {
	/**
	 * Only two enchantments exist, so other Bukkit ids give null here.
	 */
	DAMAGE_ALL(16, 5), DURABILITY(34, 3);

	private final int id;
	private final int maxLevel;

	Enchantment(int id, int maxLevel) {
		this.id = id;
		this.maxLevel = maxLevel;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public int getId() {
		return id;
	}

	public static Enchantment getById(int id) {
		for (Enchantment enchantment : values()) {
			if (enchantment.id == id) {
				return enchantment;
			}
		}
		return null;
	}
}
