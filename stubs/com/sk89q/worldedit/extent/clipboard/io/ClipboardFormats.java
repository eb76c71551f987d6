// Stand-in for WorldEdit (not served here): knows one format, the Sponge schematic, version 2.
package com.sk89q.worldedit.extent.clipboard.io;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

public final class ClipboardFormats {
    /** The format of the file, or null when it is missing or not a Sponge schematic, version 2. */
    public static ClipboardFormat findByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            Map.Entry<String, CompoundBinaryTag> root = BinaryTagIO.unlimitedReader().readNamed(in, BinaryTagIO.Compression.GZIP);
            return root.getKey().equals("Schematic") && root.getValue().getInt("Version") == 2 ? new ClipboardFormat() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
