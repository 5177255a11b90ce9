package de.elleRio.xpshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainTest {
	private static final PrintStream CONSOLE = System.out;
	private static final String DEFAULT_CONFIG = "masterstring: '27;'\n";
	/**
	 * Server.load names the data folder after plugin.yml, inside the folder given to Server, so
	 * this path assumes that name is xpShop.
	 */
	private final Path config = new File("target/plugins/xpShop/config.yml").toPath();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// saveDefaultConfig only copies the default when no file exists, so deleting first makes
		// every test start from DEFAULT_CONFIG.
		Files.deleteIfExists(config);
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server(new File("target/plugins"));
		server.load(getClass().getClassLoader());
	}

	@After
	public void stop() {
		System.setOut(CONSOLE);
	}

	private void act(String... lines) {
		for (String line : lines) {
			server.act(line);
		}
	}

	private String printed() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private String config() throws IOException {
		return new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
	}

	private Object stateInSight() {
		return server.player.getTargetBlock(null, 0).getState();
	}

	/** Products: 2 diamonds (data 3, sharpness 2) for 5 levels, stone without a price, a sword for 30. */
	private Inventory openShop() {
		// Expected price rule: an item costs the amount found 18 slots further on. So the diamonds
		// in slot 0 cost 5 and the sword in slot 2 costs 30, while the stone in slot 1 has nothing
		// in slot 19 and is left out.
		act("perm xpshop.admin.edit", "perm xpshop.admin.save", "perm xpshop.user", "/xpse", "put 0 264 2 3", "put 18 1 5",
				"put 1 1 1", "put 2 276 1", "put 20 1 30");
		((Chest) stateInSight()).getInventory().getItem(0).addEnchantment(Enchantment.DAMAGE_ALL, 2);
		// /xpsc saves the chest, including the enchantment just added, before /xpshop builds the
		// shop from it.
		act("/xpsc", "/xpshop");
		return server.player.getOpenInventory();
	}

	@Test
	public void enableWritesTheDefaultConfig() throws IOException {
		assertTrue(printed().startsWith("xpShop: ACTIVATED!"));
		assertEquals(DEFAULT_CONFIG, config());
	}

	@Test
	public void xpscSavesOnlyAChestInSight() throws IOException {
		act("perm xpshop.admin.save", "/xpsc");
		assertTrue(printed().contains("Please point on a chest!"));
		assertEquals(DEFAULT_CONFIG, config());
		act("perm xpshop.admin.edit", "/xpse", "put 3 1 5", "/xpsc");
		// Trace: size 27, then slot 3 with type id 1 and amount 5, each entry ending in a
		// semicolon.
		assertEquals("masterstring: 27;3#t@1:a@5;\n", config());
	}

	@Test
	public void xpsePlacesTheSavedLayout() throws IOException {
		Files.write(config, "masterstring: 27;3#t@1:a@5;\n".getBytes(StandardCharsets.UTF_8));
		act("perm xpshop.admin.edit", "/xpse");
		assertEquals("STONE x5 durability 0 enchantments {} name null lore null",
				((Chest) stateInSight()).getInventory().getItem(3).toString());
	}

	@Test
	public void xpshopOpensPricedProductsAndExit() {
		Inventory shop = openShop();
		assertEquals("xpShop", shop.getTitle());
		assertEquals(9, shop.getSize());
		assertEquals(Material.DIAMOND, shop.getItem(0).getType());
		assertEquals("5", shop.getItem(0).getItemMeta().getLore().get(2));
		assertEquals(Material.DIAMOND_SWORD, shop.getItem(1).getType());
		assertEquals("30", shop.getItem(1).getItemMeta().getLore().get(2));
		assertNull(shop.getItem(2));
		assertEquals("EXIT", shop.getItem(8).getItemMeta().getDisplayName());
	}

	@Test
	public void buyingTakesThePriceInLevels() {
		Inventory shop = openShop();
		act("level 4", "click 0");
		assertTrue(printed().contains("You need more xp to buy this!"));
		assertEquals(4, server.player.getLevel());
		assertNull(server.player.getInventory().getItem(0));
		act("level 5", "click 0");
		assertEquals(0, server.player.getLevel());
		String bought = "DIAMOND x2 durability 3 enchantments {DAMAGE_ALL=2} name null lore null";
		assertEquals(bought, server.player.getInventory().getItem(0).toString());
		assertEquals(Material.DIAMOND, shop.getItem(0).getType());
		// Slot 0 holds the diamonds, so filling 1 to 35 leaves the 36-slot inventory full and the
		// next purchase is dropped.
		for (int slot = 1; slot < 36; slot++) {
			server.player.getInventory().setItem(slot, new ItemStack(Material.STONE));
		}
		act("level 5", "click 0");
		assertTrue(printed().contains("Dropped " + bought));
	}

	@Test
	public void shopClicksAreCancelledAndOtherInventoriesAreNot() {
		openShop();
		// -999 is outside the inventory, so Server.click passes a null item.
		act("click -999");
		assertTrue(printed().contains("Please click on an item!"));
		act("click 8");
		assertNull(server.player.getOpenInventory());
		// Same title as the shop but not the shop: the click stays uncancelled, so Server.click
		// takes the item.
		Inventory chest = new Inventory(new Chest(), 9, "xpShop");
		chest.setItem(0, new ItemStack(Material.STONE));
		server.player.openInventory(chest);
		act("click 0");
		assertNull(chest.getItem(0));
	}

	@Test
	public void refusalsWithoutPermission() throws IOException {
		act("perm xpshop.user", "/xpshop");
		assertFalse(printed().contains("Sorry"));
		act("/xpsc", "/xpse");
		String noperm = "\u00a7cSorry, but You dont have permissions to do that!";
		// The -1 limit keeps a trailing empty piece, so pieces minus one counts the refusals, one
		// each for /xpsc and /xpse.
		assertEquals(2, printed().split(noperm, -1).length - 1);
		assertFalse(stateInSight() instanceof Chest);
		assertEquals(DEFAULT_CONFIG, config());
		StringBuilder console = new StringBuilder();
		// Console sender that only records messages; dispatch takes the command without its slash.
		server.dispatch(console::append, "xpse");
		assertEquals(noperm, console.toString());
	}

	@Test
	public void inventoryStringFormat() {
		Inventory inventory = Bukkit.getServer().createInventory(null, 27);
		inventory.setItem(3, new ItemStack(Material.STONE, 5));
		assertEquals("27;3#t@1:a@5;", Main.InventoryToString(inventory));
		// Here d@7 gives durability 7, a@2 amount 2 and e@34@4 enchantment id 34 at level 4.
		Inventory restored = Main.StringToInventory("27;3#t@276:d@7:a@2:e@34@4;30#t@1;");
		assertEquals(27, restored.getSize());
		assertEquals("DIAMOND_SWORD x2 durability 7 enchantments {DURABILITY=4} name null lore null",
				restored.getItem(3).toString());
	}
}
