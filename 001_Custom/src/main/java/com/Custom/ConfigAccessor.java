/*
 * Wraps one YAML file in the plugin's data folder: the first getConfig call loads it and later
 * calls reuse that object, and saveConfig writes it back, loading it first if needed, and prints
 * rather than throws when writing fails.
 */
package com.Custom;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigAccessor {
	private final File configFile;
	private FileConfiguration config;

	public ConfigAccessor( JavaPlugin plugin, String fileName )
	{
		this.configFile = new File(plugin.getDataFolder(), fileName);
	}

	public FileConfiguration getConfig()
	{
		if (config == null) config = YamlConfiguration.loadConfiguration(configFile);
		return config;
	}

	public void saveConfig()
	{
		try {
			getConfig().save(configFile);
		} catch ( IOException e ) {
			System.out.println( "[CustomRecipes] Could not save " + configFile + ": " + e.getMessage());
		}
	}
}
