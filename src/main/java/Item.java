/*
 * Holds one item's type, name, flags and one value per label in fieldNames, indexed in that order,
 * and turns the item to and from bytes for storage. Protected values are hidden by XORing their
 * characters with a key stream derived from the password given to setPassword, which must be set
 * before encrypt() or decrypt(). The encrypted flag keeps this reversible step from running twice.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// One of the user's items: a name and the fields it holds, their values encrypted when protected
public class Item {

    // The labels of the fields that an item can hold
    public static String[] fieldNames = {"Tên đăng nhập", "Số tài khoản", "Số thẻ",
        "Mật khẩu", "Mã PIN", "Ngày hết hạn", "Trang web", "Email", "Ghi chú"};
    public String name = "";
    // Protect: set from "Bảo vệ"
    public boolean protect;
    // Whether the values are encrypted now
    public boolean encrypted;
    private int type;
    private Crc32 hasher;
    private String password = "";
    private boolean[] held = new boolean[fieldNames.length];
    private String[] values = new String[fieldNames.length];

    public Item(Crc32 hasher) {
        this.hasher = hasher;
        for (int i = 0; i < fieldNames.length; i++) {
            values[i] = "";
        }
    }

    public Item(Crc32 hasher, int type, String name) {
        this(hasher);
        this.type = type;
        this.name = name;
    }

    public boolean isProtected() {
        return protect;
    }

    public boolean holds(int i) {
        return held[i];
    }

    public String getValue(int i) {
        return values[i];
    }

    public void setValue(int i, String value) {
        // A field counts as held once any value is set, even an empty one.
        held[i] = true;
        values[i] = value;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void encrypt() {
        if (!encrypted) {
            crypt();
            encrypted = true;
        }
    }

    public void decrypt() {
        if (encrypted) {
            crypt();
            encrypted = false;
        }
    }

    // XORs each held value with a key stream seeded from the password's CRC and the field
    private void crypt() {
        // The pass runs over every field, held or not, and an empty value stays empty. The seed
        // differs per field: for field 3 with password abcd it is the CRC of "3abcd". Because XOR
        // undoes itself, the same pass both encrypts and decrypts.
        for (int i = 0; i < fieldNames.length; i++) {
            int k = hasher.crc(i + password);
            char[] ch = values[i].toCharArray();
            for (int j = 0; j < ch.length; j++) {
                k ^= k << 13;
                k ^= k >>> 17;
                k ^= k << 5;
                // Only the low 16 bits of k change each char.
                ch[j] ^= (char) k;
            }
            values[i] = new String(ch);
        }
    }

    public byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // fromBytes must read back in exactly this order. Values are written as they stand,
            // encrypted or not, and the flag says which.
            dos.writeInt(type);
            dos.writeUTF(name);
            dos.writeBoolean(protect);
            dos.writeBoolean(encrypted);
            for (int i = 0; i < fieldNames.length; i++) {
                dos.writeBoolean(held[i]);
                dos.writeUTF(values[i]);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return baos.toByteArray();
    }

    public void fromBytes(byte[] data) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        try {
            type = dis.readInt();
            name = dis.readUTF();
            protect = dis.readBoolean();
            encrypted = dis.readBoolean();
            for (int i = 0; i < fieldNames.length; i++) {
                held[i] = dis.readBoolean();
                values[i] = dis.readUTF();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public String toString() {
        return name + " (type " + type + (protect ? ", protected" : "")
                + (encrypted ? ", encrypted" : "") + ")";
    }
}
