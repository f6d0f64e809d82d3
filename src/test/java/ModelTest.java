/*
 * Checks the models one at a time against fixed expected values: crop dates, prices, decay and
 * coins; deck moves, cards and rarity rolls; stage codes and thresholds; item and menu options;
 * message box wrapping and animation; and rain and snow drawing. The drawing tests share one
 * 240x320 image, so each fills it before counting pixels of a colour in a rectangle.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.*;

import org.junit.*;
import org.junit.runner.RunWith;

// Crop, Deck, Stage, ItemInfo, MenuItem, MessageBox and Snow.
@RunWith(Emulator.class)
public class ModelTest {

	/**
	 * Shared by all drawing tests; whatever one test draws stays until the next fill.
	 */
	static Image img = Image.createImage(240, 320);
	static Graphics g = img.getGraphics();

	@BeforeClass
	public static void holdTheMenu() {
		GameCanvas.logicEnabled = false;
	}

	/**
	 * The plant date, then the maturity date, as two bracketed lists.
	 */
	static String dates(Crop c) {
		return Arrays.toString(c.plantDate) + Arrays.toString(c.maturityDate);
	}

	/**
	 * Counts pixels equal to rgb, alpha masked off, with x0 ≤ x < x1 and y0 ≤ y < y1; 26, 60, 27,
	 * 61 reads only pixel 26, 60.
	 */
	static int count(int rgb, int x0, int y0, int x1, int y1) {
		int[] a = new int[(x1 - x0) * (y1 - y0)];
		img.getRGB(a, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
		int n = 0;
		for (int i = 0; i < a.length; i++) if ((a[i] & 0xffffff) == rgb) n++;
		return n;
	}

	static void fill(int rgb) {
		g.setColor(rgb);
		g.fillRect(0, 0, 240, 320);
	}

	@Test
	public void cropPlantsGrowsAndRipens() {
		Crop c = new Crop();
		// Maturity is a year and a month after planting, with the day cut to that month: 31
		// January of year 5 ripens on 28 February of year 6.
		c.plant(200, (byte) 47, 5, (byte) 1, (byte) 31);
		assertEquals("[5, 1, 31][6, 2, 28]", dates(c));
		assertEquals(25000, c.price((byte) 47));
		// Each grow adds 20 to the timer, 200 to 220, and the fifth grow makes the crop ripe.
		c.grow();
		assertEquals(220, c.timer);
		for (int i = 0; i < 3; i++) c.grow();
		assertFalse(c.isRipe());
		c.grow();
		assertTrue(c.isRipe());
	}

	@Test
	public void cropRules() {
		Crop c = new Crop();
		c.setCap(999999);
		assertEquals(999999, c.cap);
		c.setCap(1000001);
		assertEquals(1000000, c.cap);
		// Values at the band edges. Price jumps by 5000 at health 10, 30 and 70, rises within
		// bands, and is 50000 from 100 up; the decay rate drops from 15 to 10 at 30 and to 5 at
		// 70.
		int[] health = {9, 10, 29, 30, 69, 70, 100, 127};
		int[] price = {5, 10, 15, 20, 35, 40, 50, 50};
		int[] rate = {15, 15, 15, 10, 10, 5, 5, 5};
		for (int i = 0; i < 8; i++) {
			assertEquals(price[i] * 1000, c.price((byte) health[i]));
			assertEquals(rate[i], c.decayRate((byte) health[i]));
		}
		// December plus a month rolls into January two years on; 30 January ripens on 29 February
		// because 2012 is a leap year.
		c.plant(5, (byte) 91, 2011, (byte) 12, (byte) 29);
		assertEquals("[2011, 12, 29][2013, 1, 29]", dates(c));
		c.plant(5, (byte) 91, 2011, (byte) 1, (byte) 30);
		assertEquals("[2011, 1, 30][2012, 2, 29]", dates(c));
		// The second decay(3) resets the crop to timer 0, health 100 and stage 0.
		c.decay(3);
		assertEquals("91 1", c.health + " " + c.stage);
		c.decay(3);
		assertEquals("0 100 0", c.timer + " " + c.health + " " + c.stage);
		// At stage 2 with timer 1, decay(1) leaves health 20 from 50, but 0 from 39, 28, 17 and 6.
		for (int h = 50; h > 0; h -= 11) {
			c.stage = 2;
			c.health = (byte) h;
			c.timer = 1;
			c.decay(1);
			assertEquals(h == 50 ? 20 : 0, c.health);
		}
		// A reset crop stays at stage 0; grow keeps 49 coins but turns 50 into 51.
		c.grow();
		assertEquals(0, c.stage);
		c.addCoins(49);
		c.grow();
		assertEquals(49, c.coins);
		c.addCoins(1);
		c.grow();
		assertEquals(51, c.coins);
	}

	@Test
	public void deckMovesDealsAndRolls() {
		Deck d = new Deck();
		// Positions are on a 3x3 grid, 0 to 8. -3 from 0 wraps to 8, -4 goes from 8 to 0 and then
		// 1, -1 from 1 wraps to 7, -2 wraps back to 1 and then goes to 4, -1 returns to 1, -3 to
		// 0, and -5 and -6 keep it at 0.
		int[] keys = {-3, -4, -4, -1, -2, -2, -1, -3, -5, -6};
		String at = "";
		for (int i = 0; i < keys.length; i++) {
			d.move(keys[i]);
			at += d.position;
		}
		assertEquals("8017141000", at);
		assertEquals("1 4", d.health + " " + d.turns);
		d.position = 5;
		d.baseX = d.baseY = 10;
		d.cellWidth = 20;
		d.cellHeight = 30;
		// Position 5 is column 2, row 1, so x is 10 + 2 × 20 + 6 = 56 and y is 10 + 30 + 4 = 44.
		assertEquals("56 44", d.cellX() + " " + d.cellY());
		int hits = 0;
		// Over 300 deals, cards 40 and -5 must turn up, each with its fixed label.
		for (int i = 0; i < 300; i++) {
			d.deal();
			byte c = d.currentCard();
			if (c == 40 || c == -5) {
				assertEquals(c == 40 ? "\u83b7\u5f97800\u91d1\u5e01" : "\u8c22\u8c22\u53c2\u4e0e", d.label);
				hits++;
			}
		}
		assertTrue(hits > 0);
		// Sorted on a copy so the deck order is untouched; the deck holds these nine values.
		byte[] cards = (byte[]) d.cards.clone();
		Arrays.sort(cards);
		assertEquals("[-10, -5, -1, 9, 10, 11, 36, 40, 44]", Arrays.toString(cards));
		int[] count = new int[6];
		// 600 rolls land only on 3, 4 or 5, with 3 the most common, then 4, and 5 at least once.
		for (int i = 0; i < 600; i++) {
			d.rollRarity();
			count[d.health]++;
		}
		assertTrue(count[3] + count[4] + count[5] == 600 && count[3] > count[4] && count[4] > count[5] && count[5] > 0);
	}

	@Test
	public void stageCodesAndThresholds() {
		// Stage 1 matches only value 30 with its code 7, and its threshold passes at 500 but fails
		// at 499 without setting reached. Stage 2 passes at 30 or below, setting reached, and
		// fails at 31.
		Stage s = new Stage(1);
		assertEquals("\u4e2d\u7267\u573a", s.title);
		s.setCode((byte) 7);
		assertTrue(s.matches((byte) 30, (byte) 7));
		assertFalse(s.matches((byte) 30, (byte) 8));
		assertFalse(s.matches((byte) 31, (byte) 7));
		assertTrue(s.checkThreshold(500));
		assertFalse(s.checkThreshold(499) || s.reached);
		s = new Stage(2);
		assertTrue(s.checkThreshold(30) && s.reached);
		assertTrue(s.checkThreshold(-5));
		assertFalse(s.checkThreshold(31));
	}

	@Test
	public void itemsAndMenuOptions() {
		// The name is a fixed prefix before the given suffix; special holds for kinds 27, 31 and
		// 44 but not for 0, 26, 30 or 43.
		ItemInfo a = new ItemInfo(3, 100, "x2");
		assertEquals("\u9972\u6599x2", a.name);
		int[] kinds = {0, 26, 27, 30, 31, 43, 44};
		for (int i = 0; i < 7; i++) {
			assertEquals(i % 2 == 0 && i > 0, new ItemInfo(kinds[i], 0, "").special);
		}
		assertEquals(8, new ItemInfo(5, 1).basePrice);
		assertNull(new ItemInfo(32, 1).priceSteps);
		a = new ItemInfo(33, 1);
		assertTrue(a.description.endsWith("\u4ef7\u683c\u3002"));
		assertEquals(1000, a.priceSteps[0]);
		a = new ItemInfo(44, 1);
		assertEquals(5000, a.priceSteps[8]);
		MenuItem m = new MenuItem(0, "t", "d", 1);
		// The caption becomes a fixed two-character word and the weight 3.
		m.setOption(1, (byte) 3);
		assertEquals("\u5173\u95ed3", m.caption + m.weight);
	}

	@Test
	public void messageBoxWrapsGrowsShowsAndCloses() {
		String text = "The farm wakes at seven: feed the hens, milk the cows, then rest.";
		MessageBox m = new MessageBox();
		// Each line fits in 168 px, each break falls where one more character would overflow, and
		// the lines joined give the text back.
		m.setText(text);
		String[] l = m.lines;
		String joined = "";
		for (int i = 0; i < l.length; i++) {
			assertTrue(Util.font.stringWidth(l[i]) <= 168);
			if (i > 0) assertTrue(Util.font.stringWidth(l[i - 1] + l[i].charAt(0)) > 168);
			joined += l[i];
		}
		assertTrue(l.length > 1 && joined.equals(text));
		fill(0);
		int draws = 0;
		// The box opens over 10 draws in state 0 with no white inside yet; the 11th draw paints
		// its white body.
		for (; m.state == 0 && draws < 20; draws++) m.draw(g);
		assertEquals(10, draws);
		assertEquals(0, count(0xFFFFFF, 33, 57, 206, 263));
		m.draw(g);
		assertTrue(count(0xFFFFFF, 33, 57, 206, 263) > 0);
		// Both 26, 60 and 26, 265 are 0xFFF1E9, while 26, 46 and 26, 274 just outside stay black.
		assertEquals(2, count(0xFFF1E9, 26, 60, 27, 61) + count(0xFFF1E9, 26, 265, 27, 266));
		assertEquals(2, count(0, 26, 46, 27, 47) + count(0, 26, 274, 27, 275));
		// open() on the shown box closes it over 10 draws; new text sets it back to state 0.
		m.open();
		for (draws = 0; !m.isClosed() && draws < 20; draws++) m.draw(g);
		assertEquals(10, draws);
		m.setText("hi");
		assertEquals(0, m.state);
	}

	@Test
	public void rainAndSnowDrawWhiteOverTheBackground() {
		Snow s = new Snow();
		fill(0x000080);
		// Ten streak passes put white on the navy and nothing else; 76800 is every pixel of
		// 240x320.
		for (int i = 0; i < 10; i++) s.drawStreaks(g);
		int white = count(0xFFFFFF, 0, 0, 240, 320);
		assertTrue(white > 0 && white + count(0x000080, 0, 0, 240, 320) == 76800);
		fill(0x000080);
		// Right after reset, one pass draws nothing.
		s.reset();
		s.drawStreaks(g);
		assertEquals(0, count(0xFFFFFF, 0, 0, 240, 320));
		s = new Snow();
		s.drawFlakes(g);
		white = count(0xFFFFFF, 0, 0, 240, 320);
		// Only 3 px flakes show: MicroEmulator fills no 1x1 arc.
		assertTrue(count(0xFFFFFF, 0, 160, 240, 320) > 0 && white + count(0x000080, 0, 0, 240, 320) == 76800);
	}
}
