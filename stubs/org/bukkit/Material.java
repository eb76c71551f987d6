// Stand-in for the Bukkit API (not served here): the blocks the world and the schematics use.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, BEDROCK, WATER, LAVA, GLASS, GOLD_BLOCK, OAK_PLANKS, COBBLESTONE
}
