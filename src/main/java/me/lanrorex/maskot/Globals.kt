/*
 * Shared top-level state for the whole plugin, plus small formatting helpers. The plain variables
 * hold defaults that App.updateAirDropsConfig overwrites from the config.
 */
package me.lanrorex.maskot

import me.lanrorex.maskot.data.EventData
import org.bukkit.ChatColor
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.boss.BarColor

/**
 * Reading this before onEnable assigns it throws UninitializedPropertyAccessException.
 */
lateinit var app: App
var world = "world"
var areaRadius = 5000.0
var protectRadius = 30
var schematic = "event"
var givePointRadius: Long = 10
var needPoints: Long = 100
var pointsPerSeconds: Long = 1
var pointsPerKill: Long = 10
var centerBlockType = Material.BEDROCK
var bossBarColor = BarColor.GREEN
/**
 * Null while no event is running; callers use safe calls.
 */
var eventData: EventData? = null

fun Location.toChat(): String {
    // toInt truncates toward zero, so x = -3.7 shows as -3, not the block coordinate -4.
    return "${x.toInt()} ${y.toInt()} ${z.toInt()}"
}

/**
 * Uses '&' colour codes; the default text is used only when the key is missing.
 */
fun message(id: String, default: String = "nullable config value"): String =
    ChatColor.translateAlternateColorCodes('&', app.config.getString(id) ?: default)

fun configValue(id: String, defaultValue: Long = 0): Long = app.config.getLong(id, defaultValue)
