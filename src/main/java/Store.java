/*
 * Keeps each named value as the single record of its own RMS record store, as raw bytes, a
 * four-byte big-endian int or a writeUTF string; readInt and readString turn loaded bytes back.
 * Failures are printed and swallowed: save then stores nothing, load returns null and readString
 * returns an empty string.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

// The record stores: one value a store, kept in its first record
public class Store {

    public static void save(byte[] data, String name) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            // A new store's first added record gets ID 1, so setRecord(1) replaces the value
            // written earlier.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing in finally matches each open with a close, on success or failure.
            close(rs);
        }
    }

    public static void save(int value, String name) {
        // The int is stored big-endian: 60000 is 0x0000EA60, stored as the bytes 00 00 EA 60.
        save(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value}, name);
    }

    public static void save(String value, String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            new DataOutputStream(baos).writeUTF(value);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        save(baos.toByteArray(), name);
    }

    public static boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        // The null check ends the loop when there are no stores.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static byte[] load(String name) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, false);
            return rs.getRecord(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            close(rs);
        }
    }

    public static void delete(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int readInt(byte[] b) {
        // b[0] is left unmasked so its sign carries into the top byte, while the other three bytes
        // are masked to 0..255. The array needs at least four bytes.
        return (b[0] << 24) | ((b[1] & 255) << 16) | ((b[2] & 255) << 8) | (b[3] & 255);
    }

    public static String readString(byte[] b) {
        try {
            return new DataInputStream(new ByteArrayInputStream(b)).readUTF();
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    private static void close(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
