import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class CalendarTest {

	@BeforeClass
	public static void holdTheMenu() {
		GameCanvas.logicEnabled = false;
	}

	static void ticks(Calendar c, int n) {
		while (n-- > 0) c.tick();
	}

	static void days(Calendar c, int n) {
		while (n-- > 0) c.advance(true, 7);
	}

	static String date(Calendar c) {
		return c.year + "/" + c.month + "/" + c.day + " " + c.weekday + " s" + c.season;
	}

	@Test
	public void clockTicksHoursAndNextDay() {
		Calendar c = new Calendar();
		ticks(c, 599);
		assertEquals(0, c.minuteTicks);
		c.tick();
		assertEquals(30, c.minuteTicks);
		assertFalse(c.dayChanged);
		ticks(c, 600);
		assertEquals("8:0", c.hour + ":" + c.minuteTicks);
		assertTrue(c.dayChanged);
		c.setHour(20);
		ticks(c, 1199);
		assertFalse(c.gameOver);
		c.tick();
		assertTrue(c.gameOver);
		c.setHour(23);
		ticks(c, 1200);
		assertEquals("2009/3/2 1 s1", date(c));
		assertEquals(0, c.hour);
		assertTrue(c.weekWrapped);
	}

	@Test
	public void monthsYearsWeekdaysSeasonsAndLeapYears() {
		Calendar c = new Calendar();
		days(c, 92);
		assertEquals("2009/6/1 1 s2", date(c));
		days(c, 92);
		assertEquals("2009/9/1 2 s3", date(c));
		days(c, 91);
		assertEquals("2009/12/1 2 s4", date(c));
		days(c, 31);
		assertEquals("2010/1/1 5 s4", date(c));
		days(c, 59);
		assertEquals("2010/3/1 1 s1", date(c));
		assertEquals(53, c.weekWraps);
		days(c, 730);
		assertEquals("2012/2/29 3 s4", date(c));
	}

	@Test
	public void dayCategories() {
		Calendar c = new Calendar();
		assertEquals(0, c.category);
		days(c, 1);
		assertEquals(2, c.category);
		days(c, 7);
		assertEquals(1, c.category);
		c.month = 1;
		c.day = 5;
		c.refreshCategory();
		assertEquals(3, c.category);
		for (byte t = 4; t <= 5; t++) {
			GameData.dayTypes[0][4] = t;
			c.refreshCategory();
			assertEquals(1, c.category);
			assertEquals(1, c.tileType);
		}
		GameData.dayTypes[0][4] = 3;
	}

	@Test
	public void nthWeekdayOfTheMonth() {
		Calendar c = new Calendar();
		assertEquals(1, c.findDayOf(1, 7));
		assertEquals(9, c.findDayOf(2, 1));
		assertEquals(31, c.findDayOf(5, 2));
		assertEquals(0, c.findDayOf(5, 3));
		days(c, 31);
		assertEquals(1, c.findDayOf(1, 3));
		assertEquals(30, c.findDayOf(5, 4));
		assertEquals(0, c.findDayOf(5, 5));
	}

	@Test
	public void trialLimit() {
		Calendar c = new Calendar();
		assertFalse(c.isGameOver());
		days(c, 1);
		assertFalse(c.isGameOver());
		days(c, 1);
		assertTrue(c.isGameOver());
		c.weekWraps = 2;
		c.weekday = 1;
		assertTrue(c.isGameOver());
		c.day = 2;
		assertFalse(c.isGameOver());
		c.year = 2010;
		assertTrue(c.isGameOver());
	}
}
