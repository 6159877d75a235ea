// Stand-in for the Bukkit API's CommandSender: the console, or a player, who prints what it is sent.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;

public class CommandSender {
  private final String name;
  private final Set<String> permissions = new HashSet<>();
  private boolean op;

  public CommandSender(String name, boolean op) {
    this.name = name;
    this.op = op;
  }

  public String getName() {
    return this.name;
  }

  public void sendMessage(String message) {
    Bukkit.getServer().print(this.name + ": " + message);
  }

  public void setOp(boolean op) {
    this.op = op;
  }

  public void addPermission(String permission) {
    this.permissions.add(permission.toLowerCase());
  }

  public boolean hasPermission(String permission) {
    return this.op || this.permissions.contains(permission.toLowerCase());
  }
}
