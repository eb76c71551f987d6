// Stand-in for WorldEdit (not served here): the blocks read from a schematic, at the positions it
// was copied from.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import org.bukkit.Material;

import java.util.LinkedHashMap;
import java.util.Map;

public class Clipboard {
    private final Region region;
    private final BlockVector3 origin;
    private final Map<BlockVector3, Material> blocks = new LinkedHashMap<>();

    public Clipboard(Region region, BlockVector3 origin) {
        this.region = region;
        this.origin = origin;
    }

    public Region getRegion() { return region; }

    public BlockVector3 getOrigin() { return origin; }

    public Map<BlockVector3, Material> getBlocks() { return blocks; }
}
