// Stand-in for the Bukkit API (not served here): a block position whose type lives in its World.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return world.getType(x, y, z); }

    /** The stand-in world has no physics, so applyPhysics changes nothing. */
    public void setType(Material type, boolean applyPhysics) { world.setType(x, y, z, type); }

    public Location getLocation() { return new Location(world, x, y, z); }

    public boolean isEmpty() { return getType() == Material.AIR; }

    public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }
}
