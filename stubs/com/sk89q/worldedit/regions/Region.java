// Stand-in for WorldEdit (not served here): a box between two corners.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;

public class Region {
    private final BlockVector3 minimumPoint, maximumPoint;

    public Region(BlockVector3 minimumPoint, BlockVector3 maximumPoint) {
        this.minimumPoint = minimumPoint;
        this.maximumPoint = maximumPoint;
    }

    public BlockVector3 getMinimumPoint() { return minimumPoint; }

    public BlockVector3 getMaximumPoint() { return maximumPoint; }
}
