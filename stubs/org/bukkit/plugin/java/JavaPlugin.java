// Stand-in for the Bukkit API's JavaPlugin: the base of a plug-in that the stand-in server loads.
package org.bukkit.plugin.java;

import java.io.InputStream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
  public InputStream getResource(String name) {
    return getClass().getClassLoader().getResourceAsStream(name);
  }

  public PluginDescriptionFile getDescription() {
    // This stub rereads plugin.yml on each call, while Bukkit keeps the one from loading.
    return new PluginDescriptionFile(getResource("plugin.yml"));
  }

  public void onEnable() {
  }

  public void onDisable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }
}
