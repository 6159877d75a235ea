/*
 * Runs a Bukkit plugin that turns each YAML file in the songs folder into a category of songs,
 * shows categories and songs in paged chest menus through IPApi, and hands playback to SpotiPlay.
 * onEnable creates the folders, seeds a default song file, fills missing lang.yml keys and builds
 * the category menu, then calls reload, which rebuilds the category map, a fresh SpotiPlay and the
 * song menus. Menu clicks select a category or song. A loaded resource pack then either resumes a
 * queued song or opens the song menu. The SpotiPlayer menu and /SpotiCraft stop, skip, toggle
 * autoplay or reload, and most handlers read the shared files map and playApi, which reload
 * replaces.
 */
package obmevex.SpotiCraft;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.obmevex.inventoryPaged.IPApi;
import me.obmevex.inventoryPaged.events.InvInteract;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

import obmevex.SpotiCraft.Manage.SpotiPlay;

public class SpotiMain
extends JavaPlugin
implements Listener {
  /**
   * Fourth dot-separated part of the server class package, set in onEnable; features are gated by
   * testing whether it contains "1_8".
   */
  public String version;
  /**
   * Fetched in onEnable before generateCtgInv and reload, both of which call it.
   */
  IPApi invApi;
  /**
   * Replaced on each reload; handlers and onDisable use it, so it is null until onEnable reaches
   * reload.
   */
  SpotiPlay playApi;
  /**
   * Relative path, resolved against the server's working directory.
   */
  public File dir = new File("plugins/SpotiCraft");
  /**
   * Each file in this folder is one category, keyed by its file name.
   */
  public File sf = new File(this.dir.getPath() + "/songs");
  public File lf = new File(this.dir.getPath() + "/lang.yml");
  /**
   * Maps category name to parsed file. Its key order also maps menu positions back to categories:
   * generateCtgList and the category click read the same unmodified map, so both see one order
   * until the next reload.
   */
  HashMap<String, YamlConfiguration> files;
  /**
   * Names of players whose next successful resource-pack load should resume their song instead of
   * opening the song menu; entries are added on join and by /SpotiCraft on 1.8, and the list is
   * emptied by reload.
   */
  List<String> onlySong;
  /**
   * Read when the plugin object is built; onEnable and reload read it from disk again.
   */
  public YamlConfiguration langFile = YamlConfiguration.loadConfiguration(this.lf);
  /**
   * Key prefix for messages, so m + "Error" reads "Message.Error".
   */
  public String m = "Message.";
  
  /**
   * Failures are printed and swallowed, so callers cannot tell whether the save happened.
   */
  void saveFile(YamlConfiguration fc, File f) {
    try {
      fc.save(f);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns true only when the file was read and parsed; read and parse errors are printed and
   * give false.
   */
  boolean loadFile(YamlConfiguration fc, File f) {
    try {
      fc.load(f);
      return true;
    }
    catch (IOException|InvalidConfigurationException e) {
      e.printStackTrace();
      return false;
    }
  }
  
  public void onEnable() {
    // Registers this plugin as the listener for its own @EventHandler methods.
    Bukkit.getPluginManager().registerEvents(this, this);
    // Server implementation version taken from the package name (e.g. v1_8_R3)
    this.version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
    // mkdir makes only one level, so the plugin folder is made before the songs folder inside it.
    if (!this.dir.exists()) {
      this.dir.mkdir();
    }
    if (!this.sf.exists()) {
      this.sf.mkdir();
    }
    // Seeds a default category only when the songs folder holds no file at all.
    if (this.sf.listFiles().length == 0) {
      try {
        // The bundled resource is parsed and written to defaultsongs.yml, so the first reload
        // finds one category named defaultsongs.
        File f = new File(this.sf.getPath() + "/defaultsongs.yml");
        f.createNewFile();
        YamlConfiguration file = YamlConfiguration.loadConfiguration(f);
        // getResource reads the file packed inside the plugin jar.
        Reader defCS = new InputStreamReader(getResource("defaultsongs.yml"), "UTF8");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(defCS);
        defCS.close();
        file.setDefaults(yml);
        saveFile(yml, f);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (!this.lf.exists()) {
      try {
        this.lf.createNewFile();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Any key missing from lang.yml is filled with its English default, then saved, so user edits
    // are kept and newly added keys appear on the next start. A lang.yml that can't be read is left
    // as it is, and the defaults serve until it is mended.
    boolean langLoaded = loadFile(this.langFile, this.lf);
    // Prefix sits at the top level, not under the Message. prefix.
    if (!this.langFile.contains("Prefix")) {
      this.langFile.set("Prefix", "&b[&6Spoti&cCraft&b] &7");
    }
    if (!this.langFile.contains(this.m + "Loading")) {
      this.langFile.set(this.m + "Loading", "Loading...");
    }
    if (!this.langFile.contains(this.m + "Starting-music")) {
      this.langFile.set(this.m + "Starting-music", "Starting: &r{song}");
    }
    if (!this.langFile.contains(this.m + "Stopping-music")) {
      this.langFile.set(this.m + "Stopping-music", "Stopping music");
    }
    if (!this.langFile.contains(this.m + "No-listening")) {
      this.langFile.set(this.m + "No-listening", "&4You aren't listening to music");
    }
    if (!this.langFile.contains(this.m + "Console-denied")) {
      this.langFile.set(this.m + "Console-denied", "&4You can't use this in console");
    }
    if (!this.langFile.contains(this.m + "Reloading")) {
      this.langFile.set(this.m + "Reloading", "SpotiCraft is reloading");
    }
    if (!this.langFile.contains(this.m + "Reloaded")) {
      this.langFile.set(this.m + "Reloaded", "SpotiCraft has been reloaded");
    }
    if (!this.langFile.contains(this.m + "No-category-permission")) {
      this.langFile.set(this.m + "No-category-permission", "&4Sorry but you don't have permissions for this category");
    }
    if (!this.langFile.contains(this.m + "No-song-permission")) {
      this.langFile.set(this.m + "No-song-permission", "&4Sorry but you don't have permissions for this song");
    }
    if (!this.langFile.contains(this.m + "No-permission")) {
      this.langFile.set(this.m + "No-permission", "&4Sorry but you don't have permissions");
    }
    if (!this.langFile.contains(this.m + "Error")) {
      this.langFile.set(this.m + "Error", "&4There was an error :(");
    }
    if (!this.langFile.contains(this.m + "Select-song")) {
      this.langFile.set(this.m + "Select-song", "&4Use /sc and select a category before start using the SpotiPlayer");
    }
    if (!this.langFile.contains(this.m + "Error-song")) {
      this.langFile.set(this.m + "Error-song", "&4There was an error :(" + " Try opening the inventory another time, it can be caused by a reload.");
    }
    if (!this.langFile.contains(this.m + "Blocked-1-8")) {
      this.langFile.set(this.m + "Blocked-1-8", "&4Sorry, but this feature is disabled cause you're using a 1.8 server version.");
    }
    if (langLoaded) {
      saveFile(this.langFile, this.lf);
    }
    new Metrics(this);
    Bukkit.getLogger().info("Plugin connected to BStats");
    // The inventory API must be set before generateCtgInv creates the category menu, and that menu
    // must exist before reload's generateCtgList fills it.
    this.invApi = IPApi.getApi();
    this.invApi.registerPlugin(this);
    generateCtgInv();
    reload();
  }
  
  /**
   * Stops the song of each online player still listening, as SpotiPlay reports it.
   */
  public void onDisable() {
    for (Player p : Bukkit.getOnlinePlayers()) {
      if (this.playApi.isListeningMusic(p)) {
        this.playApi.stopSong(p);
      }
    }
  }
  
  /**
   * Rebuilds all runtime state in order: messages, the onlySong queue, the category map, a new
   * SpotiPlay, the category list and then each category's song menu. The category menu itself is
   * only refilled, never created again.
   */
  public void reload() {
    loadFile(this.langFile, this.lf);
    this.onlySong = new ArrayList<>();
    this.files = new HashMap<>();
    // listFiles returns null when the folder cannot be read, and this loop would then throw.
    for (File f : this.sf.listFiles()) {
      YamlConfiguration file = YamlConfiguration.loadConfiguration(f);
      // Every ".yml" in the name is removed, so "a.yml.yml" becomes the key "a".
      this.files.put(f.getName().replace(".yml", ""), file);
    }
    // A new SpotiPlay starts with none of the old one's state; the admin reload stops listeners
    // before calling this.
    this.playApi = new SpotiPlay(this.langFile, this);
    generateCtgList();
    for (String ctg : this.files.keySet())
    {
      generateInv(ctg);
      generateList(ctg);
    }
  }
  
  /**
   * The prefix is joined before translation so '&' codes in both parts become colours;
   * "&b[&6Spoti&cCraft&b] &7" + "Loading..." shows a coloured tag then grey text.
   */
  public String addPrefix(String s) {
    return ChatColor.translateAlternateColorCodes('&', this.langFile.getString("Prefix") + s);
  }
  
  /**
   * Builds a 54-slot layout: slots 0 to 44 get a pane with damage value 14 and the bottom row 45
   * to 53 one with value 15. Clicks on any stained glass pane are ignored by the handlers, so
   * filler slots do nothing.
   */
  public HashMap<Integer, ItemStack> template() {
    HashMap<Integer, ItemStack> map = new HashMap<>();
    for (int i = 0; i < 54; i++) {
      if (i < 45) {
        map.put(i, new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)14));
      } else {
        map.put(i, new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)15));
      }
    }
    return map;
  }
  
  /**
   * Creates one song menu per category, titled by its Name key, with the back jukebox at 49 and
   * arrows at 48 and 50; onPlayerInventory tests exactly these slots.
   */
  public void generateInv(String ctg) {
    HashMap<Integer, ItemStack> map = template();
    ItemStack back = new ItemStack(Material.JUKEBOX);
    ItemMeta bm = back.getItemMeta();
    bm.setDisplayName(ChatColor.GOLD + "Select category");
    back.setItemMeta(bm);
    map.put(49, back);
    ItemStack la = new ItemStack(Material.ARROW);
    ItemMeta imla = la.getItemMeta();
    imla.setDisplayName(ChatColor.GOLD + "<< previous");
    la.setItemMeta(imla);
    ItemStack ra = new ItemStack(Material.ARROW);
    ItemMeta imra = ra.getItemMeta();
    imra.setDisplayName(ChatColor.GOLD + "next >>");
    ra.setItemMeta(imra);
    // The config name is "SpotiInv" plus the category; onPlayerInventory removes "SpotiInv" to get
    // the category back.
    this.invApi.createInv(this, "SpotiInv" + ctg, this.files.get(ctg).getString("Name"), 5, 1, la, 48, ra, 50);
    this.invApi.setCustomItems(this, "SpotiInv" + ctg, map);
  }
  
  /**
   * Adds one disc per key of the Songs section, in the section's key order, named by
   * Songs.<key>.Name. The click handler turns a slot back into the key by that same order, so item
   * position equals song index. The disc type is random and does not matter.
   */
  public void generateList(String ctg) {
    List<ItemStack> list = new ArrayList<>();
    Material[] ml = { Material.GOLD_RECORD, Material.GREEN_RECORD, Material.RECORD_3, Material.RECORD_4, Material.RECORD_5, Material.RECORD_6, Material.RECORD_7, Material.RECORD_8, Material.RECORD_9, Material.RECORD_10, Material.RECORD_11, Material.RECORD_12 };
    // Requires each category file to have a Songs section; getConfigurationSection returns null
    // without one.
    for (String song : this.files.get(ctg).getConfigurationSection("Songs").getKeys(false))
    {
      Random r = new Random();
      int i = r.nextInt(ml.length);
      ItemStack it = new ItemStack(ml[i]);
      ItemMeta im = it.getItemMeta();
      im.setDisplayName(ChatColor.translateAlternateColorCodes('&', this.files.get(ctg).getString("Songs." + song + ".Name")));
      it.setItemMeta(im);
      list.add(it);
    }
    this.invApi.setList(this, "SpotiInv" + ctg, list);
  }
  
  /**
   * Built once, in onEnable; reload only swaps its item list through generateCtgList.
   */
  public void generateCtgInv() {
    HashMap<Integer, ItemStack> map = template();
    ItemStack la = new ItemStack(Material.ARROW);
    ItemMeta imla = la.getItemMeta();
    imla.setDisplayName(ChatColor.GOLD + "<< previous");
    la.setItemMeta(imla);
    ItemStack ra = new ItemStack(Material.ARROW);
    ItemMeta imra = ra.getItemMeta();
    imra.setDisplayName(ChatColor.GOLD + "next >>");
    ra.setItemMeta(imra);
    this.invApi.createInv(this, "SpotiCtgInv", "SpotiCraft", 5, 1, la, 48, ra, 50);
    this.invApi.setCustomItems(this, "SpotiCtgInv", map);
  }
  
  /**
   * One jukebox per category in files.keySet() order, the order the category click uses; its lore
   * lists every song's display name.
   */
  public void generateCtgList() {
    List<ItemStack> list = new ArrayList<>();
    for (String ctg : this.files.keySet())
    {
      ItemStack it = new ItemStack(Material.JUKEBOX);
      ItemMeta im = it.getItemMeta();
      im.setDisplayName(ChatColor.translateAlternateColorCodes('&', this.files.get(ctg).getString("Name")));
      List<String> l = new ArrayList<>();
      l.add(ChatColor.GOLD + "Songs:");
      for (String song : this.files.get(ctg).getConfigurationSection("Songs").getKeys(false)) {
        l.add(ChatColor.GOLD + "   - " + ChatColor.GRAY + ChatColor.translateAlternateColorCodes('&', this.files.get(ctg).getString("Songs." + song + ".Name")));
      }
      im.setLore(l);
      it.setItemMeta(im);
      list.add(it);
    }
    this.invApi.setList(this, "SpotiCtgInv", list);
  }
  
  /**
   * Builds a fresh 9-slot SpotiPlayer menu: slot 0 previous, 3 stop, 5 autoplay, 8 next, the rest
   * panes. onSpotiPlayer finds it by this title and these slots.
   */
  public Inventory generatePlInv(Player p) {
    Inventory inv = Bukkit.createInventory(null, 9, "SpotiPlayer");
    for (int i = 0; i < 9; i++) {
      inv.setItem(i, new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)15));
    }
    ItemStack i = new ItemStack(Material.REDSTONE);
    ItemMeta im = i.getItemMeta();
    im.setDisplayName(ChatColor.RED + "Stop music");
    i.setItemMeta(im);
    inv.setItem(3, i);
    
    i = new ItemStack(Material.BARRIER);
    im = i.getItemMeta();
    ChatColor cl = ChatColor.RED;
    if (this.playApi.hasAutoPlay(p)) {
      cl = ChatColor.GREEN;
    }
    // The label shows the current autoplay flag in green when true and red when false, so the menu
    // is rebuilt after each toggle.
    im.setDisplayName(ChatColor.GOLD + "AutoPlay enabled: " + cl + this.playApi.hasAutoPlay(p));
    i.setItemMeta(im);
    inv.setItem(5, i);
    
    ItemStack la = new ItemStack(Material.ARROW);
    ItemMeta imla = la.getItemMeta();
    imla.setDisplayName(ChatColor.GOLD + "<< previous song");
    la.setItemMeta(imla);
    inv.setItem(0, la);
    ItemStack ra = new ItemStack(Material.ARROW);
    ItemMeta imra = ra.getItemMeta();
    imra.setDisplayName(ChatColor.GOLD + "next song >>");
    ra.setItemMeta(imra);
    inv.setItem(8, ra);
    return inv;
  }
  
  @EventHandler
  public void onPlayerCWorld(PlayerChangedWorldEvent e) {
    if (this.playApi.isListeningMusic(e.getPlayer()))
    {
      this.playApi.stopSong(e.getPlayer());
      this.playApi.playSong(e.getPlayer(), this.files.get(this.playApi.getCategory(e.getPlayer())), this.playApi.getSong(e.getPlayer()));
    }
  }
  
  @EventHandler
  public void onPlayerLeave(PlayerQuitEvent e) {
    if (this.playApi.isListeningMusic(e.getPlayer())) {
      this.playApi.stopSong(e.getPlayer());
    }
    if ((this.version.contains("1_8")) && 
      (this.playApi.hasProfile(e.getPlayer()))) {
      this.playApi.remProfile(e.getPlayer());
    }
  }
  
  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent e) {
    if (this.playApi.hasProfile(e.getPlayer()))
    {
      this.onlySong.add(e.getPlayer().getName());
      this.playApi.selectCategory(e.getPlayer(), this.files.get(this.playApi.getCategory(e.getPlayer())), this.playApi.getCategory(e.getPlayer()));
    }
  }
  
  @EventHandler
  public void onPlayerRPAccept(PlayerResourcePackStatusEvent e) {
    if (e.getStatus() == PlayerResourcePackStatusEvent.Status.SUCCESSFULLY_LOADED)
    {
      if (this.onlySong.contains(e.getPlayer().getName()))
      {
        this.playApi.playSong(e.getPlayer(), this.files.get(this.playApi.getCategory(e.getPlayer())), this.playApi.getSong(e.getPlayer()));
        this.onlySong.remove(e.getPlayer().getName());
      }
      else
      {
        e.getPlayer().openInventory(this.invApi.getInv(this, "SpotiInv" + this.playApi.getCategory(e.getPlayer()), 1));
      }
    }
    else if (e.getStatus() == PlayerResourcePackStatusEvent.Status.FAILED_DOWNLOAD)
    {
      this.playApi.remProfile(e.getPlayer());
      e.getPlayer().sendMessage(addPrefix(this.langFile.getString(this.m + "Error")));
    }
  }
  
  @EventHandler
  public void onSpotiPlayer(InventoryClickEvent e) {
    // Colour codes are stripped so the title compares as plain "SpotiPlayer".
    if (ChatColor.stripColor(e.getInventory().getName()).equals("SpotiPlayer"))
    {
      // Every click in this view is cancelled, including clicks in the player's own inventory, so
      // no item can be moved.
      e.setCancelled(true);
      // A raw slot below the menu size means the top inventory; empty slots and panes are ignored.
      if ((e.getRawSlot() < e.getInventory().getSize()) && (e.getCurrentItem() != null) && (e.getCurrentItem().getType() != Material.AIR) && (e.getCurrentItem().getType() != Material.STAINED_GLASS_PANE))
      {
        Player p = (Player)e.getWhoClicked();
        // Autoplay can be toggled without music playing; the other buttons need a current song.
        if (e.getSlot() == 5) {
          this.playApi.switchAutoPlay(p);
          p.openInventory(generatePlInv(p));
        } else if (this.playApi.isListeningMusic(p)) {
          // The current song stops first for any button. If previousSong or nextSong then returns
          // false, the player is left without music and gets Error-song.
          this.playApi.stopSong(p);
          if (e.getSlot() == 3)
          {
            p.sendMessage(addPrefix(this.langFile.getString(this.m + "Stopping-music")));
          }
          else if (e.getSlot() == 0)
          {
            if (!this.playApi.previousSong(p, this.files.get(this.playApi.getCategory(p)))) {
              p.sendMessage(addPrefix(this.langFile.getString(this.m + "Error-song")));
            }
          }
          else if ((e.getSlot() == 8) && 
            (!this.playApi.nextSong(p, this.files.get(this.playApi.getCategory(p))))) {
            p.sendMessage(addPrefix(this.langFile.getString(this.m + "Error-song")));
          }
        }
        else
        {
          p.sendMessage(addPrefix(this.langFile.getString(this.m + "No-listening")));
        }
      }
    }
  }
  
  @EventHandler
  public void onPlayerInventory(InvInteract e)
  {
    Player p = e.getPlayer();
    if ((e.getClick() != ClickType.DOUBLE_CLICK) && (e.getPlugin() == this) && (e.getClickedItem().getType() != Material.STAINED_GLASS_PANE)) {
      // "SpotiCtgInv" does not contain "SpotiInv", so this test tells song menus from the category
      // menu.
      if (e.getInvConfigName().contains("SpotiInv")) {
        String ctg = e.getInvConfigName().replace("SpotiInv", "");
        if (e.getSlot().intValue() < 45)
        {
          // Assumes 45 entries per page in slots 0 to 44: slot 3 on page 2 gives 3 + 45 * 1 = 48,
          // the 49th song key.
          int song = e.getSlot().intValue() + 45 * (e.getCurrentPage().intValue() - 1);
          String songName = (String)this.files.get(ctg).getConfigurationSection("Songs").getKeys(false).toArray()[song];
          // The permission node uses the song's key, not its display name.
          if (p.hasPermission("SpotiCraft.Song." + songName))
          {
            p.closeInventory();
            if (this.playApi.isListeningMusic(p)) {
              this.playApi.stopSong(p);
            }
            if (!this.playApi.playSong(p, this.files.get(this.playApi.getCategory(p)), song)) {
              e.getPlayer().sendMessage(addPrefix(this.langFile.getString(this.m + "Error-song")));
            }
          }
          else
          {
            p.sendMessage(addPrefix(this.langFile.getString(this.m + "No-song-permission")));
          }
        }
        else if (e.getSlot().intValue() == 50)
        {
          // Slot 50 opens the next page and 48 the previous one; the page number is passed to
          // getInv as current page plus or minus one.
          p.openInventory(this.invApi.getInv(this, e.getInvConfigName(), e.getCurrentPage().intValue() + 1));
        }
        else if (e.getSlot().intValue() == 49)
        {
          p.openInventory(this.invApi.getInv(this, "SpotiCtgInv", 1));
        }
        else if (e.getSlot().intValue() == 48)
        {
          p.openInventory(this.invApi.getInv(this, e.getInvConfigName(), e.getCurrentPage().intValue() - 1));
        }
      }
      else if (e.getInvConfigName().equals("SpotiCtgInv"))
      {
        if (e.getSlot().intValue() < 45)
        {
          // Same slot-to-index mapping as for songs, applied to the category map's key order.
          int ctg = e.getSlot().intValue() + 45 * (e.getCurrentPage().intValue() - 1);
          String ctgName = (String)this.files.keySet().toArray()[ctg];
          // Category access needs SpotiCraft.Category.<category name>.
          if (p.hasPermission("SpotiCraft.Category." + ctgName))
          {
            p.sendMessage(addPrefix(this.langFile.getString(this.m + "Loading")));
            p.closeInventory();
            // Off 1.8 any current song is stopped before selecting. On 1.8 a listener cannot
            // switch category and gets a fixed message instead.
            if (!this.version.contains("1_8"))
            {
              if (this.playApi.isListeningMusic(p)) {
                this.playApi.stopSong(p);
              }
              if (!this.playApi.selectCategory(p, this.files.get(ctgName), ctgName)) {
                e.getPlayer().sendMessage(addPrefix(this.langFile.getString(this.m + "Error")));
              }
            }
            else
            {
              if (this.playApi.isListeningMusic(p)) {
                e.getPlayer().sendMessage("Please, leave the server to stop your current music and be able to select another category");
              } else if (!this.playApi.selectCategory(p, this.files.get(ctgName), ctgName)) {
                e.getPlayer().sendMessage(addPrefix(this.langFile.getString(this.m + "Error")));
              }
            }
          }
          else
          {
            p.sendMessage(addPrefix(this.langFile.getString(this.m + "No-category-permission")));
          }
        }
        else if (e.getSlot().intValue() == 50)
        {
          p.openInventory(this.invApi.getInv(this, e.getInvConfigName(), e.getCurrentPage().intValue() + 1));
        }
        else if (e.getSlot().intValue() == 48)
        {
          p.openInventory(this.invApi.getInv(this, e.getInvConfigName(), e.getCurrentPage().intValue() - 1));
        }
      }
    }
  }
  
  /**
   * Sends the usage list headed by the translated prefix.
   */
  void getCommands(CommandSender sender)
  {
    sender.sendMessage(ChatColor.DARK_GRAY + "------------------- " + ChatColor.translateAlternateColorCodes('&', this.langFile.getString("Prefix")) + ChatColor.DARK_GRAY + "-------------------");
    sender.sendMessage("    " + ChatColor.GOLD + "/SpotiCraft" + ChatColor.GRAY + ": Open SpotiCraft GUI");
    sender.sendMessage("    " + ChatColor.GOLD + "/SpotiCraft Player" + ChatColor.GRAY + ": Open SpotiPlayer GUI");
    sender.sendMessage("    " + ChatColor.GOLD + "/SpotiCraft Admin Reload" + ChatColor.GRAY + ": Reload the plugin");
  }
  
  /**
   * Sends the info block with the version read from the plugin description.
   */
  void getInfo(CommandSender sender) {
    sender.sendMessage(ChatColor.DARK_GRAY + "------------------- " + ChatColor.translateAlternateColorCodes('&', this.langFile.getString("Prefix")) + ChatColor.DARK_GRAY + "-------------------");
    sender.sendMessage("    " + ChatColor.GOLD + "Info:");
    sender.sendMessage("    " + ChatColor.GOLD + "    Created by: " + ChatColor.YELLOW + "examplemaker");
    sender.sendMessage("    " + ChatColor.GOLD + "    Version: " + ChatColor.YELLOW + getDescription().getVersion());
    sender.sendMessage("    " + ChatColor.GOLD + "    Download link: " + ChatColor.YELLOW + "http://www.plugin-downloads.example/resources/");
  }
  
  /**
   * Bare /SpotiCraft: with no profile the category menu opens; on 1.8 with a profile the category
   * menu opens and the name is queued in onlySong; otherwise the player's category song menu
   * opens.
   */
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
  {
    if (command.getName().equalsIgnoreCase("SpotiCraft")) {
      if (args.length == 0) {
        if ((sender instanceof Player)) {
          Player p = (Player)sender;
          if (!this.playApi.hasProfile(p)) {
            p.openInventory(this.invApi.getInv(this, "SpotiCtgInv", 1));
          } else if (this.version.contains("1_8"))
          {
            p.openInventory(this.invApi.getInv(this, "SpotiCtgInv", 1));
            this.onlySong.add(sender.getName());
          }
          else
          {
            p.openInventory(this.invApi.getInv(this, "SpotiInv" + this.playApi.getCategory(p), 1));
          }
        } else {
          sender.sendMessage(addPrefix(this.langFile.getString(this.m + "Console-denied")));
        }
      } else if (args[0].equalsIgnoreCase("admin")) {
        if (sender.hasPermission("SpotiCraft.Admin"))
        {
          // Admin commands are refused on 1.8. A lone "admin" shows the usage, and a second word
          // other than "reload" falls through with no reply.
          if (!this.version.contains("1_8"))
          {
            if (args.length != 1)
            {
              if (args[1].equalsIgnoreCase("reload"))
              {
                // The profile is dropped only for players who are currently listening, and each of
                // them is told "Reloading".
                for (Player p : Bukkit.getOnlinePlayers()) {
                  if (this.playApi.isListeningMusic(p))
                  {
                    this.playApi.stopSong(p);
                    this.playApi.remProfile(p);
                    p.sendMessage(addPrefix(this.langFile.getString(this.m + "Reloading")));
                  }
                }
                reload();
                sender.sendMessage(addPrefix(this.langFile.getString(this.m + "Reloaded")));
                // onCommand returns true once it has answered, so Bukkit shows no usage after it.
                return true;
              }
            }
            else {
              getCommands(sender);
            }
          }
          else sender.sendMessage(addPrefix(this.langFile.getString(this.m + "Blocked-1-8")));
        }
        else {
          sender.sendMessage(addPrefix(this.langFile.getString(this.m + "No-permission")));
        }
      }
      else if (args[0].equalsIgnoreCase("player")) {
        // On 1.8 the player menu is never opened; the Select-song message is sent instead.
        if (!this.version.contains("1_8"))
        {
          if ((sender instanceof Player)) {
            if (this.playApi.hasProfile((Player)sender)) {
              ((Player)sender).openInventory(generatePlInv((Player)sender));
            } else {
              sender.sendMessage(addPrefix(this.langFile.getString(this.m + "Select-song")));
            }
          } else {
            sender.sendMessage(addPrefix(this.langFile.getString(this.m + "Console-denied")));
          }
        }
        else {
          sender.sendMessage(addPrefix(this.langFile.getString(this.m + "Select-song")));
        }
      } else if (args[0].equalsIgnoreCase("info")) {
        getInfo(sender);
      } else {
        getCommands(sender);
      }
    }
    return true;
  }
}
