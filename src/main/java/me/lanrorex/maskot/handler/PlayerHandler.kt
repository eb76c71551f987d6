/*
 * Listens for three Bukkit events and reacts only while the shared top-level eventData is
 * non-null. It cancels block interactions near the event location, counts kills, points and deaths
 * per player name in the event maps, and adds joining players to the event boss bar.
 */
package me.lanrorex.maskot.handler

import me.lanrorex.maskot.app
import me.lanrorex.maskot.eventData
import me.lanrorex.maskot.pointsPerKill
import me.lanrorex.maskot.protectRadius
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent

class PlayerHandler : Listener {

    @EventHandler
    fun handle(event: PlayerInteractEvent) {
        // Protection applies only while an event exists and the config flag
        // settings.protectEnabled is true.
        if (eventData != null && app.config.getBoolean("settings.protectEnabled")) {
            // Interactions with no clicked block, such as clicking air, are never cancelled.
            event.clickedBlock ?: return
            // Worlds are compared first because Location.distance throws for locations in
            // different worlds.
            if (event.player.location.world.name == eventData!!.location.world.name) {
                if (event.clickedBlock!!.location.distance(eventData!!.location) <= protectRadius) {
                    event.isCancelled = true
                }
            }
        }
    }

    @EventHandler
    fun handle(event: EntityDeathEvent) {
        // Only player deaths are tallied.
        if (event.entity.type != EntityType.PLAYER) return
        if (event.entity.killer != null) {
            val player = event.entity.killer
            if (player != null) {
                if (player.type == EntityType.PLAYER) {
                    eventData?.run {
                        // Each kill adds 1 kill and pointsPerKill points, so with pointsPerKill 5
                        // a player on 10 points moves to 15.
                        kills[player.name] = (kills.getOrPut(player.name) { 0L }) + 1L
                        players[player.name] =
                            (players.getOrPut(player.name) { 0L }) + pointsPerKill
                    }
                }
            }
        }
        // The death counts even when there is no killer, as long as an event is active.
        eventData?.run {
            deaths[event.entity.name] = (deaths.getOrPut(event.entity.name) { 0L }) + 1L
        }
    }

    @EventHandler
    fun handle(event: PlayerJoinEvent) {
        if (eventData != null) {
            eventData!!.bossBar.addPlayer(event.player)
        }
    }
}
