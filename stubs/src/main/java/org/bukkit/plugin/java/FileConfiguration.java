// Stand-in for the Bukkit API: a plug-in's config, kept as YAML in a file.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Path file;
	private final Map<String, Object> values = new LinkedHashMap<>();

	FileConfiguration(Path file) {
		this.file = file;
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file)) {
				values.putAll(new Yaml().load(reader));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * Paths stay single top-level keys; Bukkit splits dotted paths into nested sections.
	 */
	public void set(String path, Object value) {
		values.put(path, value);
	}

	void save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file)) {
			new Yaml(options).dump(values, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
