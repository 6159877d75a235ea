// Stand-in for the Minecraft 1.12 server's PlayerConnection: prints each packet sent to the player.
package net.minecraft.server.v1_12_R1;

import org.bukkit.Bukkit;

public class PlayerConnection {
  private final String name;

  PlayerConnection(String name) {
    this.name = name;
  }

  /**
   * Prints the packet, unlike the server's, which sends it to the client.
   */
  public void sendPacket(Packet packet) {
    Bukkit.getServer().print(this.name + " gets packet " + packet);
  }
}
