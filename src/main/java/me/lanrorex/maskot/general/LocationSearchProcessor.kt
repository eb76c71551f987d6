/*
 * Picks a random column inside the square of half-width areaRadius around the world origin, and
 * accepts its top block if that block and its 3x3 ring are solid and dry with empty air directly
 * above. getGround scans each column from the top down. The async loop hands each block read to
 * the main thread with callSyncMethod and waits on get(). The two bound helpers shift a
 * clipboard's region corners from its origin onto a paste location.
 */
package me.lanrorex.maskot.general

import com.sk89q.worldedit.extent.clipboard.Clipboard
import me.lanrorex.Cuboid
import me.lanrorex.maskot.app
import me.lanrorex.maskot.areaRadius
import org.bukkit.Location
import org.bukkit.Material
import java.util.concurrent.ThreadLocalRandom
import java.util.function.Consumer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object LocationSearchProcessor {
    /**
     * Runs on an async task and retries with no limit; the blocks are read on the main thread,
     * while the task waits. onComplete is called from that task's thread with the first
     * qualifying ground block.
     */
    fun getSafeLocation(world: String, onComplete: Consumer<Location>) {
        // Captured by the task; setting it ends the loop after the current attempt.
        var find = false
        app.logger.info("[LocationSearchProcessor] Starting new task...")
        app.server.scheduler.runTaskAsynchronously(app, Runnable {
            // Only x and z of these corners matter, since the random location always gets y 0.
            val start = Location(app.server.getWorld(world), -areaRadius, 0.0, -areaRadius)
            val end = Location(app.server.getWorld(world), areaRadius, 0.0, areaRadius)
            var attempt = 0
            // Keep trying random spots until one has 3x3 free space above solid, dry ground
            while (!find) {
                attempt++
                val checkPosition = getRandomLocation(start, end)
                app.logger.info("[LocationSearchProcessor] Check location... (#$attempt)")
                // get() blocks this async thread until the main thread has scanned the column; a
                // column with nothing solid or liquid starts a new attempt.
                val loc = app.server.scheduler.callSyncMethod(app) { getGround(checkPosition) }.get() ?: continue
                // freeLayer is the 3x3 layer one above the ground block; groundLayer is the
                // 3x3 layer containing it.
                val freeLayer = Cuboid(loc.world, loc.blockX - 1, loc.blockY + 1, loc.blockZ - 1, loc.blockX + 1, loc.blockY + 1, loc.blockZ + 1)
                val groundLayer = Cuboid(loc.world, loc.blockX - 1, loc.blockY, loc.blockZ - 1, loc.blockX + 1, loc.blockY, loc.blockZ + 1)
                if (app.server.scheduler.callSyncMethod(app) { freeLayer.blocks.all { it.isEmpty } }.get()) {
                    // The liquid check makes a column whose top block is water or lava fail here.
                    if (app.server.scheduler.callSyncMethod(app) { groundLayer.blocks.all { b ->
                            !b.isEmpty &&
                                    !b.isLiquid &&
                                    !(b.type == Material.WATER ||
                                            b.type == Material.LAVA)
                        } }.get()) {
                        find = true
                        app.logger.info("[LocationSearchProcessor] All good! Ending task... (x: ${loc.x} y: ${loc.y} z: ${loc.z}")
                        onComplete.accept(loc)
                    }
                }
            }
        })
    }

    /**
     * For example, origin (10,64,10), region minimum (8,60,7) and a paste block at (100,70,200)
     * give (98,66,197).
     */
    fun getMinimumPoint(loc: Location, cd: Clipboard): Location {
        return Location(
            loc.world,
            loc.blockX.toDouble() + (cd.region.minimumPoint.x - cd.origin.blockX),
            loc.blockY.toDouble() + (cd.region.minimumPoint.y - cd.origin.blockY),
            loc.blockZ.toDouble() + (cd.region.minimumPoint.z - cd.origin.blockZ)
        )
    }

    /**
     * Same offset as getMinimumPoint, applied to the region's maximum corner.
     */
    fun getMaximumPoint(loc: Location, cd: Clipboard): Location {
        return Location(
            loc.world,
            loc.blockX.toDouble() + (cd.region.maximumPoint.x - cd.origin.blockX),
            loc.blockY.toDouble() + (cd.region.maximumPoint.y - cd.origin.blockY),
            loc.blockZ.toDouble() + (cd.region.maximumPoint.z - cd.origin.blockZ)
        )
    }

    fun getRandomLocation(loc1: Location, loc2: Location, delta: Boolean = false) : Location {
        val xMin = min(loc1.x, loc2.x)
        val zMin = min(loc1.z, loc2.z)
        val xMax = max(loc1.x, loc2.x)
        val zMax = max(loc1.z, loc2.z)
        // With delta, each random coordinate is halved, so -100..100 becomes roughly -50..50.
        return Location(loc1.world, if (delta) randomDouble(xMin, xMax) / 2 else randomDouble(xMin, xMax), 0.0, if (delta) randomDouble(zMin, zMax) / 2 else randomDouble(zMin, zMax))
    }

    private fun randomDouble(min: Double, max: Double): Double {
        // The result lies in [min, max+1); for min -100 and max 100, nextDouble(201) gives -100 up
        // to just under 101.
        return min + ThreadLocalRandom.current().nextDouble(abs(max - min + 1))
    }

    fun getGround(loc: Location): Location? {
        // Checks y 120 down to 50 inclusive and returns the first block that is not empty or is
        // liquid; if every one is empty, the result is null.
        for (y in 120 downTo 50) {
            // The clone leaves the caller's location unchanged.
            val tmp = loc.clone()
            tmp.y = y.toDouble()
            if (!tmp.block.isEmpty || tmp.block.isLiquid) return tmp
        }
        return null
    }
}
