/*
 * Acts as the plugin's main class. onEnable registers the editor listener and the cr command, then
 * turns each enabled entry of Recipes.yml into a shaped or shapeless server recipe. It keeps those
 * recipes in added so that onDisable can remove them. The editor's save calls onDisable and then
 * onEnable, so the two must undo each other.
 */
package com.Custom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.java.JavaPlugin;

public class Recipe extends JavaPlugin {
	/**
	 * Maps each player to the Recipes.yml key that the editor saves under.
	 */
	public static HashMap<Player,String> currentFile = new HashMap<Player,String>();
	/**
	 * Holds the recipes this enable registered, so that onDisable removes exactly those.
	 */
	private List<org.bukkit.inventory.Recipe> added = new ArrayList<org.bukkit.inventory.Recipe>();
	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(new MyEventHandler(this), this);
		getCommand("cr").setExecutor(new CE_cr(this));
		
		
		ConfigAccessor crs = new ConfigAccessor(this, "Recipes.yml");
		
		// Each top-level key is one recipe; entries whose Enabled value is false or missing are
		// skipped.
		for (String cs : crs.getConfig().getKeys(false))
		 if (crs.getConfig().getBoolean( cs + ".Enabled" ))
		 	if (crs.getConfig().getBoolean(cs + ".Shaped"))
		 	{
				ShapedRecipe recipe = new ShapedRecipe(crs.getConfig().getItemStack(cs + ".Product"));
				
				// Shape characters '1' to '9' stand for Slot1 to Slot9 in row order, so Slot5 is
				// the centre.
				recipe.shape("123", "456", "789");
				
				// empty slots have no item stack and are skipped
				for (Integer i = 1; i <= 9; i++)
					try {
						// The first character of the index string is the shape key, for example 4
						// gives '4'. Only the item's material is used, not its amount or meta.
						recipe.setIngredient(
								i.toString().toCharArray()[0],
								crs.getConfig().getItemStack(cs + ".Slot" + i).getType());
					} catch ( NullPointerException e ) { }
				Bukkit.getServer().addRecipe(recipe);
				added.add(recipe);
		 } else {
		 	// A shapeless recipe adds one ingredient for each filled slot, whatever its position.
		 	ShapelessRecipe recipe = new ShapelessRecipe(crs.getConfig().getItemStack(cs + ".Product"));
		 	for (Integer i = 1; i <= 9; i++)
		 		try {
		 			recipe.addIngredient(crs.getConfig().getItemStack(cs + ".Slot" + i).getType());
		 		} catch ( NullPointerException e ) { }
		 	Bukkit.getServer().addRecipe(recipe);
		 	added.add(recipe);
		 }
		System.out.println( "[CustomRecipes] The plugin has been enabled successfully, and all recipes have been loaded.");
	}
	@Override
	public void onDisable()
	{
		HandlerList.unregisterAll(this);
		// take back the recipes this enable added, so that a reload adds each once
		Iterator<org.bukkit.inventory.Recipe> recipes = Bukkit.getServer().recipeIterator();
		while (recipes.hasNext()) if (added.remove(recipes.next())) recipes.remove();
		System.out.println( "[CustomRecipes] The plugin has been disabled successfully.");
	}	
}
