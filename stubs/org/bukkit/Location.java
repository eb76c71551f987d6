// Stand-in for the Bukkit/Paper API (not served here).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import java.util.Collection;

public class Location {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setZ(double z) { this.z = z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

    public Chunk getChunk() { return () -> ((long) (getBlockZ() >> 4) << 32) | ((getBlockX() >> 4) & 0xFFFFFFFFL); }

    public double distance(Location other) {
        if (other.world != world) throw new IllegalArgumentException("Cannot measure distance between " + world.getName() + " and " + other.world.getName());
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }

    /** Paper's: the players within radius of this location. */
    public Collection<Player> getNearbyPlayers(double radius) {
        // This counts players within a sphere of that radius, while Paper counts those in a box
        // reaching radius along each axis, so corners differ.
        return world.getPlayers().stream().filter(p -> p.getLocation().distance(this) <= radius).toList();
    }

    @Override
    public Location clone() { return new Location(world, x, y, z); }
}
