/*
 * Broadcasts the configured spawn announcement to every online player, with %coordinates% replaced
 * by the event location and & colour codes translated.
 */
package me.lanrorex.maskot.command

import me.lanrorex.maskot.app
import me.lanrorex.maskot.toChat
import me.lanrorex.maskot.data.EventData
import org.bukkit.ChatColor

fun sendAirDropSpawnMessage(data: EventData) {
    val tip = app.config.getStringList("messages.eventSpawn").map {
        ChatColor.translateAlternateColorCodes(
            '&',
            it.replace("%coordinates%", data.location.toChat())
        )
    }
    app.server.onlinePlayers.forEach {
        // Each player receives all lines in one varargs sendMessage call.
        it.sendMessage(*tip.toTypedArray())
    }
}
