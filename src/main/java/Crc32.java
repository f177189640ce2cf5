/*
 * Computes a CRC-32 checksum of a string's UTF-8 bytes using a 256-entry lookup table that is
 * built once per instance, so one instance can serve many calls.
 */
import java.io.UnsupportedEncodingException;

// The CRC-32 of a string (its UTF-8 bytes): CLDC has no java.util.zip
public class Crc32 {

    private int[] table = new int[256];

    public Crc32() {
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            table[i] = c;
        }
    }

    public int crc(String s) {
        byte[] b;
        try {
            b = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            b = s.getBytes();
        }
        int c = 0xFFFFFFFF;
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF keeps the table index in 0..255 even though b[i] is a signed byte.
            c = table[(c ^ b[i]) & 0xFF] ^ (c >>> 8);
        }
        return ~c;
    }
}
