/*
 * Tests the in-game screen by building SubScreen objects directly, feeding them key codes and
 * update calls, painting them into one off-screen 240×320 image and reading back pixels or the
 * save record. The saved helper turns record 2 of the ranch store into one string so a test can
 * compare the whole save at once. The update counts used here show that one in-game hour takes
 * 1200 updates.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class SubScreenTest {

    /**
     * Stats of the three animals in a fresh save, four ints each, laid out the way saved prints
     * them.
     */
    static final String NEW = " | 100 80 80 0 | 100 80 80 0 | 100 80 80 0";
    Image img = Image.createImage(240, 320);

    @BeforeClass
    public static void holdTheMenu() {
        GameCanvas.logicEnabled = false;
    }

    static SubScreen game(boolean newGame) {
        SubScreen s = new SubScreen(newGame);
        s.load();
        return s;
    }

    static void keys(SubScreen s, int[] keys) {
        for (int i = 0; i < keys.length; i++) {
            s.keyPressed(keys[i]);
        }
    }

    static void updates(SubScreen s, int n) {
        for (int i = 0; i < n; i++) {
            s.update();
        }
    }

    // Paints n frames, then gives the colour at x, y.
    int paint(SubScreen s, int n, int x, int y) {
        for (int i = 0; i < n; i++) {
            s.paint(img.getGraphics());
        }
        return px(x, y);
    }

    int px(int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so results compare against plain 0xRRGGBB values.
        return rgb[0] & 0xffffff;
    }

    // The save: date, weekday, week wraps, hour, then each animal's stats.
    static String saved() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("ranch", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(2)));
        rs.closeRecordStore();
        String s = in.readInt() + "/" + in.readByte() + "/" + in.readByte() + " " + in.readByte() + " "
                + in.readInt() + " " + in.readByte() + "h";
        // Twelve ints follow the header, four per animal; a bar opens each group, e.g. " | 100 80
        // 80 0" for the first animal of a new game.
        for (int i = 0; i < 12; i++) {
            s += (i % 4 == 0 ? " | " : " ") + in.readInt();
        }
        return s;
    }

    @Test
    public void careRaisesTheChosenAnimalsStatsUpTo100() throws Exception {
        SubScreen s = game(true);
        keys(s, new int[] {-3, -5, -5, -4, -5, -7});
        assertEquals("2009/3/1 7 0 7h | 100 100 100 5 | 100 80 80 0 | 100 100 100 10", saved());
    }

    @Test
    public void hoursDecayStatsAndTheDayEndsAt21() throws Exception {
        SubScreen s = game(true);
        for (int i = 0; i < 20; i++) {
            s.keyPressed(-5);
        }
        keys(s, new int[] {-4, -5});
        // 1199 updates leave the hour at 7; the single update after the next save moves it to 8,
        // so an hour is exactly 1200 updates.
        updates(s, 1199);
        s.keyPressed(-7);
        assertEquals("2009/3/1 7 0 7h | 100 100 100 100 | 100 100 100 5 | 100 80 80 0", saved());
        s.update();
        s.keyPressed(-7);
        assertEquals("2009/3/1 7 0 8h | 98 98 97 100 | 97 98 98 4 | 98 77 78 0", saved());
        // Thirteen more hours run from 8 to 21, which ends the day: the save moves to the next
        // date at 7h, the weekday goes from 7 to 1 and the wrap count from 0 to 1.
        updates(s, 13 * 1200);
        assertEquals("2009/3/2 1 1 7h | 72 72 58 100 | 58 72 72 0 | 72 38 52 0", saved());
    }

    // The trial message grows over the middle, closes on the right soft key, and then the game ends.
    void endTrial(SubScreen s) {
        assertEquals(0xfff1e9, paint(s, 12, 26, 100));
        s.keyPressed(-7);
        s.update();
        assertFalse(s.finished);
        paint(s, 12, 26, 100);
        s.update();
        assertTrue(s.finished);
    }

    @Test
    public void restingSavesAndTheThirdDayEndsTheTrial() throws Exception {
        SubScreen s = game(true);
        assertEquals(0x88c860, paint(s, 12, 26, 100));
        s.keyPressed(-6);
        assertEquals("2009/3/2 1 1 7h" + NEW, saved());
        s.keyPressed(-6);
        updates(s, 14 * 1200);
        keys(s, new int[] {-6, -5});
        assertEquals("2009/3/3 2 1 7h" + NEW, saved());
        // The save now holds the third day, so a continued game reaches the trial end at once as
        // well, and starting a new game rewrites the first-day save.
        endTrial(s);
        endTrial(game(false));
        game(true).keyPressed(-7);
        assertEquals("2009/3/1 7 0 7h" + NEW, saved());
    }

    // White pixels between the date line and the animals.
    int white(SubScreen s) {
        paint(s, 10, 0, 0);
        int n = 0;
        for (int y = 40; y < 120; y++) {
            for (int x = 0; x < 240; x++) {
                n += px(x, y) == 0xffffff ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void itRainsOnTheSecondDay() {
        SubScreen s = game(true);
        // The band has no white pixels on the first day; after -6 moves to the second day it has
        // more than 20.
        assertEquals(0, white(s));
        s.keyPressed(-6);
        assertTrue(white(s) > 20);
    }

    @Test
    public void aContinuedGameReadsTheSaveBack() throws Exception {
        SubScreen s = game(true);
        keys(s, new int[] {-6, -4, -5});
        updates(s, 1200);
        s.keyPressed(-7);
        String save = saved();
        // Loading the save into a continued game and saving again must give back the same record.
        game(false).keyPressed(-7);
        assertEquals(save, saved());
    }
}
