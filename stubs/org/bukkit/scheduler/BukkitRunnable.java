// Stand-in for the Bukkit API's BukkitRunnable: a task that the stand-in server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
  private long next;
  private long period;
  private boolean cancelled;

  public BukkitRunnable runTaskTimer(JavaPlugin plugin, long delay, long period) {
    // This stub ignores the plugin, while Bukkit ties the task to it.
    this.next = Bukkit.getServer().getTick() + delay;
    this.period = period;
    Bukkit.getServer().schedule(this);
    return this;
  }

  /** Runs the task when its tick has come; false once it is cancelled. */
  public boolean tick(long now) {
    if (!this.cancelled && now >= this.next) {
      this.next = now + this.period;
      run();
    }
    return !this.cancelled;
  }

  public void cancel() {
    this.cancelled = true;
  }
}
