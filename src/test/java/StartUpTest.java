/*
 * Walks a fresh launch through its startup screens by key presses and pixel checks, ending on the
 * menu with sound enabled, menu music loaded and track 1 current.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class StartUpTest {

    @Test
    public void logoSoundPromptLoadingCoverThenMenu() throws Exception {
        assertTrue(Emulator.waitFor(120, 160, 0xf0e0b0, 5000));
        Emulator.press(-6);
        assertTrue(Emulator.waitFor(120, 160, 0x423331, 2000));
        // Polls every 20 ms until the canvas tick counter reaches 72, so the next press comes only
        // after that many ticks.
        while (GameCanvas.tick < 72) {
            Thread.sleep(20);
        }
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(120, 160, 0x5080c0, 2000));
        assertTrue(Emulator.waitFor(120, 140, 0x90c8f0, 4000));
        assertTrue(AudioPlayer.soundEnabled);
        assertTrue(Util.menuMusic != null);
        assertTrue(Util.currentMusic == 1);
    }
}
