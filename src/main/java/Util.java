/*
 * Static helpers shared by the game: random numbers, a lookup-table sine, screen fills, framed
 * rectangles, outlined or shadowed text, numbers drawn from a strip of ten digit glyphs, soft-key
 * images and two music player slots. The static block builds the small proportional font, its
 * height and the quarter-wave sine table before any helper runs. The full-screen fill, the
 * soft-key positions and the clip reset all assume a 240x320 screen.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Util {

    private static final Random random = new Random();
    public static final Font font;
    public static final byte fontHeight;
    public static AudioPlayer menuMusic;
    public static AudioPlayer ambientMusic;
    public static byte currentMusic;
    public static byte activeDialog;
    private static final short[] sinTable;

    public static final Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    // Create a sprite from a pack file and animation name
    public static final Sprite createSprite(String pack, String animation) {
        // The pack's entry count from readStrings sizes the TileImage before its images are
        // loaded.
        TileImage images = new TileImage(null, ResourceLoader.readStrings(pack).length);
        images.loadImages(pack);
        images.release();
        Sprite sprite = new Sprite(images, animation, 0);
        sprite.visible = true;
        return sprite;
    }

    // Sine of an angle in degrees, scaled by 256
    public static int sinDegrees(int degrees) {
        // The sign comes from the input, and the magnitude is folded to 0 to 359 and mirrored into
        // table indices 0 to 90. For example, -150 takes sinTable[180 - 150] = sinTable[30],
        // negated. 300 takes -sinTable[60].
        int sign = degrees < 0 ? -1 : 1;
        int angle = Math.abs(degrees % 360);
        if (angle <= 90) {
            return sinTable[angle] * sign;
        } else if (angle <= 180) {
            return sinTable[180 - angle] * sign;
        } else if (angle <= 270) {
            return -sinTable[angle - 180] * sign;
        } else {
            return -sinTable[360 - angle] * sign;
        }
    }

    // Returns random int in range [min, max)
    public static final int randomRange(int min, int max) {
        // The unsigned shift clears the sign bit, so the modulo is never negative. For example,
        // (0, 100) yields 0 to 99. max must exceed min, because max == min divides by zero and
        // throws ArithmeticException.
        return (random.nextInt() >>> 1) % (max - min) + min;
    }

    public static final void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    public static final void drawFramedRect(Graphics graphics, int x, int y, int width, int height, int fillColor, int borderColor, int borderWidth) {
        graphics.setColor(fillColor);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(borderColor);

        // drawRect covers width + 1 pixels, hence the -1. Each inset shrinks the rectangle by one
        // pixel per side. For example, borderWidth 3 draws insets 2, 1 and 0, giving a three-pixel
        // frame inside the fill.
        for (int inset = borderWidth - 1; inset >= 0; --inset) {
            graphics.drawRect(x + inset, y + inset, width - 1 - (inset << 1),
                    height - 1 - (inset << 1));
        }
    }

    // Draw text with optional shadow/border in one of three modes
    public static final void drawText(Graphics graphics, String text, int x, int y,
            int mode, int anchor, int color, int outlineColor) {
        // Mode 1 draws an outline from eight one-pixel offsets in outlineColor, mode 2 draws one
        // shadow at (+1, +1), and any other mode draws the text alone.
        switch (mode) {
            case 1:
                graphics.setColor(outlineColor);

                graphics.drawString(text, x - 1, y, anchor);
                graphics.drawString(text, x + 1, y, anchor);
                graphics.drawString(text, x, y - 1, anchor);
                graphics.drawString(text, x, y + 1, anchor);
                graphics.drawString(text, x - 1, y - 1, anchor);
                graphics.drawString(text, x - 1, y + 1, anchor);
                graphics.drawString(text, x + 1, y - 1, anchor);
                graphics.drawString(text, x + 1, y + 1, anchor);
                graphics.setColor(color);

                graphics.drawString(text, x, y, anchor);
                break;
            case 2:
                graphics.setColor(outlineColor);

                graphics.drawString(text, x + 1, y + 1, anchor);
                graphics.setColor(color);

                graphics.drawString(text, x, y, anchor);
                break;
            default:
                graphics.setColor(color);

                graphics.drawString(text, x, y, anchor);
        }

    }

    // Draw a number using a digit sprite sheet
    public static final void drawNumber(Graphics graphics, Image digits, int number, int x, int y, boolean rightAligned) {
        drawDigitStrip(graphics, digits, toDigits(number), x, y, rightAligned);
    }

    // Draw a two-digit number using a digit sprite sheet
    public static final void drawDigits(Graphics graphics, Image digits, int number, int x, int y, boolean rightAligned) {
        byte[] values = toTwoDigitBytes(number);
        if (number == 2008) {
            for (int index = 0; index < values.length; ++index) {
                System.out.print(new StringBuffer().append(values[index]).append(" ").toString());
            }
        }

        drawDigitStrip(graphics, digits, values, x, y, rightAligned);
    }

    // Draw a strip of digits from a horizontal sprite sheet
    public static final void drawDigitStrip(Graphics graphics, Image digits, byte[] values, int x, int y, boolean rightAligned) {
        // The sheet is expected to hold ten equal-width glyphs for 0 to 9, left to right.
        byte digitWidth = (byte) (digits.getWidth() / 10);
        byte digitHeight = (byte) digits.getHeight();
        int length = values.length;

        for (int index = length - 1; index >= 0; --index) {
            int drawX;
            int drawY;
            if (rightAligned) {
                // Right-aligned strips end one gap left of x. For example, two digits of width 8
                // sit at x - 18 and x - 9.
                drawX = x - (length - index) * (digitWidth + 1);
                drawY = y;
            } else {
                drawX = x + index * (digitWidth + 1);
                drawY = y;
            }

            graphics.setClip(drawX, drawY, digitWidth, digitHeight);
            // The sheet is shifted left by digit times width so the clip shows one glyph. For
            // example, digit 7 at width 8 draws the sheet at drawX - 56. Anchor 20 is TOP | LEFT.
            graphics.drawImage(digits, drawX - values[index] * digitWidth, drawY, 20);
        }

        // The clip is reset to the full 240x320 screen for later drawing.
        graphics.setClip(0, 0, 240, 320);
    }

    // Convert a number to a byte array of digit offsets (0-9)
    public static final byte[] toDigits(int number) {
        byte[] bytes = String.valueOf(number).getBytes();

        for (int index = bytes.length - 1; index >= 0; --index) {
            // Subtracting 48, the character '0', turns ASCII digits into glyph indexes. A minus
            // sign would not give a digit, so the number is expected to be non-negative.
            bytes[index] -= 48;
        }

        return bytes;
    }

    public static byte[] toTwoDigitBytes(int number) {
        byte[] bytes = new byte[2];

        // This is meant for 0 to 99. For example, 7 gives {0, 7}, while 123 gives {12, 3}, where
        // 12 is not a glyph index.
        bytes[0] = (byte) (number / 10);
        bytes[1] = (byte) (number % 10);
        return bytes;
    }

    // Draw the two soft-key images in the bottom corners
    public static final void drawButtons(Graphics graphics, Image[] buttons) {
        // A null image leaves that corner empty. The left key sits at x 1 and the right at x 214,
        // both at y 306.
        if (buttons[0] != null) {
            graphics.drawImage(buttons[0], 1, 306, 20);
        }

        if (buttons[1] != null) {
            graphics.drawImage(buttons[1], 214, 306, 20);
        }

    }

    public static void createPlayer(int slot, String path, int option) {
        // Slot 1 holds menuMusic and slot 2 holds ambientMusic, and any other slot is ignored.
        switch (slot) {
            case 1:
                menuMusic = new AudioPlayer(path, option);
                break;
            case 2:
                ambientMusic = new AudioPlayer(path, option);
        }

    }

    public static void releasePlayer(int slot) {
        switch (slot) {
            case 1:
                // The player is stopped before release and then nulled, so releasing an empty slot
                // does nothing.
                if (menuMusic != null) {
                    menuMusic.stop();
                    menuMusic.release();

                    menuMusic = null;
                }
                break;
            case 2:
                if (ambientMusic != null) {
                    ambientMusic.stop();
                    ambientMusic.release();

                    ambientMusic = null;
                }
        }

        // Collection is requested after every call, whatever the slot.
        System.gc();
    }

    static {
        // These are built once, before any helper that uses font, fontHeight or sinTable can run.
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = (byte) font.getHeight();
        sinTable = new short[]{0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100, 104, 108, 112, 116, 120, 124, 127, 131, 135, 139, 143, 146, 150, 154, 157, 161, 164, 167, 171, 174, 177, 181, 184, 187, 190, 193, 196, 198, 201, 204, 207, 209, 212, 214, 217, 219, 221, 223, 226, 228, 230, 232, 233, 235, 237, 238, 240, 242, 243, 244, 246, 247, 248, 249, 250, 251, 252, 252, 253, 254, 254, 255, 255, 255, 255, 255, 256};
    }
}
