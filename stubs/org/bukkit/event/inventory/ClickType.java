// Stand-in for the Bukkit API's ClickType: how a slot was clicked.
package org.bukkit.event.inventory;

public enum ClickType {
  /**
   * This stub has only three of Bukkit's click types.
   */
  LEFT, RIGHT, DOUBLE_CLICK
}
