// Stand-in for WorldEdit (not served here): the paste puts each block at to + (position - origin).
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.math.BlockVector3;
import org.bukkit.Material;

public class PasteBuilder {
    private final Clipboard clipboard;
    private final EditSession editSession;
    private BlockVector3 to = BlockVector3.at(0, 0, 0);
    private boolean ignoreAirBlocks;

    PasteBuilder(Clipboard clipboard, EditSession editSession) {
        this.clipboard = clipboard;
        this.editSession = editSession;
    }

    public PasteBuilder to(BlockVector3 to) {
        this.to = to;
        return this;
    }

    public PasteBuilder ignoreAirBlocks(boolean ignoreAirBlocks) {
        this.ignoreAirBlocks = ignoreAirBlocks;
        return this;
    }

    public Operation build() {
        BlockVector3 origin = clipboard.getOrigin();
        // Here to and ignoreAirBlocks are read when the operation runs; WorldEdit's build fixes
        // them when called.
        return () -> {
            clipboard.getBlocks().forEach((position, type) -> {
                if (ignoreAirBlocks && type == Material.AIR) return;
                editSession.setBlock(BlockVector3.at(to.getX() + position.getX() - origin.getX(),
                        to.getY() + position.getY() - origin.getY(), to.getZ() + position.getZ() - origin.getZ()), type);
            });
            return null;
        };
    }
}
