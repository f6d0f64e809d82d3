import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text helpers. In wrapped text '\n' and '\f' end a line, '\t' indents the line by two
 * ideographic spaces and '\b' switches the alignment of the lines that follow between left (1,
 * the start) and centred (0); none of them is drawn.
 */
public class TextWrapper {

    public static String[] wrap(String text, Font font, int width) {
        Vector lines = new Vector();
        layout(text, font, width, lines, new Vector());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * The alignment of each line that wrap gives for the same text: 0 centred, 1 left.
     */
    public static byte[] wrapAligned(String text, Font font, int width) {
        Vector alignments = new Vector();
        layout(text, font, width, new Vector(), alignments);
        byte[] result = new byte[alignments.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Byte) alignments.elementAt(i)).byteValue();
        }
        return result;
    }

    // Any two characters may be split, so Chinese text breaks wherever the width runs out.
    private static void layout(String text, Font font, int width, Vector lines, Vector alignments) {
        StringBuffer line = new StringBuffer();
        byte alignment = 1;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\n':
                case '\f':
                    lines.addElement(line.toString());
                    alignments.addElement(new Byte(alignment));
                    line.setLength(0);
                    break;
                case '\t':
                    line.append("\u3000\u3000");
                    break;
                case '\b':
                    alignment = (byte) (1 - alignment);
                    break;
                default:
                    if (line.length() > 0 && font.stringWidth(line.toString()) + font.charWidth(c) > width) {
                        lines.addElement(line.toString());
                        alignments.addElement(new Byte(alignment));
                        line.setLength(0);
                    }
                    line.append(c);
            }
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
            alignments.addElement(new Byte(alignment));
        }
    }

    // Pages of perPage lines; the last page holds the rest.
    public static String[][] paginate(String[] lines, int perPage) {
        String[][] pages = new String[(lines.length + perPage - 1) / perPage][];
        for (int page = 0; page < pages.length; page++) {
            pages[page] = new String[Math.min(perPage, lines.length - page * perPage)];
            System.arraycopy(lines, page * perPage, pages[page], 0, pages[page].length);
        }
        return pages;
    }

    public static byte[][] paginate(byte[] lines, int perPage) {
        byte[][] pages = new byte[(lines.length + perPage - 1) / perPage][];
        for (int page = 0; page < pages.length; page++) {
            pages[page] = new byte[Math.min(perPage, lines.length - page * perPage)];
            System.arraycopy(lines, page * perPage, pages[page], 0, pages[page].length);
        }
        return pages;
    }

    public static String replace(String text, String target, String replacement) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        int found;
        while ((found = text.indexOf(target, start)) != -1) {
            result.append(text.substring(start, found)).append(replacement);
            start = found + target.length();
        }
        return result.append(text.substring(start)).toString();
    }

    // Every part between separators, empty ones included: "a,,b" gives "a", "", "b".
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int found;
        while ((found = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, found));
            start = found + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    // The text between the first open character and the next close character after it.
    public static String between(String text, char open, char close) {
        int start = text.indexOf(open) + 1;
        return text.substring(start, text.indexOf(close, start));
    }
}
