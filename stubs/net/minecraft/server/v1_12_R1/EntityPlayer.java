// Stand-in for the Minecraft 1.12 server's EntityPlayer: a player's handle, holding its connection.
package net.minecraft.server.v1_12_R1;

public class EntityPlayer {
  public PlayerConnection playerConnection;

  public EntityPlayer(String name) {
    this.playerConnection = new PlayerConnection(name);
  }
}
