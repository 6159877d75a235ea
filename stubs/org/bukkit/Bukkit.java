// Stand-in for the Bukkit API's Bukkit: hands the plug-in the running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public class Bukkit {
  private static CraftServer server;

  public static void setServer(CraftServer server) {
    Bukkit.server = server;
  }

  public static CraftServer getServer() {
    return server;
  }

  public static PluginManager getPluginManager() {
    return server.getPluginManager();
  }

  public static Logger getLogger() {
    return Logger.getLogger("Minecraft");
  }

  public static Collection<Player> getOnlinePlayers() {
    return server.getOnlinePlayers();
  }

  public static Inventory createInventory(Object holder, int size, String title) {
    // holder is ignored here; Bukkit's inventory returns it from getHolder.
    return new Inventory(size, title);
  }
}
