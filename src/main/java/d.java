import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

// The record stores: one value a store, kept in its first record
public class d {

    public static void a(byte[] data, String name) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            a(rs);
        }
    }

    public static void a(int value, String name) {
        a(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value}, name);
    }

    public static void a(String value, String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            new DataOutputStream(baos).writeUTF(value);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        a(baos.toByteArray(), name);
    }

    public static boolean a_3(String name) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static byte[] a(String name) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, false);
            return rs.getRecord(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            a(rs);
        }
    }

    public static void a_2(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int a(byte[] b) {
        return (b[0] << 24) | ((b[1] & 255) << 16) | ((b[2] & 255) << 8) | (b[3] & 255);
    }

    public static String a_4(byte[] b) {
        try {
            return new DataInputStream(new ByteArrayInputStream(b)).readUTF();
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    private static void a(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
