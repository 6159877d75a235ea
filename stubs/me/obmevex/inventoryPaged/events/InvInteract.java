// Replacement for the paged-menu plug-in's InvInteract: a click on an item of one of its menus.
package me.obmevex.inventoryPaged.events;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class InvInteract extends PlayerEvent {
  private final JavaPlugin plugin;
  private final String name;
  private final int slot;
  private final int page;
  private final ItemStack item;
  private final ClickType click;

  public InvInteract(Player player, JavaPlugin plugin, String name, int slot, int page, ItemStack item, ClickType click) {
    super(player);
    this.plugin = plugin;
    this.name = name;
    this.slot = slot;
    this.page = page;
    this.item = item;
    this.click = click;
  }

  public JavaPlugin getPlugin() {
    return this.plugin;
  }

  public String getInvConfigName() {
    return this.name;
  }

  public Integer getSlot() {
    return this.slot;
  }

  public Integer getCurrentPage() {
    return this.page;
  }

  public ItemStack getClickedItem() {
    return this.item;
  }

  public ClickType getClick() {
    return this.click;
  }
}
