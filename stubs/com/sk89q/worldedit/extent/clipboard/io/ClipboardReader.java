// Stand-in for WorldEdit (not served here): reads a Sponge schematic, version 2 (gzip NBT).
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import org.bukkit.Material;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ClipboardReader implements Closeable {
    private final InputStream in;

    ClipboardReader(InputStream in) { this.in = in; }

    public void close() throws IOException { in.close(); }

    /**
     * Offset is the minimum corner of the copied box; the Metadata's WEOffset is that corner
     * relative to the origin. BlockData holds a varint palette index for each block, x fastest,
     * then z, then y.
     */
    public Clipboard read() throws IOException {
        CompoundBinaryTag root = BinaryTagIO.unlimitedReader().readNamed(in, BinaryTagIO.Compression.GZIP).getValue();
        int width = root.getShort("Width") & 0xFFFF, height = root.getShort("Height") & 0xFFFF, length = root.getShort("Length") & 0xFFFF;
        int[] offset = root.getIntArray("Offset", new int[3]);
        CompoundBinaryTag metadata = root.getCompound("Metadata");
        BlockVector3 min = BlockVector3.at(offset[0], offset[1], offset[2]);
        BlockVector3 max = BlockVector3.at(offset[0] + width - 1, offset[1] + height - 1, offset[2] + length - 1);
        BlockVector3 origin = BlockVector3.at(offset[0] - metadata.getInt("WEOffsetX"), offset[1] - metadata.getInt("WEOffsetY"), offset[2] - metadata.getInt("WEOffsetZ"));
        Clipboard clipboard = new Clipboard(new Region(min, max), origin);

        CompoundBinaryTag paletteTag = root.getCompound("Palette");
        Material[] palette = new Material[paletteTag.size()];
        for (String state : paletteTag.keySet()) {
            // Block state properties after '[' are dropped and only the material is kept, where
            // WorldEdit's reader keeps the full block state; block entities in the file are not
            // read either.
            palette[paletteTag.getInt(state)] = Material.valueOf(state.replaceFirst("^minecraft:", "").replaceFirst("\\[.*", "").toUpperCase(Locale.ROOT));
        }
        byte[] data = root.getByteArray("BlockData");
        for (int i = 0, index = 0; i < data.length; index++) {
            int value = 0, shift = 0;
            byte b;
            do {
                b = data[i++];
                value |= (b & 0x7F) << shift;
                shift += 7;
            } while (b < 0);
            BlockVector3 position = BlockVector3.at(offset[0] + index % width, offset[1] + index / (width * length), offset[2] + index / width % length);
            clipboard.getBlocks().put(position, palette[value]);
        }
        return clipboard;
    }
}
