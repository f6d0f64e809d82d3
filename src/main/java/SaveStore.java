import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's record store: record 1 holds the rankings (an int count, then count pairs of ints),
 * record 2 the saved game once SubScreen has written one.
 */
public class SaveStore {

    private static final int RANKINGS = 1;
    private static final int SAVE = 2;
    private RecordStore store;

    // A new store starts with five empty rankings rows, the number paintRankings draws.
    public void open() {
        try {
            store = RecordStore.openRecordStore("ranch", true);
            if (store.getNumRecords() == 0) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeInt(5);
                for (int i = 0; i < 10; i++) {
                    out.writeInt(0);
                }
                store.addRecord(bytes.toByteArray(), 0, bytes.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        store = null;
    }

    public boolean hasSave() {
        try {
            return store.getNumRecords() >= SAVE;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public DataInputStream getInputStream() throws Exception {
        return new DataInputStream(new ByteArrayInputStream(store.getRecord(RANKINGS)));
    }

    public DataInputStream getSaveStream() throws Exception {
        return new DataInputStream(new ByteArrayInputStream(store.getRecord(SAVE)));
    }

    public void writeSave(byte[] data) throws Exception {
        if (hasSave()) {
            store.setRecord(SAVE, data, 0, data.length);
        } else {
            store.addRecord(data, 0, data.length);
        }
    }
}
