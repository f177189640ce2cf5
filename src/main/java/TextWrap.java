import javax.microedition.lcdui.Font;

// Lays text out for a Form: lines no wider than the given width in the default font
public class TextWrap {

    public static String wrap(String text, int width) {
        Font font = Font.getDefaultFont();
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int space = -1;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\n') {
                sb.append(text.substring(start, i + 1));
                start = i + 1;
            } else {
                if (ch == ' ') {
                    space = i;
                }
                if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
                    // Break at the last space of the line, or else before this character
                    boolean atSpace = space > start;
                    sb.append(text.substring(start, atSpace ? space : i)).append('\n');
                    start = atSpace ? space + 1 : i;
                }
            }
        }
        return sb.append(text.substring(start)).toString();
    }
}
