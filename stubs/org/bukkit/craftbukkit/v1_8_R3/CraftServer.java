// Stand-in for a Bukkit 1.8 server: the 1.12 stand-in under the package that names 1.8.
package org.bukkit.craftbukkit.v1_8_R3;

public class CraftServer extends org.bukkit.craftbukkit.v1_12_R1.CraftServer {
}
