// Stand-in for the Bukkit API's YamlConfiguration: a YAML file read and written through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {
  private YamlConfiguration defaults;

  public YamlConfiguration() {
    super(new LinkedHashMap<String, Object>());
  }

  public static YamlConfiguration loadConfiguration(File file) {
    YamlConfiguration config = new YamlConfiguration();
    if (file.exists()) {
      try {
        config.load(file);
      }
      catch (IOException | InvalidConfigurationException e) {
        // Errors are printed to stderr here; Bukkit logs them at SEVERE.
        e.printStackTrace();
      }
    }
    return config;
  }

  public static YamlConfiguration loadConfiguration(Reader reader) {
    YamlConfiguration config = new YamlConfiguration();
    try {
      config.load(reader);
    }
    catch (IOException | InvalidConfigurationException e) {
      e.printStackTrace();
    }
    return config;
  }

  public void load(File file) throws IOException, InvalidConfigurationException {
    try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
      load(reader);
    }
  }

  /**
   * Package-private here, while Bukkit's load(Reader) is public.
   */
  void load(Reader reader) throws IOException, InvalidConfigurationException {
    Object root;
    try {
      root = new Yaml().load(reader);
    }
    catch (YAMLException e) {
      throw new InvalidConfigurationException(e);
    }
    if (root != null && !(root instanceof Map)) {
      throw new InvalidConfigurationException(new YAMLException("not a map of keys: " + root));
    }
    this.map.clear();
    if (root != null) {
      this.map.putAll(stringKeys((Map<?, ?>)root));
    }
  }

  /** YAML keys such as 1 or true become the strings that dotted paths name. */
  private static Map<String, Object> stringKeys(Map<?, ?> map) {
    Map<String, Object> copy = new LinkedHashMap<>();
    for (Map.Entry<?, ?> e : map.entrySet()) {
      Object value = e.getValue();
      copy.put(String.valueOf(e.getKey()), value instanceof Map ? stringKeys((Map<?, ?>)value) : value);
    }
    return copy;
  }

  public void save(File file) throws IOException {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    // Unlike Bukkit, parent folders are not created first, so a missing folder makes this throw.
    try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
      new Yaml(options).dump(this.map, writer);
    }
  }

  public void setDefaults(YamlConfiguration defaults) {
    this.defaults = defaults;
  }

  @Override
  public Object get(String path) {
    Object value = super.get(path);
    return value == null && this.defaults != null ? this.defaults.get(path) : value;
  }
}
