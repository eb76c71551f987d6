// Stand-in for the Minecraft server (Paper/Bukkit API, not served here): loads the plugin that
// plugin.yml names, holds one flat world and its players, ticks the scheduler 20 times a second and
// runs console lines from standard input. Everything a player would see is printed.
package org.bukkit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.util.*;

public class Server {
    private final File directory;
    private final World world = new World("world");
    private final Map<String, Command> commands = new HashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender() {
        public String getName() { return "CONSOLE"; }
        public boolean hasPermission(String permission) { return true; }
        public void sendMessage(String... messages) { for (String message : messages) System.out.println(message); }
    };
    private JavaPlugin plugin;
    private volatile boolean running = true;

    /** A server whose plugins/ folder lies in directory. */
    public Server(File directory) { this.directory = directory; }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.load();
        Thread input = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) {
                String line = in.nextLine();
                server.scheduler.runTask(null, () -> server.console(line));
            }
            server.scheduler.runTask(null, () -> server.console("stop"));
        });
        input.setDaemon(true);
        input.start();
        while (server.running) {
            server.scheduler.tick();
            Thread.sleep(50);
        }
    }

    /** Reads plugin.yml from the classpath, creates its main class and enables it. */
    public JavaPlugin load() throws Exception {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(directory, "plugins/" + name));
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Runs one console line on the calling thread, which stands for the main thread. */
    public void console(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> {
                    Player player = new Player(words[1], new Location(world, 0, 64, 0));
                    world.getPlayers().add(player);
                    System.out.println(words[1] + " joined");
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                }
                case "op" -> player(words[1]).setOp(true);
                case "as" -> dispatchCommand(player(words[1]), line.trim().split(" +", 3)[2]);
                case "tp" -> player(words[1]).teleport(location(words, 2));
                case "click" -> {
                    PlayerInteractEvent event = new PlayerInteractEvent(player(words[1]), location(words, 2).getBlock());
                    pluginManager.callEvent(event);
                    System.out.println("click " + words[2] + " " + words[3] + " " + words[4] + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
                }
                case "kill" -> {
                    Player victim = player(words[1]);
                    victim.setKiller(words.length > 2 ? player(words[2]) : null);
                    System.out.println(words[1] + " died");
                    pluginManager.callEvent(new EntityDeathEvent(victim));
                }
                case "block" -> System.out.println(location(words, 1).getBlock().getType());
                case "stop" -> {
                    pluginManager.disablePlugin(plugin);
                    running = false;
                }
                default -> dispatchCommand(console, line.trim());
            }
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
        }
    }

    private Player player(String name) {
        return world.getPlayers().stream().filter(p -> p.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    private Location location(String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            // An unknown command gets "Unknown command: " and the line here, where Bukkit's server
            // sends its own unknown-command message; both return false.
            sender.sendMessage("Unknown command: " + line);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * A plain name-to-command map here, where Paper's getCommandMap returns a CommandMap with
     * register methods.
     */
    public Map<String, Command> getCommandMap() { return commands; }

    public CommandSender getConsoleSender() { return console; }

    /**
     * This is the world's own list, which console join adds to, while Bukkit's getOnlinePlayers
     * returns an unmodifiable view.
     */
    public Collection<Player> getOnlinePlayers() { return world.getPlayers(); }

    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public PluginManager getPluginManager() { return pluginManager; }
}
