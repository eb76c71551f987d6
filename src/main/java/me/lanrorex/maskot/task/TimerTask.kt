/*
 * Each run passes a callback to LocationSearchProcessor.getSafeLocation, and the callback pastes
 * the configured schematic one block above the location it receives. The paste runs on the
 * server's main thread. Afterwards it scans the pasted area for the first block of the configured
 * center type, clears that block and uses its location as the event center, falling back to the
 * area's minimum corner. It then replaces the shared eventData with empty maps and a new boss bar
 * for online players, and announces the spawn.
 */
package me.lanrorex.maskot.task

import com.sk89q.worldedit.WorldEdit
import com.sk89q.worldedit.bukkit.BukkitAdapter
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats
import com.sk89q.worldedit.function.operation.Operations
import com.sk89q.worldedit.math.BlockVector3
import com.sk89q.worldedit.session.ClipboardHolder
import me.lanrorex.Cuboid
import me.lanrorex.maskot.app
import me.lanrorex.maskot.bossBarColor
import me.lanrorex.maskot.centerBlockType
import me.lanrorex.maskot.eventData
import me.lanrorex.maskot.needPoints
import me.lanrorex.maskot.schematic
import me.lanrorex.maskot.world
import me.lanrorex.maskot.command.sendAirDropSpawnMessage
import me.lanrorex.maskot.data.EventData
import me.lanrorex.maskot.general.LocationSearchProcessor
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.boss.BarStyle
import org.bukkit.scheduler.BukkitRunnable
import java.io.File
import java.io.FileInputStream

class TimerTask : BukkitRunnable() {

    override fun run() {

        LocationSearchProcessor.getSafeLocation(world) { location: Location ->

            val file = File(app.dataFolder.absolutePath + "/${schematic}.schem")
            // When WorldEdit recognises no schematic format for the file, the callback returns
            // early and nothing is pasted or announced.
            val format = ClipboardFormats.findByFile(file) ?: return@getSafeLocation

            val reader = format.getReader(FileInputStream(file))
            // use closes the reader once the clipboard is read.
            val clipboard = reader.use { it.read() }
            try {
                val world = BukkitAdapter.adapt(location.world)
                val editSession = WorldEdit.getInstance().editSessionFactory.getEditSession(world, -1)
                // Shifts the paste origin up one block, e.g. y 64 becomes 65; the bounds computed
                // later start from this shifted location.
                location.y += 1.0

                // Block changes run in a task on the main thread.
                app.server.scheduler.runTask(app, Runnable {
                    // Accessing the chunk makes sure it is loaded before pasting
                    location.chunk.chunkKey

                    val operation = ClipboardHolder(clipboard)
                        .createPaste(editSession)
                        .to(BlockVector3.at(location.x, location.y, location.z))
                        .ignoreAirBlocks(true)
                        .build()

                    Operations.complete(operation)
                    // Flushing writes the pasted blocks to the world before the cuboid below is
                    // scanned for the center block.
                    editSession.flushSession()

                    val locationFrom = LocationSearchProcessor.getMinimumPoint(location, clipboard)
                    val locationTo = LocationSearchProcessor.getMaximumPoint(location, clipboard)

                    val cuboid = Cuboid(
                        location.world,
                        locationFrom.x.toInt(),
                        locationFrom.y.toInt(),
                        locationFrom.z.toInt(),
                        locationTo.x.toInt(),
                        locationTo.y.toInt(),
                        locationTo.z.toInt()
                    )

                    // Takes the first match in the cuboid's iteration order.
                    var center: Location? =
                        cuboid.firstOrNull { it.type == centerBlockType }?.location

                    // The false argument sets the block to air without applying physics.
                    center?.apply { block.setType(Material.AIR, false) }

                    center = center ?: locationFrom

                    val bossBar = Bukkit.createBossBar("Загрузка...", bossBarColor, BarStyle.SOLID)
                    // This replaces any earlier event data with empty maps, and takes its bar from all
                    // players first.
                    eventData?.bossBar?.removeAll()
                    eventData = EventData(
                        center,
                        needPoints,
                        mutableMapOf(),
                        mutableMapOf(),
                        mutableMapOf(),
                        bossBar
                    )

                    // Only players online at this moment are added to the bar.
                    app.server.onlinePlayers.forEach { player ->
                        eventData!!.bossBar.addPlayer(player)
                    }

                    sendAirDropSpawnMessage(eventData!!)
                })
            } catch (e: Exception) {
                // This handler only sees failures from before the task is scheduled, because the
                // task body runs later, outside this try.
                e.printStackTrace()
            }
        }
    }
}
