package me.lanrorex

import org.bukkit.World
import org.bukkit.block.Block

/**
 * Every block of the box between two corners, which may be given in any order.
 */
class Cuboid(val world: World, x1: Int, y1: Int, z1: Int, x2: Int, y2: Int, z2: Int) : Iterable<Block> {
    private val xs = minOf(x1, x2)..maxOf(x1, x2)
    private val ys = minOf(y1, y2)..maxOf(y1, y2)
    private val zs = minOf(z1, z2)..maxOf(z1, z2)

    val blocks: List<Block>
        get() = ys.flatMap { y -> xs.flatMap { x -> zs.map { z -> world.getBlockAt(x, y, z) } } }

    override fun iterator(): Iterator<Block> = blocks.iterator()
}
