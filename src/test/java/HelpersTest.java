import static org.junit.Assert.*;

import java.util.Vector;
import javax.microedition.lcdui.*;
import org.junit.*;
import org.junit.runner.RunWith;

// Jobs 24 TileImage, 25 Util, 26 ResourceLoader, 27 AudioPlayer. Notes go to MidiTap; /menu.mid has
// 60, 64, 67, 72 at 0, 0.5, 1, 1.5 s, then rests 5 minutes (a late sequencer may skip the first).
@RunWith(Emulator.class)
public class HelpersTest {
	static Vector notes = new Vector();
	Image img = Image.createImage(240, 320);
	Graphics g = img.getGraphics();

	@BeforeClass public static void holdTheMenuAndTap() {
		GameCanvas.logicEnabled = false;
		System.getProperties().put("notes", notes);
		System.setProperty("javax.sound.midi.Synthesizer", "MidiTap");
	}

	// The w x h pixels at x, y row by row: the index of their colour in pal, or '.'.
	String scan(int x, int y, int w, int h, int... pal) {
		int[] px = new int[w * h];
		img.getRGB(px, 0, w, x, y, w, h);
		String s = "";
		for (int c : px) {
			int i = 0;
			while (i < pal.length && pal[i] != (c & 0xFFFFFF)) i++;
			s += i < pal.length ? (char) ('0' + i) : '.';
		}
		return s;
	}

	// The track sounds from its start, and plays on to 0.7 s or later.
	static boolean starts() throws Exception {
		notes.clear();
		for (int i = 0; i < 60 && notes.isEmpty(); i++) Thread.sleep(20);
		Thread.sleep(700);
		return !notes.isEmpty() && (Integer) notes.get(0) < 67;
	}

	static boolean silent() throws Exception {
		notes.clear();
		Thread.sleep(700);
		return notes.isEmpty();
	}

	@Test public void tilesFromAPak() {
		TileImage t = new TileImage(null, 4);
		t.loadImages("/status.pak");
		t.drawTile(g, 2, 5, 5, 0);
		assertEquals("0...", scan(16, 16, 2, 2, 0xE04040));
	}

	@Test public void nullTileAndFullSlots() {
		TileImage t = new TileImage(null, 2);
		assertTrue(t.addImage(null));
		assertFalse(t.addImage(img));
		assertEquals(1, t.getTileWidth(0));
		t.drawTile(g, 0, 0, 0, 0);
		assertEquals("0", scan(0, 0, 1, 1, 0xFFFFFF));
	}

	// A 3x2 tile: red top-left, green top-right, black elsewhere; positions y * 3 + x.
	@Test public void tileFlipsAndRotations() {
		TileImage t = new TileImage(null, 1);
		t.addImage(Image.createRGBImage(new int[] {0xFFFF0000, 0, 0xFF00FF00, 0, 0, 0}, 3, 2, false));
		String red = "", green = "";
		for (int tr = 0; tr < 8; tr++) {
			Util.fillScreen(g, 0xFFFFFF);
			t.drawTile(g, 0, 10, 10, tr);
			String s = scan(10, 10, 3, 3, 0xFF0000, 0xFF00);
			red += s.indexOf('0');
			green += s.indexOf('1');
		}
		assertEquals("03250167", red);
		assertEquals("25036701", green);
	}

	@Test public void resourcesPaksAndNames() {
		assertEquals("0\n1\n2\n3", new String(ResourceLoader.readAll("/status.txt")));
		assertEquals("button_3.png", ResourceLoader.readStrings("/button.pak")[3]);
		ResourceLoader.loadArchive("/button.pak");
		byte[] b = ResourceLoader.findBlob("button_2.png");
		g.drawImage(Image.createImage(b, 0, b.length), 0, 0, 20);
		assertEquals("0.", scan(24, 13, 2, 1, 0xA0A040));
		assertNull(ResourceLoader.findBlob("button_4.png"));
		ResourceLoader.reset(); // loadArchive leaves loadImage's cache naming the old pak
	}

	@Test public void imagesFromOnePakAtATime() {
		ResourceLoader.loadImage("/pet.pak", "pet_0.png");
		g.drawImage(ResourceLoader.loadImage("/status.pak", "status_1.png"), 0, 0, 20);
		assertEquals("0.", scan(11, 0, 2, 1, 0xE0E040));
		assertNull(ResourceLoader.findBlob("pet_0.png"));
		assertNotNull(ResourceLoader.findBlob("status_3.png"));
	}

	@Test public void sineByQuadrant() {
		int[] deg = {0, 45, 135, 225, 270, 315, 450, -45, -225};
		int[] sin = {0, 181, 181, -181, -256, -181, 256, -181, 181};
		for (int i = 0; i < deg.length; i++) assertEquals(sin[i], Util.sinDegrees(deg[i]));
	}

	@Test public void randomRange() {
		int seen = 0;
		for (int i = 0; i < 300; i++) seen |= 1 << Util.randomRange(-2, 1) + 2;
		assertEquals(7, seen);
	}

	@Test public void framedRectAndTextModes() {
		Util.drawFramedRect(g, 10, 10, 10, 10, 0xFF0000, 0xFF, 2);
		assertEquals(".0011111100.", scan(9, 15, 12, 1, 0xFF, 0xFF0000));
		String plain = "", want[] = {"....", "1111", "..11"}; // plain, outlined, shadowed down-right
		for (int m = 0; m < 3; m++) {
			Util.fillScreen(g, 0xFFFFFF);
			Util.drawText(g, "H", 10, 10, m, 20, 0xFF0000, 0xFF);
			String s = scan(0, 0, 30, 30, 0xFF0000, 0xFF);
			plain = m == 0 ? s : plain;
			// up-left of and above the first text pixel, down-right of and right of the last
			int f = plain.indexOf('0'), l = plain.lastIndexOf('0');
			assertEquals(want[m], "" + s.charAt(f - 31) + s.charAt(f - 30) + s.charAt(l + 31) + s.charAt(l + 1));
		}
	}

	// A strip of ten 2-px digit cells, digit d in grey d * 0x111111.
	@Test public void numbersFromDigitStrips() {
		int[] px = new int[20], grey = new int[10];
		for (int i = 0; i < 20; i++) px[i] = 0xFF000000 | (grey[i / 2] = i / 2 * 0x111111);
		Image strip = Image.createRGBImage(px, 20, 1, false);
		Util.drawNumber(g, strip, 407, 50, 0, false);
		Util.drawNumber(g, strip, 407, 100, 0, true);
		Util.drawDigits(g, strip, 7, 150, 0, false);
		assertEquals("44.00.77..", scan(50, 0, 10, 1, grey));
		assertEquals("44.00.77..", scan(91, 0, 10, 1, grey));
		assertEquals("00.77.", scan(150, 0, 6, 1, grey));
		Util.fillScreen(g, 0x123456); // the full clip is back
		assertEquals("0", scan(239, 319, 1, 1, 0x123456));
	}

	@Test public void softKeysAndSprites() {
		Util.drawButtons(g, new Image[] {ResourceLoader.loadImage("/button.pak", "button_0.png"), null});
		Util.drawButtons(g, new Image[] {null, ResourceLoader.loadImage("/button.pak", "button_3.png")});
		assertEquals("...0", scan(0, 305, 2, 2, 0x40A040));
		assertEquals(".0", scan(213, 306, 2, 1, 0x4040A0));
		Sprite s = Util.createSprite("/status.pak", "/status.txt");
		s.x = 100;
		s.setAction(3);
		s.refresh();
		s.paint(g);
		assertEquals(".0", scan(99, 0, 2, 1, 0x808080));
	}

	@Test public void playsTheMenuMusicFromItsSlot() throws Exception {
		Util.createPlayer(1, "/menu.mid", -1);
		Util.createPlayer(3, "/rainsnow.mid", -1);
		Util.menuMusic.play();
		assertTrue(starts());
		Util.createPlayer(2, "/rainsnow.mid", -1);
		assertNotNull(Util.ambientMusic);
		Util.releasePlayer(2);
		assertNull(Util.ambientMusic);
		Util.releasePlayer(1);
		assertNull(Util.menuMusic);
		assertTrue(silent());
	}

	@Test public void stopVolumeZeroAndReleaseSilenceAndRewind() throws Exception {
		AudioPlayer p = new AudioPlayer("/menu.mid", -1);
		p.play();
		assertTrue(starts());
		p.stop();
		assertTrue(silent());
		p.play();
		assertTrue(starts());
		p.setVolume(0);
		assertTrue(silent());
		p.play();
		assertTrue(starts());
		p.release();
		assertTrue(silent());
	}

	// Starts at once, then on the 2nd call after the one that finds it stopped, and only once; sound
	// off resets that.
	@Test public void loopIntervalAndSoundSwitch() throws Exception {
		AudioPlayer p = new AudioPlayer("/menu.mid", -1);
		AudioPlayer.soundEnabled = false;
		p.play();
		p.play(-1, 2);
		assertTrue(silent());
		AudioPlayer.soundEnabled = true;
		p.play(-1, 2);
		assertTrue(starts());
		p.stop();
		p.play(-1, 2);
		AudioPlayer.soundEnabled = false;
		p.play(-1, 2);
		AudioPlayer.soundEnabled = true;
		p.play(-1, 2);
		assertTrue(starts());
		p.stop();
		p.play(-1, 2);
		p.play(-1, 2);
		assertTrue(silent());
		p.play(-1, 2);
		assertTrue(starts());
		Thread.sleep(700);
		p.play(-1, 2);
		assertFalse(starts()); // plays on: the next note is the third
		p.release();
	}
}
