// Stand-in for the Bukkit API's Player: a player of the stand-in server, who prints what it sees.
package org.bukkit.entity;

import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Bukkit's Player is an interface, but this stub is a concrete class.
 */
public class Player extends CommandSender {
  private final EntityPlayer handle;
  private final Inventory inventory = new Inventory(36, "Inventory");
  private Inventory open;

  public Player(String name) {
    super(name, false);
    this.handle = new EntityPlayer(name);
  }

  public EntityPlayer getHandle() {
    return this.handle;
  }

  public Inventory getInventory() {
    return this.inventory;
  }

  public Inventory getOpenInventory() {
    return this.open;
  }

  public void openInventory(Inventory inv) {
    this.open = inv;
    Bukkit.getServer().print(getName() + " opens " + inv.getName());
    for (int slot = 0; slot < inv.getSize(); slot++) {
      ItemStack item = inv.getItem(slot);
      if (item != null && item.getItemMeta().getDisplayName() != null) {
        ItemMeta meta = item.getItemMeta();
        StringBuilder line = new StringBuilder("  " + slot + " " + item.getType() + " " + meta.getDisplayName());
        for (String lore : meta.getLore()) {
          line.append(" | ").append(lore);
        }
        Bukkit.getServer().print(line.toString());
      }
    }
  }

  public void closeInventory() {
    this.open = null;
    Bukkit.getServer().print(getName() + " closes the inventory");
  }

  public void setResourcePack(String url) {
    // This stub only prints the URL, while Bukkit sends the pack to the client.
    Bukkit.getServer().print(getName() + " gets the resource pack " + url);
  }
}
