// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
	/**
	 * Only five materials exist, so ids Bukkit knows may give null here.
	 */
	STONE(1), CHEST(54), REDSTONE_BLOCK(152), DIAMOND(264), DIAMOND_SWORD(276);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
