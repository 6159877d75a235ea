// Stand-in for the Bukkit API's InventoryClickEvent: a player clicks a slot of its open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
  private final Player who;
  private final Inventory inventory;
  private final int slot;
  private final ClickType click;
  private boolean cancelled;

  public InventoryClickEvent(Player who, Inventory inventory, int slot, ClickType click) {
    this.who = who;
    this.inventory = inventory;
    this.slot = slot;
    this.click = click;
  }

  public Inventory getInventory() {
    return this.inventory;
  }

  public ItemStack getCurrentItem() {
    return this.inventory.getItem(this.slot);
  }

  public Player getWhoClicked() {
    return this.who;
  }

  public int getSlot() {
    return this.slot;
  }

  public ClickType getClick() {
    return this.click;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }
}
