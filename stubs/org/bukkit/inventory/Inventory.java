// Stand-in for the Bukkit API's Inventory: a titled chest of slots.
package org.bukkit.inventory;

public class Inventory {
  private final ItemStack[] items;
  private final String title;

  public Inventory(int size, String title) {
    this.items = new ItemStack[size];
    this.title = title;
  }

  public String getName() {
    return this.title;
  }

  public int getSize() {
    return this.items.length;
  }

  public ItemStack getItem(int slot) {
    return this.items[slot];
  }

  public void setItem(int slot, ItemStack item) {
    this.items[slot] = item;
  }
}
