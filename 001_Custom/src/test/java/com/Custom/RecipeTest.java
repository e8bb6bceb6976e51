/*
 * Drives the recipe-editor plugin through the scripted Server and checks three things: what it
 * prints, what it writes to Recipes.yml and which recipes it registers. Each test starts a server
 * on its own temp folder, loads the compiled plugin from target/classes and selects Steve. The
 * player must be chosen first, because the server refuses player actions until one is. run clears
 * the shared output buffer before feeding its lines, so each result holds only that batch's
 * output. Clicks and puts only act once /cr has opened the editor.
 */
package com.Custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecipeTest {
	@TempDir
	File folder;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception
	{
		server = new Server(folder, new PrintStream(out, true));
		server.load(new File("target/classes"));
		run("player Steve");
	}

	private String run(String... lines)
	{
		// The server prints into this same buffer, so without the reset a result would also hold
		// the output of earlier batches.
		out.reset();
		for (String line : lines) server.handle(line);
		return out.toString();
	}

	private File recipes()
	{
		return new File(folder, "plugins/CustomRecipes/Recipes.yml");
	}

	@Test
	void crOpensTheEditorAndNeedsAName()
	{
		String editor = run("/cr sword", "view");
		assertTrue(editor.startsWith("Editor\n"));
		assertTrue(editor.contains("slot 41: WOOD_PICKAXE x1 \"Shapeless Recipe\""));
		assertTrue(editor.contains("slot 43: WOOL x1 \"save\""));
		assertTrue(editor.contains("slot 44: STAINED_GLASS_PANE"));
		// The 3x3 grid (12-14, 21-23, 30-32) and the product slot 25 must start empty.
		for (int slot : new int[] { 12, 13, 14, 21, 22, 23, 30, 31, 32, 25 }) assertFalse(editor.contains("slot " + slot + ":"));

		assertEquals("[Steve] /cr <name>\n", run("/cr"));
		// The console gets the usage line even when it passes a name.
		assertEquals("[console] /cr <name>\n", run("console cr sword"));
	}

	@Test
	void paneClicksAreCancelledAndTheToggleFlips()
	{
		run("/cr sword");
		// Slot 0 lies outside the grid and is locked, while grid slot 12 stays free to fill.
		assertEquals("click cancelled\n", run("click 0"));
		assertEquals("click not cancelled\n", run("click 12"));
		run("click 41");
		assertTrue(run("view").contains("slot 41: DIAMOND_PICKAXE x1 \"Shaped Recipe\""));
		run("click 41");
		assertTrue(run("view").contains("slot 41: WOOD_PICKAXE x1 \"Shapeless Recipe\""));
	}

	@Test
	void saveStoresTheRecipeReloadsOnceAndRegistersIt() throws Exception
	{
		// Builds a shaped recipe with diamond over stick in the grid's middle column (13, 22),
		// making the sword in 25. Slot 13 is the second grid slot, hence Slot2 in the file.
		String saved = run("/cr sword", "click 41", "put 13 diamond", "put 22 stick", "put 25 diamond_sword", "click 43");
		assertTrue(saved.endsWith("click cancelled\n"));
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is how
		// often the message appears.
		assertEquals(1, saved.split("The recipes have been reloaded.", -1).length - 1);
		assertEquals("No inventory is open.\n", run("view"));
		String yml = Files.readString(recipes().toPath());
		assertTrue(yml.contains("Slot2:\n    type: DIAMOND"));
		assertTrue(yml.contains("Product:\n    type: DIAMOND_SWORD"));
		assertTrue(yml.contains("Enabled: true\n  Shaped: true"));
		assertEquals("shaped DIAMOND_SWORD x1: - DIAMOND - / - STICK - / - - -\n", run("recipes"));

		// a second editor after the reload: one handler, so the toggle stays and the save reloads once
		run("/cr gem", "click 41", "click 41", "put 12 stone", "put 25 diamond 2");
		String again = run("click 43");
		assertEquals(1, again.split("The recipes have been reloaded.", -1).length - 1);
		assertEquals("shaped DIAMOND_SWORD x1: - DIAMOND - / - STICK - / - - -\nshapeless DIAMOND x2: [STONE]\n", run("recipes"));

		// saving a name again replaces its recipe
		run("/cr sword", "put 12 stick", "put 25 diamond_sword", "click 43");
		assertEquals("shapeless DIAMOND_SWORD x1: [STICK]\nshapeless DIAMOND x2: [STONE]\n", run("recipes"));
	}

	@Test
	void saveWithoutProductSavesNothing()
	{
		run("/cr sword", "put 12 stick");
		// With no product the click is still cancelled, but nothing reaches disk and the editor
		// stays open.
		assertEquals("click cancelled\n", run("click 43"));
		assertFalse(recipes().exists());
		assertTrue(run("view").startsWith("Editor"));
	}

	@Test
	void startRegistersOnlyEnabledRecipes() throws Exception
	{
		run("/cr sword", "put 12 stick", "put 25 diamond_sword", "click 43");
		Files.writeString(recipes().toPath(), "stone:\n  Slot1:\n    type: STONE\n    amount: 1\n  Product:\n    type: STICK\n    amount: 1\n  Enabled: false\n", StandardOpenOption.APPEND);

		// A new server reloads from the saved file, so the appended entry with Enabled: false must
		// not be registered.
		server = new Server(folder, new PrintStream(out, true));
		server.load(new File("target/classes"));
		assertEquals("shapeless DIAMOND_SWORD x1: [STICK]\n", run("recipes"));
	}
}
