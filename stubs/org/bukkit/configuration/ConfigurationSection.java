// Stand-in for the Bukkit API's ConfigurationSection: nested values reached by dotted paths, keys in file order.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
  protected final Map<String, Object> map;

  public ConfigurationSection(Map<String, Object> map) {
    this.map = map;
  }

  /**
   * deep is ignored; Bukkit's true also lists nested paths.
   */
  public Set<String> getKeys(boolean deep) {
    return this.map.keySet();
  }

  public Object get(String path) {
    Object value = this.map;
    for (String key : path.split("\\.")) {
      if (!(value instanceof Map)) {
        return null;
      }
      value = ((Map<?, ?>)value).get(key);
    }
    return value;
  }

  @SuppressWarnings("unchecked")
  public void set(String path, Object value) {
    Map<String, Object> section = this.map;
    String[] keys = path.split("\\.");
    for (int i = 0; i < keys.length - 1; i++) {
      if (!(section.get(keys[i]) instanceof Map)) {
        section.put(keys[i], new LinkedHashMap<String, Object>());
      }
      section = (Map<String, Object>)section.get(keys[i]);
    }
    // Null is stored here; Bukkit's set removes the key.
    section.put(keys[keys.length - 1], value);
  }

  public boolean contains(String path) {
    return get(path) != null;
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : String.valueOf(value);
  }

  public int getInt(String path) {
    Object value = get(path);
    return value instanceof Number ? ((Number)value).intValue() : 0;
  }

  @SuppressWarnings("unchecked")
  public ConfigurationSection getConfigurationSection(String path) {
    Object value = get(path);
    return value instanceof Map ? new ConfigurationSection((Map<String, Object>)value) : null;
  }
}
