/*
 * Drives the custom-item plugin through the scripted Server and covers creating items, the debug
 * log of recent commands, merging effects, timed right-click abilities, the item vault, help and
 * tab completion. Each test starts on a fresh temp folder with Steve as the player. restart builds
 * a new server on the same folder, so what the plugin saved there survives, while players,
 * inventories and timers start over. run clears the shared buffer first, so each result holds only
 * that batch's output.
 */
package com.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemCreatorTest {
    /**
     * The arguments come in this order: target, material, effect, level, duration and cooldown in
     * seconds, enchanted flag, colour, then BOLD or SKIP. Name and description follow, split at
     * the comma. This yields "Zap Blade" with lore "goes fast", speed 2, 0.5s active, a 1.0s
     * cooldown and a glint.
     */
    private static final String ZAP = "/createitem @s diamond_sword speed 2 0.5 1 A.Yes 01_RED BOLD Zap Blade, goes fast";

    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        restart();
    }

    private void restart() throws Exception {
        server = new Server(folder, new PrintStream(out, true));
        server.load(new File("target/classes"));
        run("player Steve");
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) server.handle(line);
        return out.toString();
    }

    @Test
    void createItemGivesEachTargetTheItem() {
        assertTrue(run(ZAP).contains("[Steve] Successfully generated Zap Blade!"));
        assertEquals("Inventory\nslot 0: DIAMOND_SWORD x1 \"Zap Blade\" [goes fast, Duration: 0.5s, Cooldown: 1.0s] glint\n", run("inv"));

        run("player Alex");
        // @a reaches both players, and the message goes to Steve. inv shows Alex's slots, because
        // Alex is now the current player; B.No leaves out the glint.
        assertTrue(run("/createitem @a stick strength 1 1 0 B.No 05_BLUE SKIP Stick").contains("[Steve] You were given a custom item: Stick"));
        assertEquals("Inventory\nslot 0: STICK x1 \"Stick\" [Duration: 1.0s, Cooldown: 0.0s]\n", run("inv"));
    }

    @Test
    void wrongArgumentsFailWithEachErrorInTheDebugLog() {
        // Every argument after the target is bad, giving nine errors. view 0, the newest entry,
        // lists them in argument order.
        assertTrue(run("/createitem nobody fire bogus x y z Maybe PINK LOUD Name, Desc").contains("[Steve] Command Failed with 9 error(s)!"));
        assertTrue(run("/createitemdebug view 0").contains("Issues -> No valid targets found | Block is unholdable | Invalid effect | Level must be number"
                + " | Duration NaN | Cooldown NaN | Enchanted must be Yes/No | Invalid color | Must be BOLD or SKIP"));
        // A name of just a comma leaves both name and description blank.
        assertTrue(run("/createitem @s nothing speed 1 1 1 B.No 01_RED SKIP ,").contains("Command Failed with 3 error(s)!"));
        assertTrue(run("/createitemdebug view 0").contains("Issues -> Invalid material | Name blank | Desc blank"));
        // Too few arguments fail before any error count, and no command in this test gave an item.
        assertTrue(run("/createitem @s stone").contains("Command Failed: Incomplete command!"));
        assertEquals("Inventory\n", run("inv"));
    }

    @Test
    void debugKeepsTheLastFiveCommandsUntilCleared() {
        run(ZAP);
        // Six commands run but only five are kept, so the successful ZAP falls out and the newest
        // five are indexed 0 to 4.
        for (int i = 0; i < 5; i++) run("/createitem @s stone");
        String log = run("/createitemdebug");
        assertEquals(5, log.split("\\[Click to Expand]", -1).length - 1);
        assertFalse(log.contains("SUCCESS"));
        assertTrue(log.contains("<run_command: /createitemdebug view 4>"));
        assertTrue(run("/createitemdebug clear").contains("Debug log cleared successfully."));
        assertTrue(run("/createitemdebug").contains("No commands logged yet."));
    }

    @Test
    void mergeKeepsTheHighestLevelOfEachEffect() {
        // The sticks fill slots 0 to 2, named by B.1 to B.3. The merge keeps speed 3 over speed 1,
        // adds strength 2, and the new rod lands in slot 3.
        run("/createitem @s stick speed 1 1 0 B.No 01_RED SKIP A", "/createitem @s stick speed 3 1 0 B.No 01_RED SKIP B",
                "/createitem @s stick strength 2 1 0 B.No 01_RED SKIP C");
        assertTrue(run("/createitemmerge @s blaze_rod B.1,B.2,B.3 2 0 A.Yes 10_GOLD BOLD Combo, all in one").contains("Successfully generated Combo!"));
        String effects = run("hold 3", "rightclick", "inv");
        assertTrue(effects.contains("slot 3: BLAZE_ROD x1 \"Combo\" [all in one, Duration: 2.0s, Cooldown: 0.0s] glint"));
        assertTrue(effects.contains("effect minecraft:speed level 3"));
        assertTrue(effects.contains("effect minecraft:strength level 2"));

        assertTrue(run("/createitemmerge @s stick B.9 1 0 B.No 01_RED SKIP Empty").contains("Command Failed with 1 error(s)!"));
        assertTrue(run("/createitemdebug view 0").contains("Issues -> No custom items found to merge"));
    }

    @Test
    void rightClickActivatesThenRefusesWhileActiveAndCoolingDown() {
        run(ZAP);
        assertTrue(run("rightclick").contains("[Steve] Activated: Zap Blade"));
        assertTrue(run("inv").contains("effect minecraft:speed level 2"));
        assertEquals("[Steve] This ability is currently active!\n", run("rightclick"));
        // wait lets real time pass through the scheduler: 0.6s outlasts the 0.5s duration, and a
        // further second outlasts the 1.0s cooldown.
        assertEquals("[Steve] Zap Blade has deactivated!\n", run("wait 0.6"));
        assertTrue(run("rightclick").startsWith("[Steve] Cooldown active! Wait 0."));
        assertEquals("[Steve] Cooldown for Zap Blade has ended!\n", run("wait 1"));
        assertTrue(run("rightclick").contains("Activated: Zap Blade"));
    }

    @Test
    void vaultKeepsItemsAcrossARestart() throws Exception {
        run(ZAP, "/createitem @s stick strength 1 1 0 B.No 05_BLUE SKIP Stick");
        // Logging the held slot-0 ZAP must print a code of zapblade#, then four digits.
        Matcher code = Pattern.compile("zapblade#\\d{4}").matcher(run("/createitemlog item"));
        assertTrue(code.find());
        // Slot 1 holds the Stick, which is logged second; slot 2 is empty, so logging is refused.
        run("hold 1", "/createitemlog item", "hold 2");
        assertTrue(run("/createitemlog item").contains("You must hold a valid custom item"));
        String view = run("/createitemlog view " + code.group());
        assertTrue(view.contains("Desc -> goes fast\n") && view.contains("Duration -> 0.5s") && view.contains("Cooldown -> 1.0s") && view.contains("- SPEED 2"));

        restart();
        String list = run("/createitemlog list");
        assertTrue(list.contains("1. Zap Blade [Copy Code]") && list.contains("2. Stick [Copy Code]"));
        // The new server's players start with empty inventories, so the two copies, amount before
        // code, take slots 0 and 1.
        assertTrue(run("/createitemgive @s 2," + code.group()).contains("Given 2 item(s) to 1 player(s)."));
        assertTrue(run("hold 1", "rightclick", "inv").contains("effect minecraft:speed level 2"));

        run("/createitemlog clear 1");
        assertTrue(run("/createitemlog list").contains("1. Stick [Copy Code]"));
        run("/createitemlog clear");
        // clear only asks for confirmation; cancelclear drops the request and confirmclear erases.
        assertTrue(run("/createitemlog cancelclear").contains("Vault clear cancelled."));
        run("/createitemlog clear");
        assertTrue(run("/createitemlog confirmclear").contains("The entire item vault has been permanently erased."));
        restart();
        assertTrue(run("/createitemlog list").contains("The item vault is currently empty."));
    }

    @Test
    void helpListsTheCommandsForPlayersAndTheConsole() {
        String help = run("/createitemhelp");
        assertTrue(help.contains("[Steve] /createitemgive [Click to View] <run_command: /createitemhelp view createitemgive>"));
        assertEquals(help, run("/createitem help"));
        assertTrue(run("/createitemhelp view createitemmerge").contains("Syntax -> /createitemmerge <Target> <Material> <Slots>"));
        // The console gets plain command names without click links.
        assertTrue(run("console createitemhelp").contains("[console] /createitemdebug\n"));
    }

    @Test
    void tabCompletesEachArgument() {
        assertEquals("[@a, @e, @p, @r, @s, Steve]\n", run("tab /createitem "));
        assertEquals("[minecraft:diamond, minecraft:diamond_pickaxe, minecraft:diamond_sword]\n", run("tab /createitem @s dia"));
        // Legacy and non-item materials such as wool, fire and air are left out.
        assertFalse(run("tab /createitem @s ").matches(".*(wool|fire|air).*"));
        assertEquals("[minecraft:speed]\n", run("tab /createitem @s stick sp"));
        // After B.1, each suggestion appends one of the remaining slots, B.2 to B.9.
        assertEquals("[B.1,B.2, B.1,B.3, B.1,B.4, B.1,B.5, B.1,B.6, B.1,B.7, B.1,B.8, B.1,B.9]\n", run("tab /createitemmerge @s stick B.1,"));
        // Colour suggestions contain the typed text, ignoring case.
        assertEquals("[01_RED, 02_DARK_RED]\n", run("tab /createitem @s stick speed 1 1 1 A.Yes red"));
        run(ZAP, "/createitemlog item");
        // Once an item is logged, give suggests its vault code and the amount 1.
        assertTrue(run("tab /createitemgive @s ").matches("\\[zapblade#\\d{4}, 1]\n"));
        assertEquals("[item, list, clear]\n", run("tab /createitemlog "));
    }
}
