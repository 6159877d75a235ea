// Stand-in for the Minecraft 1.12 server's SoundCategory: the category a sound plays in.
package net.minecraft.server.v1_12_R1;

/**
 * Only RECORDS here; the server's enum has the other categories too.
 */
public enum SoundCategory {
  RECORDS
}
