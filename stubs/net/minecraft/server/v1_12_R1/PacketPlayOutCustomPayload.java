// Stand-in for the Minecraft 1.12 server's PacketPlayOutCustomPayload: data on a plug-in channel.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutCustomPayload implements Packet {
  private final String channel;
  private final PacketDataSerializer data;

  public PacketPlayOutCustomPayload(String channel, PacketDataSerializer data) {
    this.channel = channel;
    this.data = data;
  }

  @Override
  public String toString() {
    return "payload " + this.channel + " " + this.data.buf.readableBytes() + " bytes";
  }
}
