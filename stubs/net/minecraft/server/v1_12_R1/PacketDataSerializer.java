// Stand-in for the Minecraft 1.12 server's PacketDataSerializer: writes protocol strings into a buffer.
package net.minecraft.server.v1_12_R1;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class PacketDataSerializer {
  final ByteBuf buf;

  public PacketDataSerializer(ByteBuf buf) {
    this.buf = buf;
  }

  /** Writes the string's UTF-8 length as a VarInt, then its bytes. */
  public PacketDataSerializer a(String s) {
    // No 32767-byte limit is checked here, unlike the server's, which throws for longer strings.
    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
    int n = bytes.length;
    while ((n & ~0x7F) != 0) {
      this.buf.writeByte((n & 0x7F) | 0x80);
      n >>>= 7;
    }
    this.buf.writeByte(n);
    this.buf.writeBytes(bytes);
    return this;
  }
}
