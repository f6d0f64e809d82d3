/*
 * Reads classpath resources into memory. An archive starts with a signed byte entry count, then
 * for each entry a length-prefixed name and two shorts, offset and size. The blobs follow back to
 * back in table order from the first offset. loadArchive fills the shared static count, names and
 * blobs, findBlob searches them, and loadImage keeps one pack resident, reloading only when a
 * different pack is asked for. readStrings reads just the name table, and readAll reads one whole
 * resource.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceLoader {

    private static byte count;
    private static byte[][] blobs;
    private static String[] names;
    private static String loadedPack;
    private static byte[][] cachedBlobs = null;
    private static String[] cachedNames = null;
    private static String cachedPack = null;

    // Read raw bytes from a resource path
    public static byte[] readAll(String path) {
        int length = 0;
        InputStream stream;
        try {
            stream = path.getClass().getResourceAsStream(path);
            // The length is found by skipping to the end of a first stream. On an IOException it
            // stays 0, and an empty array is returned.
            length = (int) stream.skip(Integer.MAX_VALUE);
            stream.close();
        } catch (IOException e) {
        }

        byte[] data = new byte[length];
        try {
            stream = path.getClass().getResourceAsStream(path);
            new DataInputStream(stream).readFully(data);
            stream.close();
        } catch (IOException e) {
        }

        return data;
    }

    // Load a packed archive: names + chunked binary blobs
    public static void loadArchive(String path) {
        int[] offsets = null;
        int[] sizes = null;
        try {
            InputStream input = path.getClass().getResourceAsStream(path);
            DataInputStream data = new DataInputStream(input);

            // count is a signed byte, while each name length is read as unsigned 0 to 255.
            count = data.readByte();
            names = new String[count];
            blobs = new byte[count][];
            offsets = new int[count];
            sizes = new int[count];

            for (int index = 0; index < count; ++index) {
                byte[] nameBytes = new byte[data.readByte() & 0xff];
                data.readFully(nameBytes);
                names[index] = new String(nameBytes);
                offsets[index] = data.readShort();
                sizes[index] = data.readShort();
            }

            data.close();
        } catch (Exception e) {
        }

        // A second stream is opened from the start. It skips to the first entry's offset and reads
        // the sizes one after another, which relies on the blobs being contiguous and stored in
        // table order.
        DataInputStream input = new DataInputStream(path.getClass().getResourceAsStream(path));

        try {
            input.skip(offsets[0]);
            for (int index = 0; index < count; ++index) {
                blobs[index] = new byte[sizes[index]];
                input.readFully(blobs[index], 0, sizes[index]);
            }
            input.close();
        } catch (Exception e) {
        }
    }

    // Lookup a blob by filename
    public static byte[] findBlob(String name) {
        int index;
        // This is a linear search by exact name. It returns null when the name is absent, and also
        // before any archive is loaded, when count is 0.
        for (index = 0; index < count && !names[index].equals(name); ++index) {
        }
        return index < count ? blobs[index] : null;
    }

    public static void reset() {
        count = 0;
        blobs = null;
        names = null;
        loadedPack = null;
    }

    public static final Image loadImage(String pack, String entry) {
        byte[] data;
        // On a cache hit no I/O happens. Otherwise the previous pack's state is dropped before
        // loading, so only one pack is ever held.
        if (loadedPack != null && loadedPack.equals(pack)) {
            data = findBlob(entry);
        } else {
            reset();
            loadedPack = pack;
            loadArchive(loadedPack);
            data = findBlob(entry);
        }

        return Image.createImage(data, 0, data.length);
    }

    // Read the entry names from the table of a packed archive
    public static final String[] readStrings(String path) {
        String[] entries = null;

        try {
            InputStream input = path.getClass().getResourceAsStream(path);
            DataInputStream data = new DataInputStream(input);

            // The table layout is the same as in loadArchive. The offsets and sizes are read as
            // unsigned only to step past them and are not returned.
            byte entryCount = data.readByte();
            entries = new String[entryCount];
            int[] offsets = new int[entryCount];
            int[] sizes = new int[entryCount];

            for (int index = 0; index < entryCount; ++index) {
                byte[] nameBytes = new byte[data.readByte() & 0xff];
                data.readFully(nameBytes);
                entries[index] = new String(nameBytes);
                offsets[index] = data.readShort() & 0xffff;
                sizes[index] = data.readShort() & 0xffff;
            }

            data.close();
        } catch (Exception e) {
            // If the failure comes before the array exists, null is returned. If it comes
            // part-way, the later names stay null.
            e.printStackTrace();
        }

        return entries;
    }

    public static final void noOp() {
    }

    public static final void log(String message) {
    }
}
