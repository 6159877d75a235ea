// Stand-in for the Bukkit API's InventoryClickEvent: a player clicks a slot of its open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
  private final Player who;
  private final Inventory inventory;
  private final int rawSlot;
  private final ClickType click;
  private boolean cancelled;

  public InventoryClickEvent(Player who, Inventory inventory, int rawSlot, ClickType click) {
    this.who = who;
    this.inventory = inventory;
    this.rawSlot = rawSlot;
    this.click = click;
  }

  public Inventory getInventory() {
    return this.inventory;
  }

  public ItemStack getCurrentItem() {
    return (this.rawSlot < this.inventory.getSize() ? this.inventory : this.who.getInventory()).getItem(getSlot());
  }

  public Player getWhoClicked() {
    return this.who;
  }

  /** The slot in the clicked inventory: the open one, or past its size the player's own. */
  public int getSlot() {
    return this.rawSlot < this.inventory.getSize() ? this.rawSlot : this.rawSlot - this.inventory.getSize();
  }

  public int getRawSlot() {
    return this.rawSlot;
  }

  public ClickType getClick() {
    return this.click;
  }

  public void setCancelled(boolean cancelled) {
    // The flag is stored, but this stub has no isCancelled, unlike Bukkit.
    this.cancelled = cancelled;
  }
}
