/*
 * With no save, starting a game plays the intro with rising grey text; -7 skips it into loading,
 * and the ranch colour appears at 120, 60.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class NewGameTest {

    @Test
    public void startWithNoSavePlaysTheIntroThenLoadsTheRanch() throws Exception {
        MenuTest.toMenu();
        // A fresh store leaves newGame true, so button 0 starts the intro.
        assertTrue(GameCanvas.newGame);
        assertEquals(0, MenuTest.cur());
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(220, 312, 0xa0a040, 2000)); // intro skip key
        assertEquals(0, Emulator.pixel(120, 20));
        boolean text = false; // grey text rising from the bottom
        for (int t = 0; t < 20 && !text; t++)
            for (int y = 150; y < 300; y++)
                for (int x = 60; x < 180; x += 3) {
                    int p = Emulator.pixel(x, y);
                    // Grey has three equal channels (0x808080 is 0x80 × 0x10101); p != 0 rules out
                    // the black background.
                    text |= p != 0 && p == (p & 0xff) * 0x10101;
                }
        assertTrue(text);
        Emulator.press(-7);
        MenuTest.loading();
        assertTrue(Emulator.waitFor(120, 60, 0x88c860, 3000));
    }
}
