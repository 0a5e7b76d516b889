// Stand-in for a Minecraft server: loads the plug-in from plugin.yml, keeps worlds, players, ticks,
// listeners and an in-memory economy, and carries out console lines. Not a game server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager, ServicesManager, BukkitScheduler, ConsoleCommandSender {

    public final List<String> out = new ArrayList<>();
    private final File folder;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, StandinPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private long currentTick;

    public StandinServer(File folder, boolean economy) {
        this.folder = folder;
        if (economy) {
            services.put(Economy.class, new Bank());
        }
        // Each new server replaces the static one; Bukkit refuses a second setServer with
        // UnsupportedOperationException.
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File(args.length > 0 ? args[0] : "run"), true);
        server.load();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                try {
                    server.line(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (line.trim().equals("stop")) {
                    return;
                }
            }
            server.tick();
            Thread.sleep(50);
        }
    }

    // Reads plugin.yml as a server does, creates its main class and enables it.
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        Map<String, PluginCommand> own = new HashMap<>();
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((label, command) -> own.put(label, new PluginCommand(command.get("usage"))));
        commands.putAll(own);
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), own);
        plugins.add(plugin);
        enablePlugin(plugin);
        return plugin;
    }

    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "move" -> {
                StandinPlayer player = player(words[1]);
                World world = words.length > 5 ? world(words[5]) : player.getWorld();
                Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                callEvent(new PlayerMoveEvent(player, player.location, to));
                player.location = to;
            }
            case "damage" -> callEvent(new EntityDamageEvent(player(words[1])));
            case "respawn" -> {
                StandinPlayer player = player(words[1]);
                PlayerRespawnEvent event = new PlayerRespawnEvent(player, spawn(player.getWorld()));
                callEvent(event);
                player.location = event.getRespawnLocation();
                say(player.name, "respawned at " + where(player.location));
            }
            case "perm" -> player(words[1]).permissions.add(words[2]);
            case "give" -> ((Bank) services.get(Economy.class)).add(player(words[1]), Double.parseDouble(words[2]));
            case "stop" -> plugins.forEach(this::disablePlugin);
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) {
                    dispatch(player(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
                } else {
                    dispatch(this, words[0], Arrays.copyOfRange(words, 1, words.length));
                }
            }
        }
    }

    private void dispatch(CommandSender sender, String label, String[] args) {
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + label);
        } else {
            command.execute(sender, label, args);
        }
    }

    // One server tick: the tasks that are due run.
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.next <= currentTick) {
                task.next += task.period;
                task.runnable.run();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) {
            tick();
        }
    }

    // A player joins on first mention, in world "world" at its spawn; the UUID follows from the name.
    public StandinPlayer player(String name) {
        return players.computeIfAbsent(name, n -> new StandinPlayer(n, spawn(world("world"))));
    }

    public World world(String name) {
        return worlds.computeIfAbsent(name, StandinWorld::new);
    }

    private static Location spawn(World world) {
        return new Location(world, 0.5, 64, 0.5);
    }

    private static String where(Location location) {
        return location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ();
    }

    private void say(String who, String message) {
        String line = "[" + who + "] " + message.replaceAll("\u00A7.", "");
        out.add(line);
        System.out.println(line);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void sendMessage(String message) {
        say("Console", message);
    }

    @Override
    public String getName() {
        return "Console";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // A handler's exception is rethrown here as IllegalStateException; Bukkit logs it and goes
        // on to the other handlers.
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Only drops listeners and tasks; Bukkit also calls onDisable and marks the plugin disabled.
     */
    @Override
    public void disablePlugin(Plugin plugin) {
        handlers.removeIf(handler -> handler.plugin == plugin);
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /**
     * Calls onEnable every time; Bukkit skips a plugin that is already enabled.
     */
    @Override
    public void enablePlugin(Plugin plugin) {
        plugin.onEnable();
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }

    /**
     * A negative period keeps the task due every tick here, while Bukkit runs such a task only
     * once.
     */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    private record Handler(Plugin plugin, Listener listener, Method method) {
    }

    private record StandinWorld(String name) implements World {

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Block getBlockAt(int x, int y, int z) {
            return new StandinBlock(this, x, y, z);
        }
    }

    private record StandinBlock(World world, int x, int y, int z) implements Block {
    }

    private static class Task implements BukkitTask {

        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long next;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    public class StandinPlayer implements Player {

        private final String name;
        private final UUID id;
        private final Set<String> permissions = new HashSet<>();
        private Location location;

        StandinPlayer(String name, Location location) {
            this.name = name;
            this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            this.location = location;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        /**
         * Returns the player's own Location, so setYaw on the result changes the stored facing;
         * Bukkit hands out a fresh copy on each call.
         */
        @Override
        public Location getLocation() {
            return location;
        }

        /**
         * Always succeeds and fires no event; Bukkit's teleport calls PlayerTeleportEvent and can
         * return false, for example when that event is cancelled.
         */
        @Override
        public boolean teleport(Location location) {
            this.location = location;
            say(name, "teleported to " + where(location));
            return true;
        }

        /**
         * Only the sound's name is recorded; location, volume and pitch are ignored.
         */
        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            say(name, "sound " + sound);
        }

        @Override
        public void sendMessage(String message) {
            say(name, message);
        }

        /**
         * Only granted names count; Bukkit also applies permission defaults such as those for
         * operators.
         */
        @Override
        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }
    }

    // Stand-in for Vault with an economy plug-in: accounts in memory, each starting at 0.
    private static class Bank implements Economy {

        private final Map<UUID, Double> accounts = new HashMap<>();

        EconomyResponse add(OfflinePlayer player, double amount) {
            accounts.merge(player.getUniqueId(), amount, Double::sum);
            return new EconomyResponse(amount, getBalance(player));
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return accounts.getOrDefault(player.getUniqueId(), 0.0);
        }

        /**
         * Every call gives a plain response with no failure result, so a withdrawal of any size
         * succeeds and the balance can fall below 0; Vault's responses also carry a success or
         * failure type.
         */
        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            return add(player, -amount);
        }
    }
}
