/*
 * Runs the click handling for the recipe editor inventory named "Editor". Glass panes are locked,
 * and the pickaxe in slot 41 switches between a shaped mode (diamond) and a shapeless mode (wood).
 * Clicking a wool item named "save" writes grid slots 12–14, 21–23 and 30–32, plus product slot
 * 25, into Recipes.yml under the player's entry in Recipe.currentFile. It then restarts the plugin
 * so Recipe.onEnable rebuilds the server recipes from that file.
 */
package com.Custom;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class MyEventHandler implements Listener {
    /**
     * Owning plugin, used to open Recipes.yml and restarted after a save.
     */
    private JavaPlugin plugin;

    public MyEventHandler( JavaPlugin plugin )
    {
        this.plugin = plugin;
    }

	@EventHandler
	public void onClick(InventoryClickEvent e)
	{
		Inventory editor = e.getInventory();
		// The name is matched ignoring case, so any inventory named "Editor" gets this handling.
		if (editor.getTitle() != null) if (editor.getName().equalsIgnoreCase("Editor"))
		{
			ItemStack clicked = e.getCurrentItem();
			// Clicks on empty slots give no item and are ignored.
			if (clicked == null) return;
			if (clicked.getType() == Material.STAINED_GLASS_PANE)
			{
				// Panes frame the editor and cannot be taken out.
				e.setCancelled(true);
			} else if (!(clicked.getType() == Material.WOOL && clicked.getItemMeta().hasDisplayName() && clicked.getItemMeta().getDisplayName().equalsIgnoreCase("save")))
			{
				// Reached for any click other than the save wool; only the two pickaxes are
				// intercepted here, and other items move normally.
				if (clicked.getType() == Material.WOOD_PICKAXE) {
					ItemStack sort = new ItemStack(Material.DIAMOND_PICKAXE);
					ItemMeta sortMeta = sort.getItemMeta();
					sortMeta.setDisplayName( "Shaped Recipe" );
					sort.setItemMeta(sortMeta);
					// A wooden pickaxe marks shapeless mode, so clicking it puts a diamond "Shaped
					// Recipe" pickaxe in slot 41.
					editor.setItem(41, sort);
					e.setCancelled(true);
					}
				
				// This is a separate if, but the clicked stack is still wood after the first
				// block, so only one branch runs per click.
				if (clicked.getType() == Material.DIAMOND_PICKAXE) {
					ItemStack sort = new ItemStack(Material.WOOD_PICKAXE);
					ItemMeta sortMeta = sort.getItemMeta();
					sortMeta.setDisplayName( "Shapeless Recipe" );
					sort.setItemMeta(sortMeta);
					editor.setItem(41, sort);
					e.setCancelled(true);
			    }
			} else
			{
				// Reached only for wool whose display name is "save", ignoring case.
				ConfigAccessor ca = new ConfigAccessor(plugin, "Recipes.yml");
				Player p = (Player) e.getWhoClicked();
				// 3x3 crafting grid slots, row by row
				ItemStack m1 = editor.getItem(12);
				ItemStack m2 = editor.getItem(13);
				ItemStack m3 = editor.getItem(14);
				ItemStack m4 = editor.getItem(21);
				ItemStack m5 = editor.getItem(22);
				ItemStack m6 = editor.getItem(23);
				ItemStack m7 = editor.getItem(30);
				ItemStack m8 = editor.getItem(31);
				ItemStack m9 = editor.getItem(32);
				ItemStack product = editor.getItem(25);
				ItemStack sort = editor.getItem(41);
				// Without a product nothing is written and the editor stays open.
				if (product == null)
				{
					e.setCancelled(true);
					return;
				}
				// For an entry named x this writes x.Slot1 to x.Slot9, x.Product, x.Enabled and
				// x.Shaped; empty grid slots are stored as null.
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Slot1", m1);
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Slot2", m2);
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Slot3", m3);
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Slot4", m4);
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Slot5", m5);
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Slot6", m6);
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Slot7", m7);
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Slot8", m8);
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Slot9", m9);
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Product", product);
				ca.getConfig().set( Recipe.currentFile.get(p) + ".Enabled", true);
				// A diamond pickaxe in slot 41 saves the recipe as shaped, and any other item
				// saves it as shapeless.
				if (sort.getType() == Material.DIAMOND_PICKAXE) ca.getConfig().set( Recipe.currentFile.get(p) + ".Shaped", true);
				else ca.getConfig().set( Recipe.currentFile.get(p) + ".Shaped", false); 
				ca.saveConfig();
				
				e.setCancelled(true);
				p.closeInventory();
				// onDisable removes the recipes added so far and unregisters listeners, and
				// onEnable re-reads Recipes.yml, including the entry just saved, and registers
				// them again.
				plugin.onDisable();
				plugin.onEnable();
				p.sendMessage( ChatColor.GREEN + "The recipes have been reloaded.");
			}
			return;
		}
		else return;
	}
}
