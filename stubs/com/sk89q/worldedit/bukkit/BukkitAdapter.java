// Stand-in for WorldEdit (not served here): the stand-in edits the Bukkit world itself.
package com.sk89q.worldedit.bukkit;

import org.bukkit.World;

public final class BukkitAdapter {
    public static World adapt(World world) { return world; }
}
