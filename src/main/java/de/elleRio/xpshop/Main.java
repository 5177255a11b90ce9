/*
 * Sells items for experience levels through a chest-like shop menu. An admin fills a chest with
 * products in slots 0 to 7 and price stacks in slots 18 to 25; /xpsc serializes that chest into
 * the config key masterstring, and /xpse writes the saved layout back into a targeted block.
 * /xpshop reads the saved layout back, puts a priced copy of each product in a nine-slot menu
 * titled xpShop, and adds an EXIT button. The click listener registered in onEnable recognizes
 * that menu by its title and missing holder. It reads the price from the lore, charges levels
 * through getMoney and hands over a copy through addItem.
 */
package de.elleRio.xpshop;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Sent when a player lacks the permission for xpsc or xpse, and to any sender that is not a
	 * player.
	 */
	public String noperm = (ChatColor.RED + "Sorry, but You dont have permissions to do that!");
	
	@Override
	public void onEnable() {
		System.out.println("xpShop: ACTIVATED!");
		// Writes the bundled default config only if none exists yet, so a saved masterstring
		// survives restarts.
		this.saveDefaultConfig();
		getServer().getPluginManager().registerEvents(new Listener() {
			
			@EventHandler
			public void onClick(InventoryClickEvent event) {
				Player p = (Player) event.getWhoClicked();
				Inventory inv = event.getInventory();
				String invname = inv.getTitle();
				ItemStack item = event.getCurrentItem();
				// Only the menu built by /xpshop matches, because it is titled xpShop and created
				// with a null holder; a real chest renamed xpShop has a holder and is left alone.
				if("xpShop".equals(invname) && inv.getHolder() == null) {					
					// Cancelling first keeps every click from moving items into or out of the
					// menu, whichever branch follows.
					event.setCancelled(true);
					try {
						if (inv.getItem(event.getSlot()) != null) {
							if ("EXIT".equals(item.getItemMeta().getDisplayName())) {
								p.closeInventory();
							} else {
							List<String> lore = item.getItemMeta().getLore(); 
							// The price is the third lore line written by addprice; for example,
							// the lore [border, Price:, 5, border] gives a price of 5 levels.
							Integer price = Integer.valueOf(lore.get(2));
							// The purchase goes ahead only when getMoney succeeds and the lore has
							// the four lines that addprice writes.
							if (getMoney(p, price, item.getItemMeta().getDisplayName()) && lore.size() == 4) {
								if (lore.get(2) != null) {
									event.setCancelled(true);
									// addItem copies type, amount, durability, enchantments and name
									// but not the lore, so the bought item carries no price lines.
									for (ItemStack rest : addItem(item.getTypeId(), item.getAmount(), item.getDurability(), item.getEnchantments(), item.getItemMeta().getDisplayName(), p.getInventory()).values()) {
										// Inventory.addItem returns what did not fit, so a full
										// inventory still gets the item, dropped at the player's
										// location.
										p.getWorld().dropItem(p.getLocation(), rest);
									}
								}
									else {
										event.setCancelled(true);
										p.sendMessage("Error!");
								}						
							}
							}
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						p.sendMessage(ChatColor.RED + "Please click on an item!");
						event.setCancelled(true);
					}
					catch (NullPointerException e) {
						p.sendMessage(ChatColor.RED + "ERROR!");
						event.setCancelled(true);
					}
			}
		}}, this);
		}
	
	@Override
	public void onDisable() {
		System.out.println("xpShop: DEACTIVATED!");
	}
	
	public static String InventoryToString (Inventory invInventory) { 
		// The output starts with the slot count, then one slot#attributes; block for each
		// non-empty slot. For example, a 27-slot chest holding only 3 items of type 5 in slot 0
		// gives 27;0#t@5:a@3;.
		String serialization = invInventory.getSize() + ";"; 
		for (int i = 0; i < invInventory.getSize(); i++) { 
			ItemStack is = invInventory.getItem(i); 
			if (is != null) { 
				String serializedItemStack = ""; 
								
				// Only the type id, durability, amount and enchantments are stored; display name
				// and lore are not, so items read back are unnamed.
				String isType = String.valueOf(is.getType().getId()); 
				serializedItemStack += "t@" + isType; 
								
				// Durability 0 and amount 1 are omitted because a freshly built ItemStack already
				// has those values, which StringToInventory relies on.
				if (is.getDurability() != 0) { 
						String isDurability = String.valueOf(is.getDurability()); 
						serializedItemStack += ":d@" + isDurability; 
				} 
								
				if (is.getAmount() != 1) { 
						String isAmount = String.valueOf(is.getAmount()); 
						serializedItemStack += ":a@" + isAmount; 
				} 
								
				Map<Enchantment,Integer> isEnch = is.getEnchantments(); 
				if (isEnch.size() > 0) { 
						for (Map.Entry<Enchantment, Integer> ench : isEnch.entrySet()) { 
								// Each enchantment becomes its own :e@id@level attribute, so a
								// stack can carry any number of them.
								serializedItemStack += ":e@" + ench.getKey().getId() + "@" + ench.getValue(); 				
						} 
				} 
								
				serialization += i + "#" + serializedItemStack + ";"; 
			} 
		} 
		return serialization; 
	}
	public static Inventory StringToInventory (String invString) {

		// String.split drops the empty piece after the final semicolon, so the string 27; yields
		// only the size block and the loop below does not run.
		String[] serializedBlocks = invString.split(";"); 
		String invInfo = serializedBlocks [0]; 
		Inventory deserializedInventory = Bukkit.getServer().createInventory(null, Integer.valueOf(invInfo));

		for (int i = 1; i < serializedBlocks.length; i++) { 
			String[] serializedBlock = serializedBlocks[i].split("#"); 
			int stackPosition = Integer.valueOf(serializedBlock[0]); 
			// Blocks for slots beyond the stated size are skipped rather than passed to setItem.
			if (stackPosition >= deserializedInventory.getSize()) { 
				continue; 
			}

			ItemStack is = null; 
			boolean createdItemStack = false;
			
			String[] serializedItemStack = serializedBlock[1].split(":");

			for(String itemInfo : serializedItemStack) { 
				
				String[] itemAttribute = itemInfo.split("@"); 
				// Attributes are applied in string order, and d, a and e are ignored until a t
				// attribute has created the stack. A block without t therefore leaves the stack
				// null and clears that slot.
				if (itemAttribute[0].equals("t")) { 

					is = new ItemStack(Material.getMaterial(Integer.valueOf(itemAttribute[1]))); 
					createdItemStack = true; 
					
				} else if (itemAttribute[0].equals("d") && createdItemStack) { 

					is.setDurability(Short.valueOf(itemAttribute[1])); 
					
				} else if (itemAttribute[0].equals("a") && createdItemStack) { 

					is.setAmount(Integer.valueOf(itemAttribute[1])); 
					
				} else if (itemAttribute[0].equals("e") && createdItemStack) { 

					// addUnsafeEnchantment accepts any level, so levels above the normal maximum
					// survive the round trip.
					is.addUnsafeEnchantment(Enchantment.getById(Integer.valueOf(itemAttribute[1])), Integer.valueOf(itemAttribute[2])); 
					
				} 
			}

			deserializedInventory.setItem(stackPosition, is); 
		}

		return deserializedInventory; 
	}
	
	/**
	 * Each non-null enchantment is added with its paired level, which must then be non-null
	 * because it is unboxed. A null enchantment skips its level, so unused pairs can be passed as
	 * null, null, as the EXIT button does.
	 */
	public void createItem(Integer slot, Material mat, Integer amount, Integer lvl1, Enchantment ench1, Integer lvl2, Enchantment ench2, Integer lvl3, Enchantment ench3, Integer lvl4, Enchantment ench4, String name, List<String> lore, Inventory invi){

        ItemStack itemstack = new ItemStack(mat, amount);
        if (ench1 != null) {
                itemstack.addUnsafeEnchantment(ench1, lvl1);
        }
        if (ench2 != null) {
                itemstack.addUnsafeEnchantment(ench2, lvl2);
        }
        if (ench3 != null) {
                itemstack.addUnsafeEnchantment(ench3, lvl3);
        }
        if (ench4 != null) {
                itemstack.addUnsafeEnchantment(ench4, lvl4);
        }

        ItemMeta itemmeta = itemstack.getItemMeta();
        itemmeta.setDisplayName(name);
        itemmeta.setLore(lore);
        itemstack.setItemMeta(itemmeta);

        // Places the stack at a fixed slot and replaces whatever was there, unlike addItem and
        // addprice, which fill the first free space.
        invi.setItem(slot, itemstack); 
                
}
	/**
	 * Rebuilds a stack from its parts without any lore, adds it, and returns the leftovers map
	 * from Inventory.addItem.
	 */
	public Map<Integer, ItemStack> addItem(Integer mat, Integer amount, Short durability, Map <Enchantment, Integer> enchis, String name, Inventory invi){
        ItemStack itemstack = new ItemStack(mat, amount, durability);
        itemstack.addUnsafeEnchantments(enchis);        
        ItemMeta itemmeta = itemstack.getItemMeta();
        itemmeta.setDisplayName(name);
        itemstack.setItemMeta(itemmeta);
        return invi.addItem(itemstack);                
}
	
	/**
	 * The stack goes to the first slot with room, so shop entries follow call order and close up
	 * where a product is missing. A stack that does not fit is discarded.
	 */
	public void addprice(Integer mat, Integer amount, Short durability, Map <Enchantment, Integer> enchis, String name, String price, Inventory invi){
        ItemStack itemstack = new ItemStack(mat, amount, durability);
        itemstack.addUnsafeEnchantments(enchis);        
        ItemMeta itemmeta = itemstack.getItemMeta();
        itemmeta.setDisplayName(name);
        itemmeta.setLore(Arrays.asList("§6+-----+", "§7Price:", price, "§6+-----+"));
        itemstack.setItemMeta(itemmeta);
        invi.addItem(itemstack);                
}
	/**
	 * Subtracts levels and returns true only when the player has at least price levels. For
	 * example, level 12 and price 5 leaves level 7, while level 4 and price 5 changes nothing and
	 * sends the refusal.
	 */
	public boolean getMoney(Player p, Integer price, String productn) {
		if (p.getLevel() >= price) {
			p.setLevel(p.getLevel() - price);
			p.sendMessage(ChatColor.GREEN + "You bought an item for " + price + " xplvl!");
			return true;
		} else {
			p.sendMessage(ChatColor.RED + "You need more xp to buy this!");
			return false;
		}
		
	}
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// p stays null for console senders, which fall to the outer else and only receive noperm.
		Player p = (sender instanceof Player) ? (Player) sender : null;
		
		if (sender instanceof Player) {
			if(p.hasPermission("xpshop.admin.save")) {
			if(cmd.getName().equalsIgnoreCase("xpsc")) {
				try {
				// Targets the block in the player's line of sight within 200 blocks; a block whose
				// state is not a Chest fails the cast and gets the message below.
				Chest chest = (Chest) p.getTargetBlock(null, 200).getState();
				Inventory ch = chest.getInventory();
				String st = InventoryToString(ch);
				// The new layout replaces any earlier one and is written to disk at once by
				// saveConfig.
				getConfig().set("masterstring", st);
				this.saveConfig();
				
			} catch (ClassCastException c) {
				p.sendMessage("Please point on a chest!");
			}			
			}
			} else if (cmd.getName().equalsIgnoreCase("xpsc")) {
				p.sendMessage(noperm);
			}
			
			if(p.hasPermission("xpshop.admin.edit")) {
			if(cmd.getName().equalsIgnoreCase("xpse")) {
				// Sets the targeted block to type id 54 before reading its state as a Chest, then
				// copies the saved layout into it for editing.
				p.getTargetBlock(null, 200).setTypeId(54);
				Chest chest = (Chest) p.getTargetBlock(null, 200).getState();
				Inventory temp = StringToInventory(this.getConfig().getString("masterstring"));
				chest.getInventory().setContents(temp.getContents());
				
			}
			} else if (cmd.getName().equalsIgnoreCase("xpse")) {
				p.sendMessage(noperm);
			}
			
			if(p.hasPermission("xpshop.user")) {
				if (cmd.getName().equalsIgnoreCase("xpshop")) { 
				
					// The saved layout needs at least 26 slots, because slots up to 25 are read
					// below.
					Inventory temp = StringToInventory(this.getConfig().getString("masterstring"));
					
					// Nine slots, no holder and the title xpShop are what the click listener
					// matches on.
					Inventory shop = Bukkit.createInventory(null, 9, "xpShop");
					
					// slots 0-7 hold the products, slots 18-25 hold their prices (stack size = xp levels)
					if (((temp.getItem(0) != null) & (temp.getItem(18) != null))) {
						
						ItemStack slot0 = temp.getItem(0);
						ItemStack slot18 = temp.getItem(18);
						
						addprice(slot0.getTypeId(), slot0.getAmount(), slot0.getDurability(), slot0.getEnchantments(), slot0.getItemMeta().getDisplayName(), String.valueOf(slot18.getAmount()), shop);
						
					}
					if (((temp.getItem(1) != null) & (temp.getItem(19) != null))) {
						
						ItemStack slot1 = temp.getItem(1);
						ItemStack slot19 = temp.getItem(19);
						
						addprice(slot1.getTypeId(), slot1.getAmount(), slot1.getDurability(), slot1.getEnchantments(), slot1.getItemMeta().getDisplayName(), String.valueOf(slot19.getAmount()), shop);
											
					}
					if (((temp.getItem(2) != null) & (temp.getItem(20) != null))) {
						
						ItemStack slot2 = temp.getItem(2);
						ItemStack slot20 = temp.getItem(20);
						
						addprice(slot2.getTypeId(), slot2.getAmount(), slot2.getDurability(), slot2.getEnchantments(), slot2.getItemMeta().getDisplayName(), String.valueOf(slot20.getAmount()), shop);
						
					}
					if (((temp.getItem(3) != null) & (temp.getItem(21) != null))) {
						
						ItemStack slot3 = temp.getItem(3);
						ItemStack slot21 = temp.getItem(21);
						
						addprice(slot3.getTypeId(), slot3.getAmount(), slot3.getDurability(), slot3.getEnchantments(), slot3.getItemMeta().getDisplayName(), String.valueOf(slot21.getAmount()), shop);
						
					}
					if (((temp.getItem(4) != null) & (temp.getItem(22) != null))) {
						
						ItemStack slot4 = temp.getItem(4);
						ItemStack slot22 = temp.getItem(22);
						
						addprice(slot4.getTypeId(), slot4.getAmount(), slot4.getDurability(), slot4.getEnchantments(), slot4.getItemMeta().getDisplayName(), String.valueOf(slot22.getAmount()), shop);
						
					}
					if (((temp.getItem(5) != null) & (temp.getItem(23) != null))) {
						
						ItemStack slot5 = temp.getItem(5);
						ItemStack slot23 = temp.getItem(23);
						
						addprice(slot5.getTypeId(), slot5.getAmount(), slot5.getDurability(), slot5.getEnchantments(), slot5.getItemMeta().getDisplayName(), String.valueOf(slot23.getAmount()), shop);
						
					}
					if (((temp.getItem(6) != null) & (temp.getItem(24) != null))) {
						
						ItemStack slot6 = temp.getItem(6);
						ItemStack slot24 = temp.getItem(24);
						
						addprice(slot6.getTypeId(), slot6.getAmount(), slot6.getDurability(), slot6.getEnchantments(), slot6.getItemMeta().getDisplayName(), String.valueOf(slot24.getAmount()), shop);
						
					}
					if (((temp.getItem(7) != null) & (temp.getItem(25) != null))) {
						
						ItemStack slot7 = temp.getItem(7);
						ItemStack slot25 = temp.getItem(25);
						
						addprice(slot7.getTypeId(), slot7.getAmount(), slot7.getDurability(), slot7.getEnchantments(), slot7.getItemMeta().getDisplayName(), String.valueOf(slot25.getAmount()), shop);
						
					}
					// The EXIT button goes explicitly to the last slot, and its display name is
					// what the click listener compares to close the menu.
					createItem(8, Material.REDSTONE_BLOCK, 1, null, null, null, null, null, null, null, null, "EXIT", Arrays.asList("§4Close the shop!"), shop);
					p.openInventory(shop);
					
				}
			}
		} else {
			sender.sendMessage(noperm);
		}
		
		// Always returns true, so Bukkit never prints the command's usage text.
		return true;
	}

}
