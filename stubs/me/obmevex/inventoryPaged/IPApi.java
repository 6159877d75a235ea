// Replacement for the paged-menu plug-in's IPApi: named menus whose list entries are paged behind arrows.
package me.obmevex.inventoryPaged;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.obmevex.inventoryPaged.events.InvInteract;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class IPApi {
  private static final IPApi API = new IPApi();

  private final Map<JavaPlugin, Map<String, Menu>> menus = new HashMap<>();
  /** Each inventory that getInv made, with its menu's name and page. */
  private final Map<Inventory, Object[]> made = new WeakHashMap<>();

  static class Menu {
    String title;
    int listRows;
    int controlRows;
    ItemStack prevItem;
    int prevSlot;
    ItemStack nextItem;
    int nextSlot;
    Map<Integer, ItemStack> customItems = new HashMap<>();
    List<ItemStack> list = new ArrayList<>();
  }

  public static IPApi getApi() {
    return API;
  }

  public void registerPlugin(JavaPlugin plugin) {
    Bukkit.getPluginManager().registerEvents(new Listener() {
      @EventHandler
      public void onClick(InventoryClickEvent e) {
        Object[] page = IPApi.this.made.get(e.getInventory());
        if (page == null || page[0] != plugin) {
          return;
        }
        e.setCancelled(true);
        if (e.getCurrentItem() != null && e.getRawSlot() < e.getInventory().getSize()) {
          Bukkit.getPluginManager().callEvent(new InvInteract(e.getWhoClicked(), plugin, (String)page[1], e.getSlot(), (Integer)page[2], e.getCurrentItem(), e.getClick()));
        }
      }
    }, plugin);
  }

  private Menu menu(JavaPlugin plugin, String name) {
    return this.menus.computeIfAbsent(plugin, k -> new HashMap<>()).computeIfAbsent(name, k -> new Menu());
  }

  public void createInv(JavaPlugin plugin, String name, String title, int listRows, int controlRows, ItemStack prevItem, int prevSlot, ItemStack nextItem, int nextSlot) {
    Menu menu = menu(plugin, name);
    menu.title = title;
    menu.listRows = listRows;
    menu.controlRows = controlRows;
    menu.prevItem = prevItem;
    menu.prevSlot = prevSlot;
    menu.nextItem = nextItem;
    menu.nextSlot = nextSlot;
  }

  public void setCustomItems(JavaPlugin plugin, String name, Map<Integer, ItemStack> items) {
    menu(plugin, name).customItems = items;
  }

  public void setList(JavaPlugin plugin, String name, List<ItemStack> items) {
    menu(plugin, name).list = items;
  }

  public Inventory getInv(JavaPlugin plugin, String name, int page) {
    Menu menu = menu(plugin, name);
    int perPage = menu.listRows * 9;
    Inventory inv = Bukkit.createInventory(null, (menu.listRows + menu.controlRows) * 9, menu.title);
    for (Map.Entry<Integer, ItemStack> e : menu.customItems.entrySet()) {
      inv.setItem(e.getKey(), e.getValue());
    }
    for (int i = 0; i < perPage && (page - 1) * perPage + i < menu.list.size(); i++) {
      inv.setItem(i, menu.list.get((page - 1) * perPage + i));
    }
    if (page > 1) {
      inv.setItem(menu.prevSlot, menu.prevItem);
    }
    if (menu.list.size() > page * perPage) {
      inv.setItem(menu.nextSlot, menu.nextItem);
    }
    this.made.put(inv, new Object[] { plugin, name, page });
    return inv;
  }
}
