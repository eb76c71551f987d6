/*
 * Handles the /mascot command: help text, starting an event by pasting a schematic, clearing the
 * event and reloading the config. Both set and spawn read the configured .schem file from the
 * plugin data folder and paste it one block above a location. They then search the pasted bounds
 * for the centre block to build the shared eventData. That shared value holds one event at a time:
 * set refuses while one exists, spawn replaces it, and clear drops it. Each new event gets a boss
 * bar for the players online at that moment, plus a chat announcement.
 */
package me.lanrorex.maskot.command

import co.aikar.commands.BaseCommand
import co.aikar.commands.annotation.CommandAlias
import co.aikar.commands.annotation.CommandPermission
import co.aikar.commands.annotation.Default
import co.aikar.commands.annotation.Subcommand
import com.sk89q.worldedit.WorldEdit
import com.sk89q.worldedit.bukkit.BukkitAdapter
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats
import com.sk89q.worldedit.function.operation.Operation
import com.sk89q.worldedit.function.operation.Operations
import com.sk89q.worldedit.math.BlockVector3
import com.sk89q.worldedit.session.ClipboardHolder
import me.lanrorex.Cuboid
import me.lanrorex.maskot.app
import me.lanrorex.maskot.bossBarColor
import me.lanrorex.maskot.centerBlockType
import me.lanrorex.maskot.eventData
import me.lanrorex.maskot.message
import me.lanrorex.maskot.needPoints
import me.lanrorex.maskot.schematic
import me.lanrorex.maskot.world
import me.lanrorex.maskot.data.EventData
import me.lanrorex.maskot.general.LocationSearchProcessor
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.Material
import org.bukkit.boss.BarStyle
import org.bukkit.entity.Player
import java.io.File
import java.io.FileInputStream

/**
 * The class-level permission applies to every subcommand below.
 */
@CommandAlias("mascot")
@CommandPermission("airdrops.access")
class MascotCommand : BaseCommand() {
    @Default
    @Subcommand("help")
    fun help(player: Player) {
        // Each configured line is sent separately after translating & colour codes; an empty or
        // missing list sends nothing.
        val tip = app.config.getStringList("messages.helpMessage")
        for (msg in tip) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg))
        }
    }

    @Subcommand("set")
    fun set(player: Player, type: String) {
        // Only set checks for a running event; spawn overwrites one instead.
        if (eventData != null) {
            player.sendMessage(message("messages.activeEvent"))
            return
        }

        // The schematic file is read off the main thread, and the world edit is handed back to the
        // main thread with runTask.
        app.server.scheduler.runTaskAsynchronously(app, Runnable {
            val f = File(app.dataFolder.absolutePath + '/' + schematic + ".schem")
            // If no clipboard format matches the file, the task ends silently and the player gets
            // no message.
            val format = ClipboardFormats.findByFile(f) ?: return@Runnable
            val reader = format.getReader(FileInputStream(f))
            val clipboard = reader.use { it.read() }
            try {
                val mascotLocation = player.location
                val weWorld = BukkitAdapter.adapt(player.location.world)
                // A limit of -1 lets the edit session change any number of blocks.
                val editSession = WorldEdit.getInstance().editSessionFactory.getEditSession(weWorld, -1)
                // Raising y also moves the origin used for the minimum and maximum points below,
                // so the search cuboid matches the pasted blocks.
                mascotLocation.y = mascotLocation.y + 1.0
                app.server.scheduler.runTask(app, Runnable {
                    val operation: Operation = ClipboardHolder(clipboard)
                        .createPaste(editSession)
                        .to(BlockVector3.at(mascotLocation.x, mascotLocation.y, mascotLocation.z))
                        .ignoreAirBlocks(true)
                        .build()
                    Operations.complete(operation)
                    editSession.flushSession()
                    val cords1 = LocationSearchProcessor.getMinimumPoint(mascotLocation, clipboard)
                    val cords2 = LocationSearchProcessor.getMaximumPoint(mascotLocation, clipboard)
                    // The cuboid spans the pasted schematic's bounds, so the centre-block search
                    // only looks inside the new structure.
                    val cuboid = Cuboid(
                        mascotLocation.world,
                        cords1.x.toInt(), cords1.y.toInt(), cords1.z.toInt(),
                        cords2.x.toInt(), cords2.y.toInt(), cords2.z.toInt()
                    )
                    // The first block of type centerBlockType marks the event location. Without
                    // one, the minimum corner is used instead.
                    val center = cuboid.find { it.type == centerBlockType }
                    val location = if (center != null) center.location else cords1
                    val bossBar =
                        Bukkit.createBossBar("Загрузка...", bossBarColor, BarStyle.SOLID)
                    // The three empty maps start the event with no recorded state, and needPoints
                    // is read from config at this moment.
                    eventData = EventData(
                        location,
                        needPoints,
                        mutableMapOf(),
                        mutableMapOf(),
                        mutableMapOf(),
                        bossBar
                    )
                    // Players who join later are not added to the bar here.
                    for (loadedPlayer in app.server.onlinePlayers) {
                        eventData!!.bossBar.addPlayer(loadedPlayer)
                    }
                    sendAirDropSpawnMessage(eventData!!)
                })
            } catch (e: Exception) {
                // This catch only covers work done before scheduling, because the runTask body
                // runs later.
                e.printStackTrace()
            }
        })
    }

    @Subcommand("clear")
    fun clear(player: Player) {
        player.sendMessage(message("messages.clearAirDrop"))
        // With no running event, the safe calls skip the bar and only eventData is reset.
        eventData?.bossBar?.removeAll()
        eventData = null
    }

    @Subcommand("spawn")
    fun spawn() {
        // Here the paste location comes from getSafeLocation in the configured world rather than
        // from a player.
        LocationSearchProcessor.getSafeLocation(world) { mascotLocation ->
            val f = File(app.dataFolder.absolutePath + '/' + schematic + ".schem")
            val format = ClipboardFormats.findByFile(f) ?: return@getSafeLocation
            val reader = format.getReader(FileInputStream(f))
            val clipboard = reader.use { it.read() }
            try {
                val weWorld = BukkitAdapter.adapt(mascotLocation.world)
                val editSession = WorldEdit.getInstance().editSessionFactory.getEditSession(weWorld, -1)
                mascotLocation.y = mascotLocation.y + 1.0
                app.server.scheduler.runTask(app, Runnable {
                    // Touch the chunk so it is loaded before pasting
                    mascotLocation.chunk.chunkKey
                    val operation: Operation = ClipboardHolder(clipboard)
                        .createPaste(editSession)
                        .to(BlockVector3.at(mascotLocation.x, mascotLocation.y, mascotLocation.z))
                        .ignoreAirBlocks(true)
                        .build()
                    Operations.complete(operation)
                    editSession.flushSession()
                    val cords1 = LocationSearchProcessor.getMinimumPoint(mascotLocation, clipboard)
                    val cords2 = LocationSearchProcessor.getMaximumPoint(mascotLocation, clipboard)
                    val cuboid = Cuboid(mascotLocation.world,
                        cords1.x.toInt(), cords1.y.toInt(), cords1.z.toInt(),
                        cords2.x.toInt(), cords2.y.toInt(), cords2.z.toInt()
                    )
                    val center = cuboid.find { it.type == centerBlockType }
                    if (center != null) {
                        // Unlike set, spawn removes the marker block. Passing false changes it to
                        // air without applying block physics.
                        center.location.block.setType(Material.AIR, false)
                    }
                    val location = if (center != null) center.location else cords1
                    val bossBar =
                        Bukkit.createBossBar("Загрузка...", bossBarColor, BarStyle.SOLID)
                    // A running event is replaced; its bar is taken from all players first.
                    eventData?.bossBar?.removeAll()
                    eventData = EventData(
                        location,
                        needPoints,
                        mutableMapOf(),
                        mutableMapOf(),
                        mutableMapOf(),
                        bossBar
                    )
                    for (loadedPlayer in app.server.onlinePlayers) {
                        eventData!!.bossBar.addPlayer(loadedPlayer)
                    }
                    sendAirDropSpawnMessage(eventData!!)
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Subcommand("reload")
    fun reload(player: Player) {
        // A running event keeps the needPoints value it was created with; only later events pick
        // up a changed value.
        app.reloadConfig()
        app.updateAirDropsConfig()
        player.sendMessage(message("messages.reloaded"))
    }
}
