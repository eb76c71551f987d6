// Stand-in for the Bukkit API (not served here): the server sets up the plugin with init().
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) { System.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()); }
            public void flush() {}
            public void close() {}
        });
    }

    public void onEnable() {}

    public void onDisable() {}

    public Server getServer() { return server; }

    public String getName() { return name; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    public boolean isEnabled() { return enabled; }

    /**
     * This only sets the flag, while Bukkit's setEnabled also calls onEnable or onDisable.
     */
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * Bukkit sets the bundled config.yml as defaults, but this config has none, so a key missing
     * from the file reads as null, 0, false or an empty list.
     */
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml in the data folder again. */
    public void reloadConfig() { config = new FileConfiguration(new File(dataFolder, "config.yml")); }

    /** Copies the bundled config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
