// Stand-in for the Bukkit API (not served here): only players die on the stand-in server.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class EntityDeathEvent {
    private final Player entity;

    public EntityDeathEvent(Player entity) { this.entity = entity; }

    public Player getEntity() { return entity; }
}
