// Stand-in for the Bukkit API's ItemStack: an item type with its display meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
  private final Material type;
  private ItemMeta meta = new ItemMeta();

  public ItemStack(Material type) {
    this(type, 1, (short)0);
  }

  public ItemStack(Material type, int amount, short data) {
    // This stub ignores amount and data, while Bukkit keeps both.
    this.type = type;
  }

  public Material getType() {
    return this.type;
  }

  public ItemMeta getItemMeta() {
    return this.meta;
  }

  public void setItemMeta(ItemMeta meta) {
    this.meta = meta;
  }
}
