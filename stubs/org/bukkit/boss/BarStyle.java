// Stand-in for the Bukkit API (not served here).
package org.bukkit.boss;

public enum BarStyle { SOLID }
