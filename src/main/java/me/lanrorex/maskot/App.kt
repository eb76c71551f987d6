/*
 * Plugin entry point that loads config-driven settings into the shared top-level variables and
 * starts the plugin's recurring work. On enable it keeps itself in the global app, writes the
 * default config, registers the command and player listener, and starts the boss bar task. It then
 * schedules a spawning task chosen by settings.spawning.type. On disable it clears the players
 * from the current event's boss bar, if one exists.
 */
package me.lanrorex.maskot

import co.aikar.commands.BukkitCommandManager
import me.lanrorex.maskot.command.MascotCommand
import me.lanrorex.maskot.exception.ConfigUpdateException
import me.lanrorex.maskot.handler.PlayerHandler
import me.lanrorex.maskot.task.BossBarUpdateTask
import me.lanrorex.maskot.task.DateTask
import me.lanrorex.maskot.task.TimerTask
import org.bukkit.Material
import org.bukkit.boss.BarColor
import org.bukkit.plugin.java.JavaPlugin

class App : JavaPlugin() {

    override fun onEnable() {
        logger.info("Successful check system! Run plugin...")
        // Must come first, because the tasks and helpers below reach the plugin and its config
        // through this global.
        app = this
        saveDefaultConfig()
        BukkitCommandManager(this).registerCommand(MascotCommand())
        BossBarUpdateTask().runTaskTimer(app, 0L, 20L)
        updateAirDropsConfig()
        server.pluginManager.registerEvents(PlayerHandler(), this)
        // Only the exact values EVERY and DATE schedule anything, so any other type leaves
        // spawning off with no warning.
        if (config.getBoolean("settings.spawning.enable")) {
            if (config.getString("settings.spawning.type") == "EVERY") {
                logger.info("Run Spawning task at ${config.getLong("settings.spawning.time")} ticks!")
                // The period is read in ticks, so a value of 1200 fires about once a minute at 20
                // ticks per second.
                TimerTask().runTaskTimer(app, 0L, config.getLong("settings.spawning.time"))
            }
            if (config.getString("settings.spawning.type") == "DATE") {
                val hour = config.getInt("settings.spawning.hour")
                val minute = config.getInt("settings.spawning.minute")
                val timeZone: String? = config.getString("settings.spawning.timeZone")
                // Without a time zone no DATE task is started at all.
                if (timeZone != null) {
                    // Checked every 20 ticks (about once a second), so the task itself must decide
                    // when the configured hour and minute have come.
                    DateTask(hour, minute, timeZone).runTaskTimer(app, 0L, 20L)
                    logger.info("Run Spawning task at ($timeZone) $hour hour $minute minute")
                }
            }
        }
    }

    override fun onDisable() {
        eventData?.bossBar?.removeAll()
    }

    fun updateAirDropsConfig() {
        try {
            // Numeric reads below do not throw on a missing key; only the missing strings here and
            // unknown enum names can abort the load.
            world = config.getString("settings.world") ?: throw ConfigUpdateException("Не найден параметр: settings.world")
            areaRadius = config.getDouble("settings.areaRadius")
            protectRadius = config.getInt("settings.protectRadius")
            schematic = config.getString("settings.schematic") ?: throw ConfigUpdateException("Не найден параметр: settings.schematic")
            givePointRadius = config.getLong("settings.givePointRadius")
            needPoints = config.getLong("settings.needPoints")
            pointsPerSeconds = config.getLong("settings.pointsPerSecond")
            pointsPerKill = config.getLong("settings.pointsPerKill")
            // An unknown material name makes valueOf throw IllegalArgumentException, which the
            // catch below also handles.
            centerBlockType = Material.valueOf(config.getString("settings.centerBlockType") ?: throw ConfigUpdateException("Не найден параметр: settings.centerBlockType"))
            bossBarColor = BarColor.valueOf(config.getString("settings.bossBarColor") ?: throw ConfigUpdateException("Не найден параметр: settings.bossBarColor"))
        } catch (ex: Exception) {
            // Any failure logs its message and disables the whole plugin rather than running with
            // partly loaded settings.
            logger.warning(ex.localizedMessage)
            app.server.pluginManager.disablePlugin(this)
        }
    }

}
