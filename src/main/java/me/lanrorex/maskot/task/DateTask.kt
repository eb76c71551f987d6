/*
 * Starts an event when the clock in timeZone shows the configured hour and minute and no event is
 * active. It gets a safe location, reads the schematic file from the plugin data folder, and
 * pastes it with WorldEdit in a main-thread task. It then finds the center marker block, creates
 * the boss bar and publishes a new EventData. All online players are added to the bar and a spawn
 * message is sent. No event is created if the schematic format is unknown or an exception is
 * thrown before the task is scheduled.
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
import me.lanrorex.maskot.command.sendAirDropSpawnMessage
import me.lanrorex.maskot.data.EventData
import me.lanrorex.maskot.eventData
import me.lanrorex.maskot.general.LocationSearchProcessor
import me.lanrorex.maskot.needPoints
import me.lanrorex.maskot.schematic
import me.lanrorex.maskot.world
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.boss.BarStyle
import org.bukkit.scheduler.BukkitRunnable
import java.io.File
import java.io.FileInputStream
import java.time.ZonedDateTime
import java.time.ZoneId

class DateTask(val hour: Int, val minute: Int, val timeZone: String) : BukkitRunnable() {

    override fun run() {
        val date = ZonedDateTime.now(ZoneId.of(timeZone))

        // The match covers the whole minute. For example, hour 18 and minute 30 match any time
        // from 18:30:00 to 18:30:59 in the given zone.
        if (date.hour == hour && date.minute == minute && eventData == null) {
            LocationSearchProcessor.getSafeLocation(world) { loc -> // Получили точку для дропа

                val file = File(app.dataFolder.absolutePath + "/$schematic.schem")
                // The file is the data folder path plus schematic plus ".schem". If WorldEdit
                // knows no format for it, the event silently does not start.
                val format = ClipboardFormats.findByFile(file) ?: return@getSafeLocation

                val reader = format.getReader(FileInputStream(file))
                // use closes the reader once the clipboard has been read.
                val clipboard = reader.use { it.read() }
                try {
                    val weWorld = BukkitAdapter.adapt(loc.world)
                    // In WorldEdit, -1 places no limit on the number of changed blocks.
                    val editSession = WorldEdit.getInstance().editSessionFactory.getEditSession(
                        weWorld,
                        -1
                    )
                    // The paste origin is one block above the found point.
                    loc.y = loc.y + 1
                    // runTask runs the paste on the main server thread on a later tick, where
                    // block changes are made.
                    app.server.scheduler.runTask(app) {
                        // Loads the chunk before pasting
                        loc.chunk.chunkKey
                        val operation = ClipboardHolder(clipboard)
                            .createPaste(editSession)
                            .to(BlockVector3.at(loc.x, loc.y, loc.z))
                            .ignoreAirBlocks(true)
                            .build()
                        Operations.complete(operation)
                        // Flushing applies the queued block changes before the bounds are scanned
                        // for the center block.
                        editSession.flushSession()

                        val min = LocationSearchProcessor.getMinimumPoint(loc, clipboard)
                        val max = LocationSearchProcessor.getMaximumPoint(loc, clipboard)
                        val structure = Cuboid(
                            loc.world,
                            min.x.toInt(),
                            min.y.toInt(),
                            min.z.toInt(),
                            max.x.toInt(),
                            max.y.toInt(),
                            max.z.toInt()
                        )

                        // The first block of type centerBlockType inside the pasted bounds marks
                        // the event center; without one, the minimum corner is used.
                        val center = structure.find { it.type == centerBlockType }?.location

                        // The marker block is cleared without physics updates, because false is
                        // passed as applyPhysics.
                        center?.block?.setType(Material.AIR, false)
                        val mainLocation = center ?: min

                        val bossBar = Bukkit.createBossBar(
                            "Загрузка...",
                            bossBarColor,
                            BarStyle.SOLID
                        )

                        // eventData is set only after the paste, so the handlers and tasks see no
                        // event until the structure exists. An event set meanwhile is replaced, and
                        // its bar taken from all players.
                        eventData?.bossBar?.removeAll()
                        eventData = EventData(
                            mainLocation, needPoints,
                            mutableMapOf(), mutableMapOf(), mutableMapOf(), bossBar
                        )

                        // Only players online now are added here; later joins are added by the
                        // join handler.
                        app.server.onlinePlayers.forEach { p ->
                            eventData!!.bossBar.addPlayer(p)
                        }
                        sendAirDropSpawnMessage(eventData!!)
                    }
                } catch (e: Exception) {
                    // A failure is only logged, and no event is created.
                    e.printStackTrace()
                }
            }
        }
    }
}
