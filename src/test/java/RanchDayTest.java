import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class RanchDayTest {

    // A loading screen takes a key from its tick 70 on.
    static void pressWhenLoaded() throws Exception {
        while (GameCanvas.tick < 72) {
            Thread.sleep(20);
        }
        Emulator.press(-5);
    }

    @Test
    public void startPlaySaveAndBackToMenu() throws Exception {
        assertTrue(Emulator.waitFor(120, 160, 0xf0e0b0, 9000));
        Emulator.press(-6);
        pressWhenLoaded();
        assertTrue(Emulator.waitFor(120, 140, 0x90c8f0, 9000));
        assertTrue(GameCanvas.newGame);
        Thread.sleep(1000);
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(5, 140, 0, 3000));
        Emulator.press(-7);
        pressWhenLoaded();
        assertTrue(Emulator.waitFor(120, 100, 0x88c860, 2000));
        Emulator.press(-7);
        assertTrue(Emulator.waitFor(120, 140, 0x90c8f0, 5000));
        assertFalse(GameCanvas.newGame);
        RecordStore rs = RecordStore.openRecordStore("ranch", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(2)));
        assertEquals(2009, in.readInt());
        assertEquals(3, in.readByte());
        assertEquals(1, in.readByte());
    }
}
