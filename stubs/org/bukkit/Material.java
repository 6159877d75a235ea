// Stand-in for the Bukkit API's Material: the 1.12 item types the plug-in uses.
package org.bukkit;

public enum Material {
  AIR, ARROW, BARRIER, JUKEBOX, REDSTONE, STAINED_GLASS_PANE, GOLD_RECORD, GREEN_RECORD,
  RECORD_3, RECORD_4, RECORD_5, RECORD_6, RECORD_7, RECORD_8, RECORD_9, RECORD_10, RECORD_11, RECORD_12
}
