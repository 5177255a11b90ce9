// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
	private File dataFolder;
	private FileConfiguration config;

	public final void init(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			dataFolder.mkdirs();
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Reads only the file; Bukkit also uses the jar's config.yml as defaults.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration(new File(dataFolder, "config.yml").toPath());
		}
		return config;
	}

	/**
	 * Write errors throw here; Bukkit logs them.
	 */
	public void saveConfig() {
		dataFolder.mkdirs();
		getConfig().save();
	}
}
