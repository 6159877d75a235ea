/*
 * Keeps each player's music state, keyed by player name: the current category and song index, a
 * running countdown task, and an autoplay toggle. selectCategory checks that the category URL
 * answers HTTP 200, records the category at song 0 and sends that URL as a resource pack. playSong
 * stores the chosen index and announces the song's name. startSong then sends a sound packet by
 * reflection on server classes and schedules a once-per-second countdown of the song's Duration.
 * stopSong sends a stop-sound payload and cancels that task. Song indices follow the key order of
 * the category's "Songs" section.
 */
package obmevex.SpotiCraft.Manage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import obmevex.SpotiCraft.SpotiMain;

public class SpotiPlay {

	//Instances
	SpotiMain main;

	//Data
	HashMap<String, String> playermusic;
	/**
	 * Holding a key here is what isListeningMusic treats as "music playing"; stopSong cancels the
	 * task and removes the entry.
	 */
	HashMap<String, BukkitRunnable> playertasks;
	/**
	 * Names of players with autoplay on; switchAutoPlay toggles membership, so repeated calls
	 * alternate.
	 */
	List<String> AutoPlayer;

	public SpotiPlay(YamlConfiguration langFile, SpotiMain main) {
		this.main = main; // Set the Instances
		playermusic = new HashMap<>();
		playertasks = new HashMap<>();
		AutoPlayer = new ArrayList<>();
	}

	/*-------------------------------------*/
	// ----- EXECUTORS

	public void newSong(Player p, YamlConfiguration ctg, String songName) {
		p.sendMessage(main.addPrefix(main.langFile.getString(main.m + "Starting-music").replace("{song}",
				ctg.getString("Songs." + songName + ".Name"))));
	}

	/**
	 * Only a 200 response changes state; any other code or an IOException returns false and leaves
	 * the profile and resource pack untouched.
	 */
	public boolean selectCategory(Player p, YamlConfiguration ctg, String ctgName) {
		String url = ctg.getString("URL");
		try {
			URL myURL = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) myURL.openConnection();
			int responseCode = connection.getResponseCode();
			connection.disconnect();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				setProfile(p, ctgName, "0");
				p.setResourcePack(url);
				return true;
			}
		} catch (IOException e) {}
		return false;
	}

	public boolean previousSong(Player p, YamlConfiguration ctg) {
		if (isListeningMusic(p))
			stopSong(p);
		// Relies on an existing profile, since getSong parses the stored entry. At index 0 with 5
		// songs, -1 wraps to 4.
		int songid = getSong(p) - 1;
		if (songid < 0)
			songid = ctg.getConfigurationSection("Songs").getKeys(false).size() - 1;
		return playSong(p, ctg, songid);
	}

	public boolean nextSong(Player p, YamlConfiguration ctg) {
		if (isListeningMusic(p))
			stopSong(p);
		int songid = getSong(p) + 1;
		// At the last index 4 of 5 songs, 5 equals the size and wraps to 0.
		if (songid == ctg.getConfigurationSection("Songs").getKeys(false).size())
			songid = 0;
		return playSong(p, ctg, songid);
	}

	public void switchAutoPlay(Player p) {
		if (AutoPlayer.contains(p.getName()))
			AutoPlayer.remove(p.getName());
		else
			AutoPlayer.add(p.getName());
	}

	public boolean hasAutoPlay(Player p) {
		return AutoPlayer.contains(p.getName());
	}

	/*-------------------------------------*/
	// ----- METHODS

	public void startSong(Player p, YamlConfiguration ctgf) {
		try {
			// Resolves the song's key by its position in the Songs key set, then reads that key's
			// ID as the sound name.
			String songid = ctgf.getString("Songs." + ctgf.getConfigurationSection("Songs").getKeys(false)
					.toArray()[getSong(p)] + ".ID");

			Object nmsPlayer = p.getClass().getMethod("getHandle").invoke(p);
			Object connection = nmsPlayer.getClass().getField("playerConnection").get(nmsPlayer);
			Object pckt = null;
			// Servers whose version string has neither 1_8 nor 1_7 get a custom sound packet in
			// the RECORDS category. Older ones get the named sound packet without a category.
			if (!main.version.contains("1_8") && !main.version.contains("1_7")) {
				Object records = Class.forName("net.minecraft.server." + main.version + ".SoundCategory").getDeclaredField("RECORDS").get(null);
				Class<?> packetPlayOutCustomSound = Class.forName("net.minecraft.server." + main.version + ".PacketPlayOutCustomSoundEffect");
				Constructor<?> packetPlayOutCustomSoundConstructor = packetPlayOutCustomSound.getConstructor(String.class, Class.forName("net.minecraft.server." + main.version + ".SoundCategory"), double.class, double.class, double.class, float.class, float.class);
				// The sound plays at position 0,0,0 with Float.MAX_VALUE as volume and 1.0 as
				// pitch.
				pckt = packetPlayOutCustomSoundConstructor.newInstance(songid, records, 0.0d,0.0d,0.0d, Float.MAX_VALUE,1.0F);
			} else {
				Class<?> packetPlayOutNamedSound = Class.forName("net.minecraft.server." + main.version + ".PacketPlayOutNamedSoundEffect");
				Constructor<?> packetPlayOutNamedSoundConstructor = packetPlayOutNamedSound.getConstructor(String.class, double.class, double.class, double.class, float.class, float.class);
				pckt = packetPlayOutNamedSoundConstructor.newInstance(songid, 0.0d,0.0d,0.0d, Float.MAX_VALUE,1.0F);
			}
			connection.getClass().getMethod("sendPacket", Class.forName("net.minecraft.server." + main.version + ".Packet")).invoke(connection, pckt);
		}
		catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | ClassNotFoundException | InstantiationException | NoSuchFieldException e) {
			e.printStackTrace();
		}
		// Reached even when sending the packet failed, since the catch above only logs.
		BukkitRunnable br = new BukkitRunnable() {
			int songid;
			float i;
			{
				songid = getSong(p);
				// The countdown starts at the song's Duration, read by the same index lookup as
				// the ID.
				i = ctgf.getInt("Songs." + ctgf.getConfigurationSection("Songs").getKeys(false).toArray()[songid] + ".Duration");
			}
			@Override
			public void run() {
				// One decrement per run. A Duration of 180 reaches 0 on the 180th run, then stops
				// the song and advances when autoplay is on or the version contains 1_8.
				i--;
				if (i == 0) {
					stopSong(p);
					if (hasAutoPlay(p) || main.version.contains("1_8"))
						nextSong(p, ctgf);
				}
			}
		};
		// First run after 20 ticks, then every 20 ticks.
		br.runTaskTimer(main, 20, 20);
		playertasks.put(p.getName(),br);
	}

	public boolean playSong(Player p, YamlConfiguration ctg, int song) {
		if (ctg.getConfigurationSection("Songs").getKeys(false).size() > song) {
			// Keeps the current category, so a profile must already exist.
			setProfile(p, getCategory(p), String.valueOf(song));
			newSong(p, ctg, (String)ctg.getConfigurationSection("Songs").getKeys(false).toArray()[song]);
			startSong(p, ctg);
			return true;
		}
		return false;
	}

	public void stopSong(Player p) {
		try {
			// The buffer holds one zero byte, and the writer index is set past it so the
			// serializer writes after that byte.
			ByteBuf buf = Unpooled.buffer();
			buf.setByte(0,0);
			buf.writerIndex(1);

			// Takes the fourth dot-separated segment of the server package name, the version part
			// used in the server class names below.
			String version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];

			Object nmsPlayer = p.getClass().getMethod("getHandle").invoke(p);
			Object connection = nmsPlayer.getClass().getField("playerConnection").get(nmsPlayer);

			Class<?> packetDataSerializer = Class.forName("net.minecraft.server." + version + ".PacketDataSerializer");
			Constructor<?> packetDataSerializerConstructor = packetDataSerializer.getConstructor(ByteBuf.class);
			Object serializer = packetDataSerializerConstructor.newInstance(buf);

			// Empty sound name with the RECORDS category
			serializer.getClass().getMethod("a", String.class).invoke(serializer, "");
			serializer.getClass().getMethod("a", String.class).invoke(serializer, "RECORDS");


			Class<?> packetPlayOutCustomPayload = Class.forName("net.minecraft.server." + version + ".PacketPlayOutCustomPayload");
			Constructor<?> packetPlayOutCustomPayloadConstructor = packetPlayOutCustomPayload.getConstructor(String.class, packetDataSerializer);

			// Sent as a custom payload on the "MC|StopSound" channel carrying the serialized
			// buffer.
			connection.getClass().getMethod("sendPacket", Class.forName("net.minecraft.server." + version + ".Packet")).invoke(connection, packetPlayOutCustomPayloadConstructor.newInstance("MC|StopSound", serializer));
		}
		catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | ClassNotFoundException | NoSuchFieldException | InstantiationException e) {
			e.printStackTrace();
		}
		// Cancelling and then removing the entry makes isListeningMusic return false afterwards.
		playertasks.get(p.getName()).cancel();
		playertasks.remove(p.getName());
	}

	public boolean isListeningMusic(Player p) {
		return playertasks.containsKey(p.getName());
	}

	public void setProfile(Player p, String ctg, String song) {
		// For example, setProfile(p, "rock", "2") stores "rock//2".
		playermusic.put(p.getName(), ctg + "//" + song);
	}

	public boolean hasProfile(Player p) {
		return playermusic.containsKey(p.getName());
	}

	public void remProfile(Player p) {
		playermusic.remove(p.getName());
	}

	public String getCategory(Player p) {
		return playermusic.get(p.getName()).split("//")[0];
	}

	public int getSong(Player p) {
		// For "rock//2" this returns 2.
		return Integer.parseInt(playermusic.get(p.getName()).split("//")[1]);
	}
}
