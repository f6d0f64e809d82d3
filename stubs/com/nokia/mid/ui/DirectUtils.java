// Stand-in for the Nokia UI API's DirectUtils, which no registry serves: the members this game
// calls, built on MIDP 2 (flips and rotations are drawn with Graphics.drawRegion).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    // MIDP transforms for a counter-clockwise turn of 0, 90, 180 and 270 degrees, without and
    // with a mirror applied first.
    private static final int[] TURNED = {Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90};
    private static final int[] MIRRORED = {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT90};

    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                int turns = (manipulation & 0x1ff) / 90;
                boolean mirrored = false;
                // A flip after a turn equals a mirror first and the opposite turn; a vertical
                // flip is a horizontal one and a half turn.
                if ((manipulation & FLIP_HORIZONTAL) != 0) {
                    mirrored = !mirrored;
                    turns = -turns;
                }
                if ((manipulation & FLIP_VERTICAL) != 0) {
                    mirrored = !mirrored;
                    turns = 2 - turns;
                }
                turns = (turns % 4 + 4) % 4;
                graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
                        mirrored ? MIRRORED[turns] : TURNED[turns], x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
            }

            public int getNativePixelFormat() {
                return TYPE_INT_8888_ARGB;
            }
        };
    }

    public static Image createImage(int width, int height, int argb) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argb;
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
