// Stand-in for WorldEdit (not served here).
package com.sk89q.worldedit;

import org.bukkit.World;

public class EditSessionFactory {
    /** The plugin passes -1 as maxBlocks, no limit, and the stand-in sets none. */
    public EditSession getEditSession(World world, int maxBlocks) { return new EditSession(world); }
}
