/*
 * Drives the running game from the menu into a new play session and back, then checks that the
 * game has left its new-game state and written a save record whose leading fields hold the
 * starting date.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class RanchDayTest {

    @Test
    public void startPlaySaveAndBackToMenu() throws Exception {
        MenuTest.toMenu();
        assertTrue(GameCanvas.newGame);
        assertEquals(0, MenuTest.cur());
        Emulator.press(-5);
        assertTrue(Emulator.waitFor(5, 140, 0, 3000));
        Emulator.press(-7);
        MenuTest.loading();
        assertTrue(Emulator.waitFor(120, 100, 0x88c860, 3000));
        Emulator.press(-7);
        assertTrue(Emulator.waitFor(120, 140, 0x90c8f0, 5000));
        assertFalse(GameCanvas.newGame);
        // Record 2 of the ranch store opens with an int and two bytes; a freshly started game
        // stores 2009, 3 and 1 there.
        RecordStore rs = RecordStore.openRecordStore("ranch", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(2)));
        assertEquals(2009, in.readInt());
        assertEquals(3, in.readByte());
        assertEquals(1, in.readByte());
    }
}
