/*
 * Each test plays a script of console lines on a CraftServer and checks the transcript it prints,
 * where players, menus, messages and packets all appear as plain text lines. A local HTTP server,
 * started once for the class, answers 200 for /pack.zip and 404 for any other path. A category's
 * URL therefore decides whether choosing it reaches the resource-pack step or ends in the error
 * message. The plugins folder is wiped before and after every test, so the plug-in writes its
 * default files again each time. category() drops song files into that folder before run() plays
 * the script.
 */
package obmevex.SpotiCraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

/** Each test plays a console script on the stand-in server, as the README's start does. */
public class SpotiMainTest {
  static final Path SONGS = Paths.get("plugins/SpotiCraft/songs");
  /** P chooses the only category, its pack loads and its song menu opens. */
  static final String CHOSEN = "join P\nop P\ncmd P sc\nclick P 0\npack P SUCCESSFULLY_LOADED\n";
  static HttpServer http;
  static String url;

  @BeforeClass
  public static void serve() throws IOException {
    // Port 0 lets the system choose a free port, and backlog 0 takes the default, so no fixed port
    // has to be free.
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/", exchange -> {
      // Length -1 sends no body, since only the status matters: 200 for /pack.zip and 404 for any
      // other path, such as /missing.zip.
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/pack.zip") ? 200 : 404, -1);
      exchange.close();
    });
    http.start();
    url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
  }

  @AfterClass
  public static void unserve() {
    // Delay 0 stops the server at once, without waiting for open exchanges.
    http.stop(0);
  }

  /**
   * Running both before and after keeps one test's files from reaching the next test and from
   * staying in the working directory.
   */
  @Before
  @After
  public void clean() throws IOException {
    if (Files.exists(Paths.get("plugins"))) {
      try (Stream<Path> files = Files.walk(Paths.get("plugins"))) {
        // Reverse path order deletes children before their folder, because File.delete fails on a
        // directory that is not empty.
        files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
  }

  /** A category file whose songs are "Song i", with the ID id.i and a Duration of i seconds. */
  static void category(String name, String pack, int songs) throws IOException {
    // The YAML is built by hand with two-space nesting; e.g. songs 2 gives keys s1 and s2, IDs
    // id.1 and id.2, and durations 1 and 2.
    StringBuilder yml = new StringBuilder("Name: " + name + "\nURL: " + url + pack + "\nSongs:\n");
    for (int i = 1; i <= songs; i++) {
      // The key si is what song permissions name (SpotiCraft.Song.s2 allows Song 2), while the ID
      // becomes the sound in the packet line.
      yml.append("  s" + i + ":\n    Name: Song " + i + "\n    ID: id." + i + "\n    Duration: " + i + "\n");
    }
    // The folder may not exist yet before run(); a second call with the same name overwrites the
    // file, which the permission test uses to switch the URL.
    Files.createDirectories(SONGS);
    Files.write(SONGS.resolve(name + ".yml"), yml.toString().getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Captures everything the server prints, including stack traces of script lines that threw, and
   * returns it as one string.
   */
  static String run(CraftServer server, BufferedReader script) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    server.run(script, new PrintStream(out, true, "UTF-8"));
    return out.toString("UTF-8");
  }

  /**
   * Plays the script on a fresh server, which disables the plug-in at the last line or at a stop
   * line.
   */
  static String run(String script) throws Exception {
    return run(new CraftServer(), new BufferedReader(new StringReader(script)));
  }

  @Test
  public void startWritesTheDefaultsAndKeepsEditedMessages() throws Exception {
    // A script that only stops is enough to enable and disable the plug-in, which writes its
    // files.
    run("stop");
    try (FileInputStream copy = new FileInputStream(SONGS.resolve("defaultsongs.yml").toFile())) {
      // The two are compared as parsed YAML, so formatting may differ but the data must match the
      // bundled resource; the cast selects assertEquals(Object, Object).
      assertEquals((Object)new Yaml().load(getClass().getResourceAsStream("/defaultsongs.yml")), new Yaml().load(copy));
    }
    Path lang = Paths.get("plugins/SpotiCraft/lang.yml");
    String text = new String(Files.readAllBytes(lang), StandardCharsets.UTF_8);
    YamlConfiguration messages = YamlConfiguration.loadConfiguration(lang.toFile());
    // The Message section must have exactly 14 top-level keys.
    assertTrue(messages.contains("Prefix") && messages.getConfigurationSection("Message").getKeys(false).size() == 14);
    // Edits one message and deletes the Error line; the next start must keep the edit and put the
    // missing key back.
    Files.write(lang, text.replace("Loading: Loading...", "Loading: Wait").replace("  Error: '&4There was an error :('\n", "").getBytes(StandardCharsets.UTF_8));
    run("stop");
    text = new String(Files.readAllBytes(lang), StandardCharsets.UTF_8);
    assertTrue(text.contains("Loading: Wait") && text.contains("  Error: '&4There was an error :('\n"));
    // A file that is not valid YAML must be left byte for byte as it is.
    Files.write(lang, "Prefix: [\n".getBytes(StandardCharsets.UTF_8));
    run("stop");
    assertEquals("Prefix: [\n", new String(Files.readAllBytes(lang), StandardCharsets.UTF_8));
  }

  @Test
  public void scOpensTheCategoryMenuShowsInfoOrTheCommands() throws Exception {
    category("rock", "pack.zip", 2);
    // The labels sc, SpotiCraft and SC all reach the command, followed by an argument-free menu,
    // the console, info and an unknown argument.
    String out = run("join P\ncmd P sc\ncmd console SpotiCraft\ncmd P SC info\ncmd P sc what\n");
    // A menu line shows slot, item type and name, with the lore lines joined by |.
    assertTrue(out.startsWith("P opens SpotiCraft\n  0 JUKEBOX rock | Songs: |    - Song 1 |    - Song 2\n"));
    assertTrue(out.contains("console: [SpotiCraft] You can't use this in console\n"));
    assertTrue(out.contains("P:         Version: 1.0\n"));
    // An unknown argument lists the commands, and the usage line "/SpotiCraft" that a false return
    // prints must never appear.
    assertTrue(out.endsWith("P:     /SpotiCraft Admin Reload: Reload the plugin\n") && !out.contains(": /SpotiCraft\n"));
  }

  @Test
  public void choosingACategoryNeedsItsPermissionAndAnAnsweringUrl() throws Exception {
    category("test", "pack.zip", 1);
    // The first click is refused for lack of permission and reopens the menu; the second, after
    // perm, goes on to loading the pack.
    String choose = "join P\ncmd P sc\nclick P 0\nperm P SpotiCraft.Category.test\ncmd P sc\nclick P 0\n";
    String out = run(choose);
    assertTrue(out.contains("P: [SpotiCraft] Sorry but you don't have permissions for this category\nP opens"));
    assertTrue(out.contains("P: [SpotiCraft] Loading...\n") && out.endsWith("P gets the resource pack " + url + "pack.zip\n"));
    // Same category, now pointing at a path the HTTP server answers with 404.
    category("test", "missing.zip", 1);
    out = run(choose);
    assertTrue(out.endsWith("P: [SpotiCraft] There was an error :(\n") && !out.contains("resource pack"));
  }

  @Test
  public void aLoadedPackOpensTheSongMenuPagedBy45() throws Exception {
    category("big", "pack.zip", 46);
    String out = run(CHOSEN + "click P 50\nclick P 49\ncmd P sc\nclick P 50\nclick P 0\npack P FAILED_DOWNLOAD\ncmd P sc\n");
    // Splitting before each "P opens " gives one view per opened menu: 0 categories, 1 page one, 2
    // page two after slot 50, 3 categories after slot 49, 4 page one again from /sc, 5 page two
    // ending in the chosen song and the failed download, 6 categories again.
    String[] views = out.split("(?=P opens )");
    // Page one: 45 song lines, then slots 49 and 50, with no previous arrow at 48.
    String page1 = "P opens big\n(  \\d+ \\w+ Song \\d+\n){45}  49 JUKEBOX Select category\n  50 ARROW next >>\n";
    assertTrue(views[1].matches(page1) && views[4].equals(views[1]));
    // Page two holds only Song 46 at slot 0, since 46 - 45 = 1, and shows the previous arrow at 48
    // but no next arrow.
    assertTrue(views[2].matches("P opens big\n  0 \\w+ Song 46\n  48 ARROW << previous\n  49 JUKEBOX Select category\n"));
    assertTrue(views[5].endsWith("P closes the inventory\nP: [SpotiCraft] Starting: Song 46\nP gets packet sound id.46 RECORDS\n"
        + "P: [SpotiCraft] There was an error :(\n"));
    assertTrue(views[3].startsWith("P opens SpotiCraft\n") && views[6].startsWith("P opens SpotiCraft\n"));
  }

  @Test
  public void clickingASongNeedsItsPermissionAndStopsTheOneThatPlays() throws Exception {
    category("test", "pack.zip", 3);
    // Without SpotiCraft.Song.s2 the first click on slot 1 is refused; after perm it starts Song
    // 2, and the later click on slot 0 stops Song 2 before starting Song 1.
    String out = run("join P\nperm P SpotiCraft.Category.test\ncmd P sc\nclick P 0\npack P SUCCESSFULLY_LOADED\nclick P 1\n"
        + "perm P SpotiCraft.Song.s2\nperm P SpotiCraft.Song.s1\nclick P 1\ncmd P sc\nclick P 0\n");
    assertTrue(out.contains("P: [SpotiCraft] Sorry but you don't have permissions for this song\n"));
    assertTrue(out.contains("P closes the inventory\nP: [SpotiCraft] Starting: Song 2\nP gets packet sound id.2 RECORDS\nP opens test\n"));
    assertTrue(out.contains("P closes the inventory\nP gets packet payload MC|StopSound 10 bytes\nP: [SpotiCraft] Starting: Song 1\nP gets packet sound id.1 RECORDS\n"));
  }

  @Test
  public void aSongEndsAfterItsDurationAndAutoPlayGoesOnInARing() throws Exception {
    category("test", "pack.zip", 3);
    // Song 2 lasts 2 s, that is 40 ticks, so tick 39 leaves it playing and one more tick ends it;
    // with AutoPlay on (slot 5), Song 3 ends after 60 ticks and wraps to Song 1, which ends after
    // 20 and starts Song 2.
    String out = run(CHOSEN + "click P 1\ntick 39\ncmd console sc\ntick 1\ntick 200\ncmd P sc player\nclick P 5\ncmd P sc\nclick P 2\ntick 60\ntick 20\n");
    assertTrue(out.contains("P gets packet sound id.2 RECORDS\nconsole: [SpotiCraft] You can't use this in console\n"
        + "P gets packet payload MC|StopSound 10 bytes\nP opens SpotiPlayer\n"));
    assertTrue(out.contains("P gets packet sound id.3 RECORDS\nP gets packet payload MC|StopSound 10 bytes\nP: [SpotiCraft] Starting: Song 1\n"
        + "P gets packet sound id.1 RECORDS\nP gets packet payload MC|StopSound 10 bytes\nP: [SpotiCraft] Starting: Song 2\n"));
  }

  @Test
  public void theSpotiPlayerMenuTogglesAutoPlayAndSkipsInARing() throws Exception {
    category("test", "pack.zip", 3);
    // Before a category is chosen, /sc player is refused for P and for the console; afterwards
    // slots 0, 3 and 8 report no music until Song 3 plays. The arrow that give puts in P's own
    // inventory, clicked as 12, must not skip a song.
    String out = run("join P\nop P\ncmd P sc player\ncmd console sc player\n" + CHOSEN + "cmd P sc player\nclick P 0\nclick P 3\nclick P 8\nclick P 5\n"
        + "cmd P sc\nclick P 2\ngive P 3 ARROW\ncmd P sc player\nclick P 12\nclick P 8\nclick P 0\nclick P 3\n");
    assertTrue(out.startsWith("P: [SpotiCraft] Use /sc and select a category before start using the SpotiPlayer\n"
        + "console: [SpotiCraft] You can't use this in console\n"));
    String menu = "P opens SpotiPlayer\n  0 ARROW << previous song\n  3 REDSTONE Stop music\n  5 BARRIER AutoPlay enabled: %s\n  8 ARROW next song >>\n";
    String noListening = "P: [SpotiCraft] You aren't listening to music\n";
    // The menu reopens after the AutoPlay toggle with the value flipped, and between the two only
    // the three refusals for slots 0, 3 and 8 appear.
    assertTrue(out.contains(String.format(menu, false) + noListening + noListening + noListening + String.format(menu, true)));
    // Next from Song 3 wraps to Song 1, previous from Song 1 wraps to Song 3, and slot 3 stops the
    // music.
    assertTrue(out.endsWith("P gets packet payload MC|StopSound 10 bytes\nP: [SpotiCraft] Starting: Song 1\nP gets packet sound id.1 RECORDS\n"
        + "P gets packet payload MC|StopSound 10 bytes\nP: [SpotiCraft] Starting: Song 3\nP gets packet sound id.3 RECORDS\n"
        + "P gets packet payload MC|StopSound 10 bytes\nP: [SpotiCraft] Stopping music\n"));
  }

  @Test
  public void aWorldChangeRestartsTheSongAndARejoinPlaysAgain() throws Exception {
    category("test", "pack.zip", 3);
    // A world change sends the stop payload and restarts Song 2; after quit and join the pack is
    // sent again, and its loading starts a song.
    String out = run(CHOSEN + "click P 1\nworld P\nquit P\njoin P\npack P SUCCESSFULLY_LOADED\n");
    // The transcript is the failure message; "Song \\d" leaves open which song the rejoin plays.
    assertTrue(out, Pattern.compile("P gets packet sound id.2 RECORDS\nP gets packet payload MC\\|StopSound 10 bytes\n.*Song 2\nP gets packet sound id.2 RECORDS\n"
        + "P gets packet payload MC\\|StopSound 10 bytes\nP gets the resource pack .*\n.*Starting: Song \\d\n").matcher(out).find());
  }

  @Test
  public void adminReloadStopsTheListenersAndReadsTheCategoriesAgain() throws Exception {
    category("test", "pack.zip", 3);
    // A, without op, is refused; P's admin command without reload prints a line starting with "-";
    // L, using P's choose script, is playing Song 1 when P reloads.
    String script = "join A\ncmd A sc admin reload\njoin P\nop P\ncmd P sc admin\n" + CHOSEN.replace('P', 'L') + "click L 0\ncmd P sc admin reload\ncmd P sc\n";
    // The reader writes a second category just as the reload line is read, so only the reload can
    // have found it.
    String out = run(new CraftServer(), new BufferedReader(new StringReader(script)) {
      @Override
      public String readLine() throws IOException {
        String line = super.readLine();
        if ("cmd P sc admin reload".equals(line)) {
          category("more", "pack.zip", 1);
        }
        return line;
      }
    });
    assertTrue(out.startsWith("A: [SpotiCraft] Sorry but you don't have permissions\nP: -"));
    assertTrue(out.contains("L gets packet payload MC|StopSound 10 bytes\nL: [SpotiCraft] SpotiCraft is reloading\nP: [SpotiCraft] SpotiCraft has been reloaded\n"));
    // Either slot is accepted because the test does not fix the order in which the two category
    // files are read.
    assertTrue(out.contains("  0 JUKEBOX more") || out.contains("  1 JUKEBOX more"));
  }

  @Test
  public void stopEndsEveryPlayingSong() throws Exception {
    category("test", "pack.zip", 3);
    // stop ends the script, and disabling the plug-in sends the stop payload to the listener as
    // the last output.
    assertTrue(run(CHOSEN + "click P 0\nstop\n").endsWith("P gets packet sound id.1 RECORDS\nP gets packet payload MC|StopSound 10 bytes\n"));
  }

  @Test
  public void aOneEightServerBlocksAdminAndPlayerAndKeepsTheCategoryWhilePlaying() throws Exception {
    category("test", "pack.zip", 3);
    // run(CraftServer, ...) takes the 1.12 class, so the 1.8 server passed here must extend it.
    String out = run(new org.bukkit.craftbukkit.v1_8_R3.CraftServer(), new BufferedReader(new StringReader(
        CHOSEN + "click P 0\ncmd P sc admin reload\ncmd P sc player\ncmd P sc\nclick P 0\nquit P\njoin P\ncmd P sc\n")));
    assertTrue(out.contains("P: [SpotiCraft] Sorry, but this feature is disabled cause you're using a 1.8 server version.\n"
        + "P: [SpotiCraft] Use /sc and select a category before start using the SpotiPlayer\n"));
    // While a song plays, choosing another category is refused on this server.
    assertTrue(out.contains("Please, leave the server to stop your current music and be able to select another category\n"));
    // Splitting yields one piece more than there are matches, so exactly one resource pack was
    // sent and the rejoin sent none.
    assertEquals(1, out.split("resource pack").length - 1);
  }

  @Test
  public void aDoubleClickInAMenuDoesNothing() throws Exception {
    category("test", "pack.zip", 3);
    // A DOUBLE_CLICK on slot 0 leaves the category menu as the last output, so no loading starts.
    assertTrue(run("join P\nop P\ncmd P sc\nclick P 0 DOUBLE_CLICK\n").endsWith("JUKEBOX test | Songs: |    - Song 1 |    - Song 2 |    - Song 3\n"));
  }
}
