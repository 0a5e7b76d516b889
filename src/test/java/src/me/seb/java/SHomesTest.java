/*
 * Runs SHomes end to end inside StandinServer: each test loads the plugin from plugin.yml into a
 * fresh temporary folder, feeds it console lines such as "move", "perm" or "Steve /home", and
 * checks the transcript in server.out. Countdowns advance only through explicit ticks. Settings
 * changed with set stay in memory; saveAndReload also writes them to config.yml before "shomes
 * reload". Homes are checked by rereading data.yml, so only saved homes count.
 */
package src.me.seb.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinServer;

// Loads SHomes into the stand-in server as the start does, and acts as players and the console.
class SHomesTest {

    @TempDir
    File dir;
    StandinServer server;
    SHomesMain plugin;
    Player steve;

    @BeforeEach
    void start() throws Exception {
        start(true);
    }

    /**
     * economy says whether the server registers an Economy service; a second call reuses the same
     * folder and the files already written there.
     */
    void start(boolean economy) throws Exception {
        server = new StandinServer(dir, economy);
        plugin = (SHomesMain) server.load();
        steve = server.player("Steve");
    }

    void run(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
    }

    /**
     * Edits only the in-memory config; config.yml on disk is not changed.
     */
    void set(String path, Object value) {
        plugin.config.getConfig().set(path, value);
    }

    // Saves config.yml and reloads from the console, as an admin does after editing the file.
    void saveAndReload() {
        plugin.config.saveConfig();
        run("shomes reload");
    }

    /**
     * Exact match on one transcript line, "[sender] message" with colour codes removed.
     */
    boolean told(String line) {
        return server.out.contains(line);
    }

    long count(String line) {
        return server.out.stream().filter(line::equals).count();
    }

    /**
     * Null when data.yml holds no section for the player's UUID.
     */
    ConfigurationSection home(Player player) {
        return YamlConfiguration.loadConfiguration(new File(dir, "plugins/SHomes/data.yml")).getConfigurationSection("data." + player.getUniqueId());
    }

    @Test
    void enableWritesDefaultFiles() {
        for (String name : new String[] {"config.yml", "messages.yml", "data.yml"}) {
            assertTrue(new File(dir, "plugins/SHomes/" + name).isFile(), name);
        }
        assertTrue(plugin.config.getConfig().getBoolean("command.home.teleport.time.enabled"));
    }

    @Test
    void setHomeSavesWhereThePlayerStands() {
        run("move Steve 10.5 70 -3.25");
        // getLocation returns the player's own Location here, so this sets his stored facing;
        // pitch stays at its default 0.
        steve.getLocation().setYaw(90.5f);
        run("Steve /sethome", "Alex /sethome");
        ConfigurationSection home = home(steve);
        assertEquals("world", home.getString("world"));
        assertEquals(10.5, home.getDouble("x"));
        assertEquals(70, home.getDouble("y"));
        assertEquals(-3.25, home.getDouble("z"));
        assertEquals(90.5, home.getDouble("yaw"));
        assertEquals(0, home.getDouble("pitch"));
        assertTrue(told("[Steve] [SHomes] Home set."));
        assertTrue(told("[Steve] sound ENTITY_PLAYER_LEVELUP"));
        // Alex joins at spawn x 0.5, and his home records that.
        assertEquals(0.5, home(server.player("Alex")).getDouble("x"));
    }

    @Test
    void homeTeleportsAtOnceWithoutCountdown() {
        set("command.home.teleport.time.enabled", false);
        run("move Steve 10 64 -5", "Steve /sethome", "move Steve 50 64 50", "Steve /home");
        assertTrue(told("[Steve] teleported to world 10.0 64.0 -5.0"));
        assertTrue(told("[Steve] [SHomes] Teleporting home."));
        assertEquals(10, steve.getLocation().getX());
    }

    @Test
    void countdownTeleportsAfterDelayUnlessMovedOrDamaged() {
        set("command.home.cooldown", false);
        run("move Steve 10 64 -5", "Steve /sethome", "move Steve 50 64 50", "Steve /home");
        assertTrue(told("[Steve] sound BLOCK_NOTE_BLOCK_PLING"));
        // Trace: the pling sounds on /home, tick 1 shows 3, tick 41 shows 1, tick 61 teleports.
        server.ticks(1);
        assertTrue(told("[Steve] [SHomes] Teleporting in 3..."));
        // 50.7, 50.2 stays in block 50, 64, 50, and this move does not cancel the countdown.
        run("move Steve 50.7 64 50.2");
        server.ticks(40);
        assertTrue(told("[Steve] [SHomes] Teleporting in 1..."));
        assertEquals(50.7, steve.getLocation().getX());
        server.ticks(20);
        assertEquals(10, steve.getLocation().getX());

        // Moving two blocks, then taking damage, each cancel a new countdown, so after 100 ticks
        // Steve is still at x 52 with one teleport in all.
        run("move Steve 50 64 50", "Steve /home", "move Steve 52 64 50");
        assertTrue(told("[Steve] [SHomes] Teleport cancelled: you moved."));
        run("Steve /home", "damage Steve");
        assertTrue(told("[Steve] [SHomes] Teleport cancelled: you took damage."));
        server.ticks(100);
        assertEquals(52, steve.getLocation().getX());
        assertEquals(1, count("[Steve] teleported to world 10.0 64.0 -5.0"));
    }

    @Test
    void respawnAtHomeWhenEnabled() {
        set("command.home.teleport.on-death", true);
        // The first respawn finds no home; after /sethome the next respawn lands at the home, x
        // 10.
        run("respawn Steve");
        assertTrue(told("[Steve] [SHomes] You have no home to respawn at."));
        run("move Steve 10 64 -5", "Steve /sethome", "move Steve 50 64 50", "respawn Steve");
        assertTrue(told("[Steve] [SHomes] You respawned at your home."));
        assertEquals(10, steve.getLocation().getX());
    }

    @Test
    void paidSetHomeAsksThenPays() {
        set("command.sethome.economy", true);
        saveAndReload();
        assertTrue(told("[Console] [SHOMES] Economy is enabled"));
        // 150 given; the first /sethome only quotes 100.0 and saves nothing, the second pays, 150
        // - 100 = 50; Alex, with 0, is refused.
        run("give Steve 150", "Steve /sethome");
        assertTrue(told("[Steve] [SHomes] A home costs 100.0. Type /sethome again to confirm."));
        assertNull(home(steve));
        run("Steve /sethome");
        assertTrue(told("[Steve] [SHomes] You paid 100.0 for your home."));
        assertEquals(50, plugin.eco.getBalance(steve));
        assertEquals(0.5, home(steve).getDouble("x"));
        run("Alex /sethome");
        assertTrue(told("[Alex] [SHomes] You need 100.0 to set a home."));
        assertNull(home(server.player("Alex")));
    }

    @Test
    void shomesHelpAndReload() {
        set("command.home.teleport.on-death", true);
        // Written to disk before the reloads below; the final respawn still needs on-death.
        plugin.config.saveConfig();
        run("Steve /shomes");
        assertTrue(told("[Steve] [SHomes] You do not have permission."));
        // The console passes every permission check, so it gets the help too.
        run("perm Steve shomes.admin", "Steve /shomes", "shomes");
        assertTrue(told("[Steve] [SHomes] /shomes reload - reload plugin"));
        assertTrue(told("[Console] [SHomes] /shomes reload - reload plugin"));
        run("Steve /shomes reload", "shomes reload");
        assertTrue(told("[Steve] [SHomes]  data.yml reloaded"));
        assertTrue(told("[Console] [SHomes]  config.yml reloaded"));

        // The listener of the first enable is gone: one respawn, one message.
        run("Steve /sethome", "respawn Steve");
        assertEquals(1, count("[Steve] [SHomes] You respawned at your home."));
    }

    @Test
    void apiTeleportMovesAndPlaysSound() {
        plugin.api.Teleport(steve, new Location(server.world("nether"), 1, 2, 3));
        assertEquals("nether", steve.getWorld().getName());
        assertTrue(told("[Steve] sound ENTITY_ENDERMAN_TELEPORT"));
    }

    @Test
    void disabledWorldIsTold() {
        plugin.disworlds.add("world");
        plugin.getWorld(steve);
        assertTrue(told("[Steve] [SHomes] Homes are disabled in this world."));
    }

    @Test
    void cooldownInWholeSecondsAndItsBypass() {
        set("command.home.teleport.time.enabled", false);
        // No ticks pass between the two /home calls; either 10 or 9 is accepted as the whole
        // seconds left.
        run("Steve /sethome", "Steve /home", "Steve /home");
        assertTrue(told("[Steve] [SHomes] Wait 10 seconds before using /home again.")
                || told("[Steve] [SHomes] Wait 9 seconds before using /home again."));
        // With shomes.bypass.cooldown the third /home teleports; once bypass-perm is false the
        // fourth is refused, so the count stays 2.
        run("perm Steve shomes.bypass.cooldown", "Steve /home");
        assertEquals(2, count("[Steve] [SHomes] Teleporting home."));
        set("command.home.bypass-perm", false);
        run("Steve /home");
        assertEquals(2, count("[Steve] [SHomes] Teleporting home."));
    }

    @Test
    void homePermissionGatesHomeAndSetHome() {
        set("command.home.perm", true);
        // Both commands are refused without shomes.use; PluginCommand sends the usage line only
        // when an executor returns false, and exactly one "/home" line is expected.
        run("Steve /sethome", "Steve /home");
        assertEquals(2, count("[Steve] [SHomes] You may not use homes."));
        assertEquals(1, count("[Steve] /home"));
        assertNull(home(steve));
        run("perm Steve shomes.use", "Steve /sethome");
        assertTrue(told("[Steve] [SHomes] Home set."));
    }

    @Test
    void noHomeYetAndConsoleHome() {
        // The console's "home" is answered with the usage line.
        run("Steve /home", "home");
        assertTrue(told("[Steve] [SHomes] You have no home. Set one with /sethome."));
        assertTrue(told("[Console] /home"));
    }

    @Test
    void freeWithZeroPrice() {
        set("command.sethome.economy", true);
        set("command.sethome.price", 0);
        // A price of 0 needs no confirmation: the first /sethome sets the home.
        saveAndReload();
        run("Steve /sethome");
        assertTrue(told("[Steve] [SHomes] Home set."));
    }

    @Test
    void economyWithoutProvider() throws Exception {
        // Rebuilds the server with no Economy service, over the files of the first start.
        start(false);
        set("command.sethome.economy", true);
        saveAndReload();
        assertTrue(told("[Console] [SHOMES] Economy is enabled in the config but is disable!"));
        run("Steve /sethome");
        assertNull(home(steve));
        // Steve is sent nothing at all: no confirmation, no error, and no home is saved.
        assertFalse(server.out.stream().anyMatch(line -> line.startsWith("[Steve]")));
    }
}
