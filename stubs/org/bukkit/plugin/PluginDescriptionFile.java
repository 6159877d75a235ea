// Stand-in for the Bukkit API's PluginDescriptionFile: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Unlike Bukkit, this stub does not reject a plugin.yml that lacks name, main or version.
 */
public class PluginDescriptionFile {
  private final YamlConfiguration yml;

  public PluginDescriptionFile(InputStream in) {
    this.yml = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
  }

  public String getVersion() {
    return this.yml.getString("version");
  }

  public String getMain() {
    return this.yml.getString("main");
  }

  public YamlConfiguration getYaml() {
    return this.yml;
  }
}
