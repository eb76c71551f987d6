// Stand-in for WorldEdit (not served here): the Sponge schematic format, version 2.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.InputStream;

public class ClipboardFormat {
    public ClipboardReader getReader(InputStream in) { return new ClipboardReader(in); }
}
