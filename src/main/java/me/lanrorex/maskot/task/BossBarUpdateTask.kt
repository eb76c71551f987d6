/*
 * Drives an active event on each run. It finds the points leader and ends the event once the
 * leader reaches needPoints. It awards pointsPerSeconds to players within givePointRadius of the
 * event location, shows each scoring player their count on the action bar, and refreshes the boss
 * bar title. Ending the event sets disable, broadcasts messages.eventEnd, runs the win commands
 * and starts BossBarDeleteTask, which later clears eventData.
 */
package me.lanrorex.maskot.task

import me.lanrorex.maskot.app
import me.lanrorex.maskot.givePointRadius
import me.lanrorex.maskot.message
import me.lanrorex.maskot.pointsPerSeconds
import me.lanrorex.maskot.toChat
import org.bukkit.ChatColor
import org.bukkit.scheduler.BukkitRunnable

class BossBarUpdateTask : BukkitRunnable() {

    override fun run() {
        // The local copy shadows the top-level property, so the whole run works on one event even
        // if the global is cleared meanwhile.
        val eventData = me.lanrorex.maskot.eventData ?: return

        // After a win, disable makes every later run stop here until the delete task sets
        // eventData to null.
        if (eventData.disable) return

        // The sort is stable, so among equal scores the first entry in map iteration order becomes
        // the leader.
        val top =
            eventData.players.entries.sortedByDescending { it.value }.getOrNull(0)

        if (top != null && top.value >= eventData.needPoints) {
            val toSend = app.config.getStringList("messages.eventEnd").map {
                ChatColor.translateAlternateColorCodes(
                    '&',
                    it.replace("%points%", top.value.toString()).replace("%name%", top.key)
                        .replace("%kills%", eventData.kills[top.key]?.toString() ?: "0")
                        .replace("%deaths%", eventData.deaths[top.key]?.toString() ?: "0")
                )
            }
            app.server.onlinePlayers.forEach {
                it.sendMessage(*toSend.toTypedArray())
            }

            // Each configured command runs as the console, with %name% replaced by the winner.
            app.config.getStringList("settings.commandsOnWin").forEach {
                app.server.dispatchCommand(app.server.consoleSender, it.replace("%name%", top.key))
            }
            eventData.disable = true

            // The task runs every tick. After 40 runs it removes all players from the bar and
            // clears the global event.
            BossBarDeleteTask {
                eventData.bossBar.removeAll()
                me.lanrorex.maskot.eventData = null
            }.runTaskTimer(app, 0L, 1L)

        }

        eventData.location.getNearbyPlayers(givePointRadius.toDouble()).forEach {
            // For example, with pointsPerSeconds 2 a player who stays nearby for 3 runs gains 6
            // points.
            eventData.players[it.name] = (eventData.players.getOrPut(it.name) { 0L }) + pointsPerSeconds
        }

        app.server.onlinePlayers.forEach {
            // Only players who already have a score entry get an action bar.
            if (eventData.players[it.name] != null) {
                val count = eventData.players[it.name]!!

                it.sendActionBar(
                    ChatColor.translateAlternateColorCodes(
                        '&',
                        message("messages.actionBarText")
                            .replace("%count%", count.toString())
                            .replace("%need%", eventData.needPoints.toString())
                    )
                )
            }
        }


        // top was taken before this run's awards, so the title shows the leader as of the start of
        // the run.
        eventData.bossBar.setTitle(
            ChatColor.translateAlternateColorCodes(
                '&',
                message("messages.bossBarText").replace("%location%", eventData.location.toChat())
                    .replace("%topName%", top?.key ?: "§cНет Лидера")
                    .replace("%topCount%", top?.value?.toString() ?: "0")
            )
        )
    }

}
