// Stand-in for the Bukkit API (not served here): one flat world, solid STONE up to y 63, air above.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class World {
    private final String name;
    private final Map<String, Material> changed = new ConcurrentHashMap<>();
    private final List<Player> players = new CopyOnWriteArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public List<Player> getPlayers() { return players; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    /** The type of the block at x y z; Block reads and writes its type here. */
    public Material getType(int x, int y, int z) {
        return changed.getOrDefault(x + " " + y + " " + z, y <= 63 ? Material.STONE : Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) { changed.put(x + " " + y + " " + z, type); }
}
