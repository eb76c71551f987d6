// Stand-in for the Paper API (not served here): the world is always loaded.
package org.bukkit;

public interface Chunk {
    long getChunkKey();
}
