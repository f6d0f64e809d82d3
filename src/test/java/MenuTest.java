/*
 * Drives the running MIDlet by pressing key codes and reading screen pixels. toMenu goes from the
 * first screen through loading to the main menu. cur finds which of the six menu buttons is
 * selected from its arrow pixel, go steps the selection to a given button, and line hashes the
 * first text line of a page. Tests run in name order, so job10 and job12 come before job2, and
 * job9 (which ends the MIDlet) runs last. job4 leaves GameCanvas.newGame false for the tests after
 * it.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

@RunWith(Emulator.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Public so NewGameTest can reach the menu the same way; each wait allows up to 9 s for
     * start-up and loading.
     */
    @BeforeClass
    public static void toMenu() throws Exception {
        // The first screen shows 0xf0e0b0 at the centre, and -6 moves on from it.
        assertTrue(Emulator.waitFor(120, 160, 0xf0e0b0, 9000));
        Emulator.press(-6);
        loading();
        assertTrue(Emulator.waitFor(120, 140, 0x90c8f0, 9000));
    }

    // A key is ignored until the seventh dot shows (70 ticks), then leaves the loading screen.
    static void loading() throws Exception {
        assertTrue(Emulator.waitFor(45, 256, 0xf0d000, 5000));
        // This press comes before the seventh dot, so it must be ignored; the wait at x 195 can
        // then only pass while the loading screen is still up.
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(195, 256, 0xf0d000, 5000));
        Emulator.press(-5);
    }

    // The button whose slide is done: its upper arrow shows; -1 if none within 2 s.
    static int cur() throws Exception {
        // Polls up to 100 times, 20 ms apart. Buttons 0 to 2 are the left column at x 45 and 3 to
        // 5 the right column at x 193, in rows 35 px apart from y 142; button 4 is read at 193,
        // 177.
        for (int t = 0; t < 100; t++, Thread.sleep(20))
            for (int i = 0; i < 6; i++)
                if (Emulator.pixel(i < 3 ? 45 : 193, 142 + i % 3 * 35) == 0xffffff)
                    return i;
        return -1;
    }

    static void go(int i) throws Exception {
        // Each -2 moves the selection one button on and wraps from 5 to 0, so six presses reach
        // any button; needing more means the menu is stuck.
        for (int n = 0; cur() != i; n++) {
            assertTrue(n < 6);
            Emulator.press(-2);
        }
    }

    // A hash of the text in the first line of a page, read until two reads agree.
    static long line() {
        // b starts unlike a so the first pass always runs, and repeating until two passes agree
        // skips a page still being drawn. Every non-background pixel in rows 65 to 84 feeds the
        // hash, so a blank band hashes to 0.
        long a = 0, b = -1;
        for (int n = 0; n < 50 && a != b; n++) {
            b = a;
            a = 0;
            for (int y = 65; y < 85; y++)
                for (int x = 0; x < 240; x++)
                    if (Emulator.pixel(x, y) != 0x90c8f0)
                        a = a * 31 + x + 240 * y;
        }
        return a;
    }

    @After
    public void back() throws Exception {
        // Presses -7 only while the game canvas is shown, which brings sub-screens such as
        // settings back to the menu.
        if (Emulator.screen() instanceof GameCanvas)
            Emulator.press(-7);
    }

    @Test
    public void job10PauseShowsAnyKeyAndTheResumingKeyIsConsumed() throws Exception {
        go(0);
        // Pauses through the emulator bridge; the white centre pixel marks the pause screen, and a
        // tick count unchanged over 300 ms shows the loop has halted.
        MIDletBridge.getMIDletAccess(Emulator.midlet()).pauseApp();
        assertTrue(Emulator.waitFor(120, 160, 0xffffff, 1000));
        int tick = GameCanvas.tick;
        Thread.sleep(300);
        assertEquals(tick, GameCanvas.tick);
        // A -2 would otherwise move the selection to 1, so cur staying 0 shows the resuming key
        // was consumed.
        Emulator.press(-2);
        assertTrue(Emulator.waitFor(120, 160, 0x90c8f0, 1000));
        assertEquals(0, cur());
        GameCanvas canvas = (GameCanvas) Emulator.screen();
        // A stop then start must leave exactly one thread in GameCanvas.run; the 200 ms sleep
        // gives the new thread time to start.
        canvas.stop();
        canvas.start();
        Thread.sleep(200);
        assertEquals(1, Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
                .anyMatch(e -> (e.getClassName() + e.getMethodName()).equals("GameCanvasrun"))).count());
    }

    @Test
    public void job12NewStoreHasFiveEmptyRankingRows() throws Exception {
        // Opens the store without creating it. Record 1 must hold a count of 5, then ten zero
        // ints, then nothing (read gives -1).
        RecordStore store = RecordStore.openRecordStore("ranch", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        assertEquals(5, in.readInt());
        for (int i = 0; i < 10; i++)
            assertEquals(0, in.readInt());
        assertEquals(-1, in.read());
        store.closeRecordStore();
    }

    @Test
    public void job2MenuWrapsJumpsColumnsAndPicksAfterSlideAndBlink() throws Exception {
        go(0);
        // From button 0: -1 wraps to 5, -2 wraps back to 0, -4 jumps to the right column's 3, -3
        // returns to 0, and a second -3 stays on 0.
        Emulator.press(-1);
        assertEquals(5, cur());
        Emulator.press(-2);
        assertEquals(0, cur());
        Emulator.press(-4);
        assertEquals(3, cur());
        Emulator.press(-3);
        assertEquals(0, cur());
        Emulator.press(-3);
        assertEquals(0, cur());
        Emulator.press(-4);
        Emulator.press(-5); // still sliding: ignored
        // Once the slide ends button 3 is selected; firing makes it blink briefly before the help
        // screen shows its page key at 5, 312.
        Thread.sleep(1500);
        assertEquals(3, cur());
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(150, 160, 0x3080e0, 50)); // blinking, not yet switched
        assertTrue(Emulator.waitFor(5, 312, 0x4040a0, 2000)); // help
    }

    @Test
    public void job4StartMenuWhenASaveExists() throws Exception {
        // With a save, the start button opens a three-button screen without the right column; -1
        // wraps to 2, and firing that restores the main menu on button 0.
        GameCanvas.newGame = false;
        go(0);
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(230, 160, 0x90c8f0, 2000)); // no right column
        assertEquals(0, cur());
        Emulator.press(-1);
        assertEquals(2, cur());
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(230, 160, 0x3080e0, 2000));
        assertEquals(0, cur());
    }

    @Test
    public void job5MoreGamesAsksForTheProviderPage() throws Exception {
        final StringBuffer said = new StringBuffer();
        // Collects the text of emulator messages; the loop waits up to 2 s for the URL request,
        // and the menu stays on button 1.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable thrown) {
                said.append(text);
            }
        });
        go(1);
        Emulator.press(-5);
        for (int t = 0; t < 100 && said.length() == 0; t++)
            Thread.sleep(20);
        assertEquals("MIDlet requests that the device handle the following URL: http://wap.provider.example/",
                said.toString());
        assertEquals(1, cur());
    }

    @Test
    public void job6SoundSettingsToggle() throws Exception {
        // The settings screen shows 0x40c040 at 150, 155 while sound is on. -5 and -6 each toggle
        // it along with AudioPlayer.soundEnabled, which ends true, and -7 returns to button 2.
        go(2);
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(150, 155, 0x40c040, 2000));
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(150, 155, 0xc04040, 1000));
        assertFalse(AudioPlayer.soundEnabled);
        Emulator.press(-6);
        assertTrue(Emulator.waitFor(150, 155, 0x40c040, 1000));
        assertTrue(AudioPlayer.soundEnabled);
        Emulator.press(-7);
        assertEquals(2, cur());
    }

    @Test
    public void job7HelpPagesTurnAndWrapToTheFirst() throws Exception {
        // Each -5 turns a help page; the test fails if the first page does not come back within
        // nine more turns.
        go(3);
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(5, 312, 0x4040a0, 2000));
        long first = line();
        Emulator.press(-5);
        assertTrue(line() != first);
        for (int n = 1; line() != first; n++) {
            assertTrue(n < 10);
            Emulator.press(-5);
        }
        Emulator.press(-7);
        assertEquals(3, cur());
    }

    @Test
    public void job8AboutShowsOneContactPage() throws Exception {
        // 0xa04040 at 220, 312 marks the about page, and 5, 312 shows 0x60a040 where help has its
        // page key; a non-zero line hash means the first line holds text.
        go(4);
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(220, 312, 0xa04040, 2000));
        assertTrue(Emulator.waitFor(5, 312, 0x60a040, 500)); // no page key
        assertTrue(line() != 0);
        Emulator.press(-7);
        assertEquals(4, cur());
    }

    @Test
    public void job9ExitEndsTheMidlet() throws Exception {
        // The MIDlet context must become null within about 2 s of firing Exit.
        go(5);
        MIDlet m = Emulator.midlet();
        assertNotNull(MIDletBridge.getMIDletContext(m));
        Emulator.press(-5);
        for (int t = 0; t < 100 && MIDletBridge.getMIDletContext(m) != null; t++)
            Thread.sleep(20);
        assertNull(MIDletBridge.getMIDletContext(m));
    }
}
