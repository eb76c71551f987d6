/*
 * Counts timeStep down once per run and alternates the event bar between blue on even values and
 * red on odd values. At zero it calls onEnd with true and cancels itself.
 */
package me.lanrorex.maskot.task

import me.lanrorex.maskot.eventData
import org.bukkit.boss.BarColor
import org.bukkit.scheduler.BukkitRunnable
import java.util.function.Consumer

class BossBarDeleteTask(val onEnd: Consumer<Boolean>) : BukkitRunnable() {

    /**
     * 40 runs, about two seconds when run every tick.
     */
    var timeStep: Int = 40

    override fun run() {
        timeStep--
        eventData?.also {
            it.bossBar.color = if (timeStep % 2 == 0) {
                BarColor.BLUE
            } else {
                BarColor.RED
            }
        }
        if (timeStep == 0) {
            onEnd.accept(true)
            cancel()
        }
    }

}
