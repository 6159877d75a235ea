// Stand-in for a Bukkit 1.12 server: loads the plug-in from its plugin.yml and plays a console script.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CraftServer {
  private final PluginManager pluginManager = new PluginManager();
  private final Map<String, Player> players = new LinkedHashMap<>();
  private final Map<String, Player> online = new LinkedHashMap<>();
  private final List<BukkitRunnable> tasks = new ArrayList<>();
  private final CommandSender console = new CommandSender("console", true);
  private PrintStream out;
  private long tick;

  public static void main(String[] args) throws Exception {
    new CraftServer().run(new BufferedReader(new InputStreamReader(System.in)), System.out);
  }

  /** Starts the plug-in, plays the console's commands, one a line, then stops it. */
  public void run(BufferedReader in, PrintStream out) throws Exception {
    this.out = out;
    Bukkit.setServer(this);
    new File("plugins").mkdir();
    PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
    JavaPlugin plugin = (JavaPlugin)Class.forName(description.getMain()).getConstructor().newInstance();
    // Only onEnable is called; a real server calls onLoad before it.
    plugin.onEnable();
    ConfigurationSection commands = description.getYaml().getConfigurationSection("commands");
    String line;
    while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
      String[] words = line.trim().split("\\s+");
      if (words[0].isEmpty() || words[0].startsWith("#")) {
        continue;
      }
      try {
        command(plugin, commands, words);
      }
      catch (RuntimeException e) {
        e.printStackTrace(out);
      }
    }
    plugin.onDisable();
  }

  private void command(JavaPlugin plugin, ConfigurationSection commands, String[] w) {
    Player p = w.length < 2 || w[0].equals("tick") || w[1].equals("console") ? null : this.players.computeIfAbsent(w[1], Player::new);
    switch (w[0]) {
      case "join":
        this.online.put(p.getName(), p);
        this.pluginManager.callEvent(new PlayerJoinEvent(p));
        break;
      case "quit":
        this.pluginManager.callEvent(new PlayerQuitEvent(p));
        this.online.remove(p.getName());
        break;
      case "world":
        this.pluginManager.callEvent(new PlayerChangedWorldEvent(p));
        break;
      case "op":
        p.setOp(true);
        break;
      case "perm":
        p.addPermission(w[2]);
        break;
      case "click":
        ClickType click = w.length > 3 ? ClickType.valueOf(w[3]) : ClickType.LEFT;
        this.pluginManager.callEvent(new InventoryClickEvent(p, p.getOpenInventory(), Integer.parseInt(w[2]), click));
        break;
      case "give":
        p.getInventory().setItem(Integer.parseInt(w[2]), new ItemStack(Material.valueOf(w[3])));
        break;
      case "pack":
        this.pluginManager.callEvent(new PlayerResourcePackStatusEvent(p, PlayerResourcePackStatusEvent.Status.valueOf(w[2])));
        break;
      case "tick":
        // Tasks advance only when the script says tick, while a real server ticks on its own.
        for (int i = Integer.parseInt(w[1]); i > 0; i--) {
          this.tick++;
          for (BukkitRunnable task : new ArrayList<>(this.tasks)) {
            if (!task.tick(this.tick)) {
              this.tasks.remove(task);
            }
          }
        }
        break;
      case "cmd":
        CommandSender sender = w[1].equals("console") ? this.console : p;
        for (String name : commands.getKeys(false)) {
          List<Object> labels = new ArrayList<>(Collections.singletonList(name));
          Object aliases = commands.get(name + ".aliases");
          labels.addAll(aliases instanceof List ? (List<?>)aliases : Collections.singletonList(aliases));
          for (Object label : labels) {
            if (w[2].equalsIgnoreCase(String.valueOf(label))) {
              // As on Bukkit, a command that returns false is answered with its usage, "/" + name by default.
              if (!plugin.onCommand(sender, new Command(name), w[2], Arrays.copyOfRange(w, 3, w.length))) {
                sender.sendMessage("/" + name);
              }
              return;
            }
          }
        }
        sender.sendMessage("Unknown command");
        break;
      default:
        this.out.println("unknown console command: " + w[0]);
    }
  }

  public void print(String line) {
    // Colour codes are stripped from every printed line, where a client would show them.
    this.out.println(ChatColor.stripColor(line));
  }

  public PluginManager getPluginManager() {
    return this.pluginManager;
  }

  public Collection<Player> getOnlinePlayers() {
    return new ArrayList<>(this.online.values());
  }

  public long getTick() {
    return this.tick;
  }

  public void schedule(BukkitRunnable task) {
    this.tasks.add(task);
  }
}
