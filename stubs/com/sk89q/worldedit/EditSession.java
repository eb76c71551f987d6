// Stand-in for WorldEdit (not served here): keeps block changes until flushSession() writes them
// into the stand-in world.
package com.sk89q.worldedit;

import com.sk89q.worldedit.math.BlockVector3;
import org.bukkit.Material;
import org.bukkit.World;

import java.util.ArrayList;
import java.util.List;

public class EditSession {
    private final World world;
    private final List<Runnable> changes = new ArrayList<>();

    EditSession(World world) { this.world = world; }

    public void setBlock(BlockVector3 position, Material type) {
        changes.add(() -> world.getBlockAt(position.getX(), position.getY(), position.getZ()).setType(type, false));
    }

    public void flushSession() {
        changes.forEach(Runnable::run);
        changes.clear();
    }
}
