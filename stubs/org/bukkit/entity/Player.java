// Stand-in for the Bukkit/Paper API (not served here): a player played from the stand-in server's
// console; what it is sent is printed with its name.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private Location location;
    private boolean op;
    private Player killer;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }

    public EntityType getType() { return EntityType.PLAYER; }

    /** A copy, as on a real server. */
    public Location getLocation() { return location.clone(); }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void setOp(boolean op) { this.op = op; }

    public boolean hasPermission(String permission) { return op; }

    public Player getKiller() { return killer; }

    public void setKiller(Player killer) { this.killer = killer; }

    public void sendMessage(String... messages) {
        for (String message : messages) System.out.println("[" + name + "] " + message);
    }

    public void sendActionBar(String message) { System.out.println("[" + name + "] action bar: " + message); }
}
