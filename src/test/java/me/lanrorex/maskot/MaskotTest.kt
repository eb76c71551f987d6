/*
 * Runs the plugin end to end on the Server from the org.bukkit package. Each test writes or edits
 * config.yml in a fresh folder, loads the plugin, then feeds console lines and ticks the scheduler
 * itself. All that players would see is printed, so tests capture System.out and check exact lines
 * or ordered runs of lines. The top-level eventData is the state the tests poll and inspect. It
 * outlives a server, so restore() clears it after each test.
 */
package me.lanrorex.maskot

import org.bukkit.Material
import org.bukkit.Server
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone

/** Each test loads the plugin on the stand-in server and plays the console's part. */
class MaskotTest {
    @TempDir
    lateinit var dir: File
    private val out = ByteArrayOutputStream()
    private val stdout = System.out
    private lateinit var server: Server
    /**
     * Server.load puts the plugin's folder at plugins/ plus the name from plugin.yml, so this path
     * holds only while that name is Maskot.
     */
    private val config get() = File(dir, "plugins/Maskot/config.yml")

    @BeforeEach
    fun capture() = System.setOut(PrintStream(out, true, Charsets.UTF_8))

    @AfterEach
    fun restore() {
        System.setOut(stdout)
        // eventData is top-level, so without this a later test's until { eventData != null } could
        // pass at once on a leftover event.
        eventData = null
    }

    /** Starts the server; with edits, config.yml is the bundled one with those texts replaced. */
    private fun start(vararg edits: Pair<String, String>) {
        config.parentFile.mkdirs()
        // With no edits nothing is written here and the plugin writes its own default, which the
        // first test compares with the bundled file.
        if (edits.isNotEmpty()) edit(javaClass.getResource("/config.yml")!!.readText(), *edits)
        javaClass.getResourceAsStream("/event.schem")!!.use { File(config.parentFile, "event.schem").outputStream().use(it::copyTo) }
        server = Server(dir)
        server.load()
    }

    /**
     * The fold applies each pair in turn. assertTrue fails, naming the searched text, when a
     * replacement changed nothing, so a drifted config cannot silently skip an edit. The default
     * text rereads the file, so reload tests can change it under a running plugin.
     */
    private fun edit(text: String = config.readText(), vararg edits: Pair<String, String>) =
        config.writeText(edits.fold(text) { t, (from, to) -> t.replace(from, to).also { assertTrue(it != t, from) } })

    private fun run(vararg lines: String) = lines.forEach(server::console)

    private fun tick(ticks: Int) = repeat(ticks) { server.scheduler.tick() }

    /**
     * Polls with one tick and a 1 ms sleep per round, failing after ten seconds of wall time
     * rather than after a count of ticks.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end, "timed out")
            tick(1)
            Thread.sleep(1)
        }
    }

    private fun output() = out.toString(Charsets.UTF_8)

    private fun count(text: String) = output().lines().count { it == text }

    private fun block(x: Int, y: Int, z: Int) = server.getWorld("world")!!.getBlockAt(x, y, z).type

    /** Steve, an op at 0 64 0, sets the event: it stands at 0 65 0. */
    private fun set() {
        // The trailing x fills set's String argument; without it the command manager prints usage
        // instead, as the set test checks.
        run("join Steve", "op Steve", "as Steve mascot set x")
        until { eventData != null }
    }

    @Test
    fun `start writes the default config and registers the command`() {
        start()
        assertEquals(javaClass.getResource("/config.yml")!!.readText(), config.readText())
        assertTrue(app.isEnabled)
        // The console is not a Player, so the manager refuses before the method runs; the reply
        // still shows mascot was registered.
        run("mascot clear")
        assertTrue("This command can only be used by a player." in output())
    }

    @Test
    fun `a bad setting at start logs a warning and disables the plugin`() {
        start("bossBarColor: GREEN" to "bossBarColor: PINKISH")
        assertTrue("[WARNING] [Maskot] No enum constant org.bukkit.boss.BarColor.PINKISH" in output())
        assertFalse(app.isEnabled)
    }

    @Test
    fun `help shows the help lines to a player with the permission only`() {
        start()
        run("join Steve", "op Steve", "join Alex", "as Steve mascot", "as Steve mascot help", "as Alex mascot help")
        // Both the bare mascot, which runs the @Default method, and mascot help print the header,
        // hence two.
        assertEquals(2, count("[Steve] §6Маскот §7- команды:"))
        assertTrue("[Alex] I'm sorry, but you do not have permission to perform this command." in output())
        assertFalse("[Alex] §6" in output())
    }

    @Test
    fun `set pastes the schematic above the player and starts the event once`() {
        start()
        run("join Steve", "op Steve", "as Steve mascot set")
        assertTrue("[Steve] Usage: /mascot set <type>" in output())
        set()
        assertEquals(listOf(Material.BEDROCK, Material.GLASS, Material.GOLD_BLOCK, Material.AIR),
            listOf(block(0, 65, 0), block(1, 65, -1), block(0, 66, 0), block(1, 66, 1)))
        assertEquals("0 65 0", eventData!!.location.toChat())
        assertTrue("[boss bar] shown to Steve\n[Steve] §6Маскот появился!\n[Steve] §7Координаты: §e0 65 0" in output())
        run("as Steve mascot set x")
        assertTrue("[Steve] §cИвент уже идёт!" in output())
    }

    @Test
    fun `spawn finds dry free ground within areaRadius and removes the centre block`() {
        start("areaRadius: 5000.0" to "areaRadius: 1")
        // Of the columns -1..1, only 1 1 has dry ground under free space: water and a block above stop the others.
        val world = server.getWorld("world")!!
        world.setType(-1, 63, -1, Material.WATER)
        world.setType(2, 63, -1, Material.WATER)
        world.setType(-1, 64, 1, Material.STONE)
        // The event set far off is replaced, and its bar removed.
        run("join Steve", "op Steve", "tp Steve 50 64 50", "as Steve mascot set x")
        until { eventData != null }
        run("mascot spawn")
        until { eventData!!.location.blockX == 1 }
        assertEquals("1 64 1", eventData!!.location.toChat())
        assertTrue("[boss bar] removed from [Steve]\n[boss bar] shown to Steve" in output())
        assertEquals(listOf(Material.AIR, Material.GLASS), listOf(block(1, 64, 1), block(2, 64, 2)))
        assertTrue("[Steve] §7Координаты: §e1 64 1" in output())
    }

    @Test
    fun `clear removes the event and its boss bar`() {
        start()
        set()
        run("as Steve mascot clear")
        assertTrue("[Steve] §aИвент убран.\n[boss bar] removed from [Steve]" in output())
        assertNull(eventData)
    }

    @Test
    fun `reload reads config yml again, and a bad value disables the plugin`() {
        start()
        // Changed on disk after start, so the running plugin keeps 100 until the reload below;
        // only the second set shows the limit of 7.
        edit(edits = arrayOf("needPoints: 100" to "needPoints: 7"))
        set()
        run("as Steve mascot clear", "as Steve mascot reload")
        assertTrue("[Steve] §aКонфиг перезагружен." in output())
        run("as Steve mascot set x")
        until { "[Steve] action bar: §eОчки: 1/7" in output() }
        edit(edits = arrayOf("bossBarColor: GREEN" to "bossBarColor: PINKISH"))
        run("as Steve mascot reload")
        assertTrue("[WARNING] [Maskot] No enum constant org.bukkit.boss.BarColor.PINKISH" in output())
        assertFalse(app.isEnabled)
    }

    @Test
    fun `players near the event get points each second and the boss bar shows the leader`() {
        start()
        set()
        // Alex stands about 20.02 blocks from the centre 0 65 0, outside givePointRadius 10, while
        // Steve at 0 64 0 is 1 away, so only Steve scores.
        run("join Alex", "tp Alex 20 64 0")
        // 40 ticks are two seconds at one point per second, so Steve shows 2.
        tick(40)
        assertTrue("[Steve] action bar: §eОчки: 2/100" in output())
        assertTrue("[boss bar] title: §6Маскот §e0 65 0 §7| Лидер: §eSteve §7(2)" in output())
        assertNull(eventData!!.players["Alex"])
    }

    @Test
    fun `the winner is announced once, rewarded, and the bar fades out for 40 ticks`() {
        start("needPoints: 100" to "needPoints: 2")
        set()
        until { eventData == null }
        tick(60)
        assertEquals(1, count("[Steve] §6Ивент окончен! Победитель: §eSteve"))
        assertEquals(1, count("[Steve] §7Очки: §e2 §7Убийства: §e0 §7Смерти: §e0"))
        // The reply carries no player prefix, so the console dispatched the reward, and no give
        // command exists here; one such line shows the reward ran once.
        assertEquals(1, count("Unknown command: give Steve diamond 16"))
        assertEquals(20, count("[boss bar] colour: BLUE"))
        assertEquals(20, count("[boss bar] colour: RED"))
        assertTrue(output().endsWith("[boss bar] colour: BLUE\n[boss bar] removed from [Steve]\n"))
    }

    @Test
    fun `a kill counts for the killer and a death without killer only for the victim`() {
        start()
        set()
        // Points may already have grown after set, and ?: 0 covers no entry yet; no tick runs
        // below, so only the kill adds to them.
        val points = eventData!!.players["Steve"] ?: 0
        // Alex dies to Steve, giving Steve one kill and pointsPerKill 10 points; then Steve dies
        // with no killer, which adds only a death.
        run("join Alex", "kill Alex Steve", "kill Steve")
        eventData!!.run {
            assertEquals(mapOf("Steve" to 1L), kills)
            assertEquals(points + 10, players["Steve"])
            assertEquals(mapOf("Alex" to 1L, "Steve" to 1L), deaths)
        }
    }

    @Test
    fun `clicks are cancelled within protectRadius while protection is enabled`() {
        start()
        set()
        // With protectRadius 30 around 0 65 0, 0 65 30 lies exactly 30 away and is cancelled while
        // 31 is allowed, so the bound is inclusive.
        run("click Steve 0 65 30", "click Steve 0 65 31")
        edit(edits = arrayOf("protectEnabled: true" to "protectEnabled: false"))
        run("as Steve mascot reload", "click Steve 0 65 1")
        assertTrue("click 0 65 30: cancelled\nclick 0 65 31: allowed" in output())
        assertTrue("click 0 65 1: allowed" in output())
    }

    @Test
    fun `a player joining during the event gets the boss bar`() {
        start()
        set()
        run("join Bob")
        assertTrue("Bob joined\n[boss bar] shown to Bob" in output())
    }

    @Test
    fun `timed spawning spawns at start and every time ticks`() {
        start("enable: false" to "enable: true", "time: 72000" to "time: 100")
        run("join Steve")
        until { count("[Steve] §6Маскот появился!") == 1 }
        // 80 ticks after the first spawn stay under the 100-tick period, so no second spawn yet.
        tick(80)
        assertEquals(1, count("[Steve] §6Маскот появился!"))
        until { count("[Steve] §6Маскот появился!") == 2 }
        assertEquals(1, count("[boss bar] removed from [Steve]"))
    }

    @Test
    fun `daily spawning spawns at hour and minute of its time zone`() {
        // The JVM zone is UTC while the config names Asia/Tokyo, nine hours ahead, so the hour
        // matches only if the configured zone is used.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Near a minute's end it waits, so the minute read below stays current while the plugin
        // checks it; seconds agree in both zones, whose offset is whole hours.
        if (LocalTime.now().second > 56) Thread.sleep(4000)
        val now = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
        // The "# now" YAML comment makes each replacement differ from the original even at hour 18
        // or minute 0, so edit()'s no-change check holds.
        start("enable: false" to "enable: true", "type: EVERY" to "type: DATE", "hour: 18" to "hour: ${now.hour} # now",
            "minute: 0" to "minute: ${now.minute} # now", "Europe/Moscow" to "Asia/Tokyo")
        run("join Steve")
        until { eventData != null }
        assertTrue("[Steve] §6Маскот появился!" in output())
    }

    @Test
    fun `stop removes the boss bar`() {
        start()
        set()
        run("stop")
        assertTrue(output().endsWith("[boss bar] removed from [Steve]\n"))
        assertFalse(app.isEnabled)
    }
}
