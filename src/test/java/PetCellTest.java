/*
 * Checks the pet model against fixed expected values: stats, attention and alert rules, script
 * stepping, name codes, idle and timer counters, and painting and disposal. It then checks the
 * reward cell and the script reader. Sprites come from the pet and status paks with their text
 * lists, and /test.script supplies the commands.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.*;

import org.junit.*;
import org.junit.runner.RunWith;

// Pet, Cell and ScriptReader.
@RunWith(Emulator.class)
public class PetCellTest {

	@BeforeClass
	public static void holdTheMenu() {
		GameCanvas.logicEnabled = false;
	}

	/**
	 * Every test builds a fresh pet from the same four bytes, so no state carries over.
	 */
	static Pet pet() {
		return new Pet(new byte[] {2, 2, 3, 1});
	}

	static String s(Pet p) {
		return p.stats[0].value + " " + p.stats[1].value + " " + p.stats[2].value + " " + p.stats[3].value;
	}

	/**
	 * The colour at x, y with alpha masked off.
	 */
	static int px(Image i, int x, int y) {
		int[] a = new int[1];
		i.getRGB(a, 0, 1, x, y, 1, 1);
		return a[0] & 0xffffff;
	}

	@Test
	public void statsDecayAddSetReset() {
		Pet p = pet();
		p.decay(false);
		assertEquals("98 78 77 0", s(p));
		// Decay takes 2, 2 and 3 from the first three stats and stops at 0: 78 becomes 76, 77
		// becomes 74 and 1 becomes 0. So the -2 passed to setStats left 77 as it was, and stat3
		// stays at 100.
		p.setStats(1, -1, -2, 100);
		p.decay(true);
		assertEquals("0 76 74 100", s(p));
		p.setStats(50, 1, 2, 50);
		// 50 becomes 48, 1 and 2 clamp to 0, and stat3 drops from 50 to 49.
		p.decay(true);
		assertEquals("48 0 0 49", s(p));
		// Adding clamps to 0 and 100: 48 + 60 gives 100, 0 - 1 stays 0, and 49 + 55 gives 100; the
		// later -30 on stat3 changes nothing.
		p.addStats(60, 5, -1, 55);
		assertEquals("100 5 0 100", s(p));
		p.addStats(0, 0, 0, -30);
		assertEquals("100 5 0 100", s(p));
		p.resetStats();
		assertEquals("40 40 40 100", s(p));
	}

	@Test
	public void attentionAndAlert() {
		Pet p = pet();
		// With stat2 at 11 and idleCount 5 nothing is due. Stat2 at 10 is due, and needsAttention
		// then also clears sleeping and awake and sets phase 2; once paused, the pet asks for
		// nothing.
		p.setStats(11, 50, 11, -1);
		p.idleCount = 5;
		assertFalse(p.needsAttention());
		assertFalse(p.isExhausted());
		p.sleeping = p.awake = true;
		p.setStats(-1, -1, 10, -1);
		assertTrue(p.needsAttention());
		assertFalse(p.sleeping || p.awake);
		assertEquals(2, p.phase);
		p.paused = true;
		assertFalse(p.needsAttention());
		// After wake the pet is alerted, but not with warnCount set to 2 or to 0, nor after
		// another wake once stat1 is 49.
		p.wake();
		assertTrue(p.isAlerted());
		p.warnCount = 2;
		assertFalse(p.isAlerted());
		p.warnCount = 0;
		assertFalse(p.isAlerted());
		p.wake();
		p.setStats(-1, 49, -1, -1);
		assertFalse(p.isAlerted());
	}

	@Test
	public void scriptStepsNamesNeglectTimer() {
		Pet p = pet();
		p.update(false);
		// The first update after setScript keeps step 0 and the next moves to 1. isDone waits for
		// stat2 to reach 50, while update(true) steps on with each call.
		p.setScript(new byte[] {2, 1});
		p.update(false);
		assertEquals(0, p.stepIndex);
		p.update(false);
		assertEquals(1, p.stepIndex);
		p.setStats(-1, 49, -1, -1);
		p.update(false);
		p.setStats(-1, 80, 49, -1);
		p.update(false);
		assertFalse(p.isDone());
		p.setStats(-1, -1, 50, -1);
		p.update(false);
		assertTrue(p.isDone());
		p.stepIndex = 0;
		p.update(true);
		assertEquals(1, p.stepIndex);
		p.update(true);
		assertEquals(2, p.stepIndex);

		// One code per character: 'a' is 45 and 'z' is 70 (25 apart, like the letters), '0' is 35,
		// 'A' is 0, and the two CJK characters are 34 and 18.
		p.name = "\u96e80az\u5c0fA";
		p.encodeName();
		assertEquals("[34, 35, 45, 70, 18, 0]", Arrays.toString(p.nameCodes));

		// Seven idle calls, with skipped set from the fourth, leave the stats alone; the eighth
		// drops the first three to 10 and leaves stat3 at 60.
		p.setStats(50, 50, 50, 60);
		for (int i = 0; i < 7; i++) {
			if (i == 3) p.skipped = true;
			p.updateIdle();
		}
		assertEquals("50 50 50 60", s(p));
		p.updateIdle();
		assertEquals("10 10 10 60", s(p));

		// Starting from timer 2, only the first tick returns true, and the timer ends at 0.
		p.timer = 2;
		assertTrue(p.tickTimer());
		assertFalse(p.tickTimer());
		assertFalse(p.tickTimer());
		assertEquals(0, p.timer);
	}

	@Test
	public void paintsStatusAndBodyThenDisposes() {
		Pet p = pet();
		p.setViews(Util.createSprite("/pet.pak", "/pet.txt"), Util.createSprite("/status.pak", "/status.txt"));
		p.setDialog("/test.script");
		// With stepIndex 3, frame 2 maps to frame index 16.
		p.stepIndex = 3;
		p.setFrame(2);
		assertEquals(16, p.frameIndex);
		p.stepIndex = 1;
		p.setFrame(0);
		p.setPosition(10, 20);
		Image img = Image.createImage(240, 320);
		Graphics g = img.getGraphics();
		// Each row gives stat2, the busy flag and the expected colour at 15, 37 (pet at 10, 20
		// drawn with offset 5, 6). Stat2 80 gives green, 49 yellow and 10 red; busy gives grey.
		int[][] cases = {{80, 0, 0x40C040}, {49, 0, 0xE0E040}, {10, 0, 0xE04040}, {80, 1, 0x808080}};
		for (int i = 0; i < 4; i++) {
			p.setStats(50, 50, cases[i][0], -1);
			p.busy = cases[i][1] == 1;
			p.paintBack(g, 5, 6);
			assertEquals(cases[i][2], px(img, 15, 37));
			assertEquals(0xFFFFFF, px(img, 14, 26));
		}
		p.busy = false;
		p.setStats(-1, -1, 80, -1);
		// With blinkCounter 300 the two paintBack calls differ: the first leaves 15, 26 black, the
		// second draws it green.
		p.blinkCounter = 300;
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		p.paintBack(g, 5, 6);
		assertEquals(0, px(img, 15, 26));
		p.paintBack(g, 5, 6);
		assertEquals(0x40C040, px(img, 15, 26));
		p.paintFront(g, 5, 6);
		assertEquals(0xFFF0E0, px(img, 15, 26));
		assertEquals(0xFFF0E0, px(img, 54, 65));
		// dispose nulls both views and the dialog, and a second call must not throw.
		p.dispose();
		assertTrue(p.view == null && p.backView == null && p.dialog == null);
		p.dispose();
	}

	@Test
	public void cellRewardTierTextsCountUpAndDraw() {
		Pet p = pet();
		Cell c = new Cell((byte) 2, 0, Util.createSprite("/pet.pak", "/pet.txt"));
		// The reward text steps with stat0: 100 up to 25, 200 from 26, 300 at 75, and 400 from 76
		// on, staying 400 even at 101.
		int[] size = {0, 25, 26, 75, 76, 100, 101};
		String text = "";
		for (int i = 0; i < size.length; i++) {
			p.setStats(size[i], -1, -1, -1);
			c.setPet(p);
			text += c.text + " ";
		}
		assertEquals("100 100 200 300 400 400 400 ", text);
		p.setStats(30, -1, -1, -1);
		c.type = 1;
		c.setPet(p);
		assertEquals("\u8868\u73b0\u4e0d\u9519", c.text);
		c.type = 2;
		c.setPet(p);
		assertEquals("\u6b22\u6b22", c.text);
		// At level 1 each advance adds 50, staying active below 100 and stopping at 100; results
		// cap at 999999, and counter reads 150 after these calls.
		c.level = 1;
		c.active = true;
		assertEquals(50, c.advance(0));
		assertTrue(c.active);
		assertEquals(100, c.advance(50));
		assertFalse(c.active);
		assertEquals(999999, c.advance(999949));
		assertEquals(999999, c.advance(999950));
		assertEquals(150, c.counter);

		c.x = 10;
		c.y = 20;
		Image img = Image.createImage(240, 320);
		// Drawn at 10, 20 with offset 5, 6, the cell's sprite paints 0xFFF0E0 at both 15, 26 and
		// 54, 65.
		c.draw(img.getGraphics(), 5, 6);
		assertEquals(0xFFF0E0, px(img, 15, 26));
		assertEquals(0xFFF0E0, px(img, 54, 65));
		c.setScript("/test.script");
		assertEquals("setXY", c.script.getCommand().name);
	}

	@Test
	public void scriptReaderCommandsAndLines() {
		ScriptReader r = new ScriptReader("/test.script");
		String seen = "";
		// parseCommand reads the current line and nextLine moves on, returning false after the
		// last; jump has id -1 and no entries, and so does end.
		do {
			r.parseCommand();
			Record c = r.getCommand();
			seen += c.name + " " + c.id + " " + Arrays.toString(c.entries) + ";";
		} while (r.nextLine());
		assertEquals("setXY 0 [1, 2];wait 2 [5];say 4 [hi];jump -1 null;end 5 null;", seen);
		// setIndex(1) goes back to the second line, so parsing again gives wait.
		r.setIndex(1);
		r.parseCommand();
		assertEquals("wait", r.getCommand().name);
	}
}
