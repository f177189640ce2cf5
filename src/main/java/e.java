import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// One of the user's items: a name and the fields it holds, their values encrypted when protected
public class e {

    // The labels of the fields that an item can hold
    public static String[] b = {"Tên đăng nhập", "Số tài khoản", "Số thẻ",
        "Mật khẩu", "Mã PIN", "Ngày hết hạn", "Trang web", "Email", "Ghi chú"};
    public String a_2 = "";
    // Protect: set from "Bảo vệ"
    public boolean a_6;
    // Whether the values are encrypted now
    public boolean c;
    private int type;
    private Crc32 hasher;
    private String password = "";
    private boolean[] held = new boolean[b.length];
    private String[] values = new String[b.length];

    public e(Crc32 hasher) {
        this.hasher = hasher;
        for (int i = 0; i < b.length; i++) {
            values[i] = "";
        }
    }

    public e(Crc32 hasher, int type, String name) {
        this(hasher);
        this.type = type;
        a_2 = name;
    }

    public boolean a() {
        return a_6;
    }

    public boolean a(int i) {
        return held[i];
    }

    public String a_2(int i) {
        return values[i];
    }

    public void a(int i, String value) {
        held[i] = true;
        values[i] = value;
    }

    public void a(String password) {
        this.password = password;
    }

    public void a_3() {
        if (!c) {
            crypt();
            c = true;
        }
    }

    public void b() {
        if (c) {
            crypt();
            c = false;
        }
    }

    // XORs each held value with a key stream seeded from the password's CRC and the field
    private void crypt() {
        for (int i = 0; i < b.length; i++) {
            int k = hasher.crc(i + password);
            char[] ch = values[i].toCharArray();
            for (int j = 0; j < ch.length; j++) {
                k ^= k << 13;
                k ^= k >>> 17;
                k ^= k << 5;
                ch[j] ^= (char) k;
            }
            values[i] = new String(ch);
        }
    }

    public byte[] a_4() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(type);
            dos.writeUTF(a_2);
            dos.writeBoolean(a_6);
            dos.writeBoolean(c);
            for (int i = 0; i < b.length; i++) {
                dos.writeBoolean(held[i]);
                dos.writeUTF(values[i]);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return baos.toByteArray();
    }

    public void a(byte[] data) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        try {
            type = dis.readInt();
            a_2 = dis.readUTF();
            a_6 = dis.readBoolean();
            c = dis.readBoolean();
            for (int i = 0; i < b.length; i++) {
                held[i] = dis.readBoolean();
                values[i] = dis.readUTF();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public String toString() {
        return a_2 + " (type " + type + (a_6 ? ", protected" : "")
                + (c ? ", encrypted" : "") + ")";
    }
}
