// Stand-in for the Bukkit API (not served here): prints every change of the bar.
package org.bukkit.boss;

import org.bukkit.entity.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Bukkit's BossBar interface, this stub class shows nothing to players and only prints each
 * change to standard output.
 */
public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private BarColor color;

    public BossBar(String title, BarColor color) {
        this.title = title;
        this.color = color;
        System.out.println("[boss bar] created: " + title + " (" + color + ")");
    }

    public void addPlayer(Player player) {
        players.add(player);
        System.out.println("[boss bar] shown to " + player.getName());
    }

    public void removeAll() {
        System.out.println("[boss bar] removed from " + players.stream().map(Player::getName).toList());
        players.clear();
    }

    public void setTitle(String title) {
        if (!title.equals(this.title)) System.out.println("[boss bar] title: " + title);
        this.title = title;
    }

    public BarColor getColor() { return color; }

    public void setColor(BarColor color) {
        this.color = color;
        System.out.println("[boss bar] colour: " + color);
    }
}
