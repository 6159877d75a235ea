// Stand-in for the Minecraft 1.12 server's PacketPlayOutCustomSoundEffect: plays a named sound.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutCustomSoundEffect implements Packet {
  private final String sound;
  private final SoundCategory category;

  /**
   * Position, volume and pitch are dropped, unlike the real packet.
   */
  public PacketPlayOutCustomSoundEffect(String sound, SoundCategory category, double x, double y, double z, float volume, float pitch) {
    this.sound = sound;
    this.category = category;
  }

  @Override
  public String toString() {
    return "sound " + this.sound + " " + this.category;
  }
}
