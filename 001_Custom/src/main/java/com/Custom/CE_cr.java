/*
 * Opens a 45-slot editor for a player who passes a name: the name goes into Recipe.currentFile
 * under that player, every slot gets a glass pane except a 3x3 grid and one product slot, and two
 * named items go in the bottom row.
 */
package com.Custom;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CE_cr implements CommandExecutor {
	private Recipe plugin;

	public CE_cr( Recipe plugin )
	{
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Returning false for a console sender or a missing name makes Bukkit show the command's
		// usage text.
		if (!(sender instanceof Player) || args.length == 0) return false;
		Player p = (Player) sender;
		// Keyed by the player, so running the command again replaces the earlier name.
		Recipe.currentFile.put(p, args[0]);

		Inventory editor = Bukkit.createInventory(p, 45, "Editor");
		// With slot = row × 9 + column, the slots cleared next are rows 1–3 at columns 3–5 (the
		// grid) and row 2 at column 7.
		for (int i = 0; i < 45; i++) editor.setItem(i, new ItemStack(Material.STAINED_GLASS_PANE));
		// 3x3 crafting grid and the product slot stay empty
		for (int i : new int[] { 12, 13, 14, 21, 22, 23, 30, 31, 32, 25 }) editor.setItem(i, null);

		ItemStack sort = new ItemStack(Material.WOOD_PICKAXE);
		// getItemMeta hands back a copy, so the new name only takes effect through setItemMeta.
		ItemMeta sortMeta = sort.getItemMeta();
		sortMeta.setDisplayName( "Shapeless Recipe" );
		sort.setItemMeta(sortMeta);
		editor.setItem(41, sort);

		ItemStack save = new ItemStack(Material.WOOL);
		ItemMeta saveMeta = save.getItemMeta();
		saveMeta.setDisplayName( "save" );
		save.setItemMeta(saveMeta);
		editor.setItem(43, save);

		p.openInventory(editor);
		return true;
	}
}
