// Stand-in for the Bukkit API.
package org.bukkit.block;

public class Block {
	private int typeId;
	private Chest chest;

	public Block(int typeId) {
		setTypeId(typeId);
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
		chest = typeId == 54 ? new Chest() : null;
	}

	/**
	 * Non-chest blocks return themselves, not a BlockState as in Bukkit.
	 */
	public Object getState() {
		return chest != null ? chest : this;
	}

	@Override
	public String toString() {
		return "block " + typeId + (chest != null ? " " + chest.getInventory() : "");
	}
}
