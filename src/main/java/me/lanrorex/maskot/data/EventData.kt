/*
 * Mutable state of one event: location, required points, per-name tallies in players, kills and
 * deaths, boss bar and disabled flag.
 */
package me.lanrorex.maskot.data

import org.bukkit.Location
import org.bukkit.boss.BossBar

data class EventData(
    var location: Location,
    var needPoints: Long,
    var players: MutableMap<String, Long>,
    val kills: MutableMap<String, Long>,
    val deaths: MutableMap<String, Long>,
    var bossBar: BossBar,
    var disable: Boolean = false
)
