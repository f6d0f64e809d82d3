import javax.microedition.lcdui.Graphics;

/**
 * Frames of a TileImage by action. The animation resource holds one line per action, listing
 * that action's tile indices separated by commas, for example "0,1,2".
 */
public class Sprite {

    public int x;
    public int y;
    public boolean visible;
    private TileImage tiles;
    private byte[][] actions;
    private int action;
    private int frame;
    private int tile;

    public Sprite(TileImage tiles, String animation, int action) {
        this.tiles = tiles;
        String[] lines = TextWrapper.split(new String(ResourceLoader.readAll(animation)).trim(), "\n");
        actions = new byte[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            String[] frames = TextWrapper.split(lines[i].trim(), ",");
            actions[i] = new byte[frames.length];
            for (int j = 0; j < frames.length; j++) {
                actions[i][j] = Byte.parseByte(frames[j].trim());
            }
        }
        this.action = action;
        refresh();
    }

    // A new action starts at its first frame; the same action keeps its place.
    public void setAction(int action) {
        if (this.action != action) {
            this.action = action;
            frame = 0;
        }
    }

    public void refresh() {
        tile = actions[action][frame];
    }

    public void update() {
        frame = (frame + 1) % actions[action].length;
        refresh();
    }

    public void paint(Graphics g) {
        if (visible) {
            tiles.drawTile(g, tile, x, y, 0);
        }
    }

    public void release() {
        tiles.release();
        tiles = null;
        actions = null;
    }
}
