// Stand-in for the Bukkit API.
package org.bukkit.enchantments;

public enum Enchantment {
	DAMAGE_ALL(16), DURABILITY(34);

	private final int id;

	Enchantment(int id) {
		this.id = id;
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
