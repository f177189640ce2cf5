/*
 * Drives the item screens as a user would, through Phone's helpers, with each test starting from a
 * fresh first run with password abcd. The tests check both what the screens show and, through the
 * raw record, what is stored.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

// The user's items: the home list, new, edit, delete, view, and the default values
public class ItemTest extends Phone {

    // First run, then the item menu
    static void toItemMenu() {
        firstRun("abcd", "my hint");
        press("Menu", "Appzone.example");
        choose("Mục của tôi", "Mục của tôi");
    }

    // The items' record store as text
    static String stored() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("codesafe", false);
        // Decoding the whole record as UTF-8 lets a test search for any value that writeUTF stored
        // as plain text.
        String s = new String(rs.getRecord(1), "UTF-8");
        rs.closeRecordStore();
        return s;
    }

    @Test
    public void newItemsAreListedHomeSortedByName() {
        toItemMenu();
        newItem("Zeta", true, "Mật khẩu", "z1");
        newItem("Alpha", false, "Tên đăng nhập", "a1");
        press("Back", "Appzone.example");
        press("Back", "Appzone.example");
        // Zeta was made first, so Alpha leading shows the home list is sorted by name, not by
        // creation.
        assertArrayEquals(new String[] {"Alpha", "Zeta"}, entries((List) current()));
    }

    @Test
    public void editShowsTheItemDecryptedAndSaveReplacesIt() {
        toItemMenu();
        choose("Sửa");
        // Editing with no items gives an alert and then returns to the item menu.
        assertEquals("Không có mục nào", alert("No Items"));
        waitFor("Mục của tôi");
        newItem("Bank", true, "Mật khẩu", "s3cret", "Mã PIN", "1234");
        choose("Sửa", "Chọn mục");
        choose("Bank", "Select Item Fields");
        List fields = (List) current();
        for (int i = 0; i < fields.size(); i++) {
            // Indexes 3 and 4 are Mật khẩu and Mã PIN in Item.fieldNames, so only the item's held
            // fields come ticked.
            assertEquals(i == 3 || i == 4, fields.isSelected(i));
        }
        press("Tiếp tục", "Sửa mục - Bank");
        assertEquals("s3cret", field("Mật khẩu").getString());
        type("Mật khẩu", "n3w");
        press("Lưu", "Mục của tôi");
        press("Back", "Appzone.example");
        press("Back", "Appzone.example");
        assertArrayEquals(new String[] {"Bank"}, entries((List) current()));
        choose("Bank", "Bank");
        // text() joins the view's lines with spaces, so each held field shows as label: value, in
        // field order.
        assertEquals("Mật khẩu: n3w Mã PIN: 1234", text().trim());
    }

    @Test
    public void deleteAsksAndYesRemoves() throws Exception {
        toItemMenu();
        newItem("A", false, "Ghi chú", "x");
        newItem("B", false, "Ghi chú", "y");
        choose("Xóa mục", "Chọn mục");
        choose("A", "Xóa mục");
        assertEquals("Are you sure you want to delete 'A'?", text());
        // No keeps both items, and the list screen comes back unchanged.
        assertArrayEquals(new String[] {"A", "B"}, entries((List) press("No", "Chọn mục")));
        choose("A", "Xóa mục");
        assertArrayEquals(new String[] {"B"}, entries((List) press("Yes", "Chọn mục")));
        choose("B", "Xóa mục");
        press("Yes", "Mục của tôi");
        // Deleting the last item removes the codesafe record store, and home falls back to the
        // start prompt.
        assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("codesafe"));
        press("Back", "Appzone.example");
        press("Back", "Appzone.example");
        assertEquals("Nhấn Menu để bắt đầu", text());
    }

    @Test
    public void aProtectedItemAsksForThePasswordWhenLoggedOut() {
        toItemMenu();
        newItem("Bank", true, "Mật khẩu", "s3cret");
        newItem("Mail", false, "Tên đăng nhập", "me");
        press("Back", "Appzone.example");
        press("Back", "Appzone.example");
        relaunch();
        // After the relaunch the user is logged out: the unprotected item opens at once, while the
        // protected one asks for the global password.
        choose("Mail", "Mail");
        assertEquals("Tên đăng nhập: me", text().trim());
        press("Back", "Appzone.example");
        choose("Bank", "Nhập Global Password");
        type("Password", "abcd");
        press("Tiếp tục", "Bank");
        assertEquals("Mật khẩu: s3cret", text().trim());
        press("Back", "Appzone.example");
        press("Menu", "Appzone.example");
        // Logging in once also leaves both items listed by name from the menu.
        choose("Xem mục của tôi", "Appzone.example");
        assertArrayEquals(new String[] {"Bank", "Mail"}, entries((List) current()));
    }

    @Test
    public void defaultValuesPrefillANewItem() {
        firstRun("abcd", "my hint");
        press("Menu", "Appzone.example");
        choose("Giá trị mặc định", "Giá trị mặc định");
        type("Tên đăng nhập", "me", "Ghi chú", "note");
        press("Lưu", "Appzone.example");
        choose("Mục của tôi", "Mục của tôi");
        choose("Tạo mục mới", "Tên mục");
        type("Tên mục", "New");
        press("Tiếp tục", "Select Item Fields");
        // The field screen is left as it comes, and only fields with a default get a value, so Mật
        // khẩu stays blank.
        press("Tiếp tục", "Mục mới - New");
        assertEquals("me", field("Tên đăng nhập").getString());
        assertEquals("", field("Mật khẩu").getString());
        assertEquals("note", field("Ghi chú").getString());
    }

    @Test
    public void itemRules() throws Exception {
        toItemMenu();
        newItem("Bank", true, "Mật khẩu", "hidden-value");
        newItem("Mail", false, "Mật khẩu", "plain-value");
        // The protected value must not appear in the stored bytes, while the unprotected one is
        // stored as plain text.
        assertFalse(stored().indexOf("hidden-value") >= 0);
        assertTrue(stored().indexOf("plain-value") >= 0);
        choose("Tạo mục mới", "Tên mục");
        // A name of only spaces counts as missing, and bank clashes with Bank, so the duplicate
        // check ignores case.
        type("Tên mục", "  ");
        press("Tiếp tục");
        assertEquals("Sorry, you must include a name for your item.", alert("Error"));
        waitFor("Tên mục");
        type("Tên mục", "bank");
        press("Tiếp tục");
        assertEquals("Trùng tên", alert("Error"));
        waitFor("Tên mục");
        type("Tên mục", "Card");
        press("Tiếp tục", "Select Item Fields");
        // tick() with no labels clears every field, which the next step refuses.
        tick();
        press("Tiếp tục");
        assertEquals("You must select at least one field.", alert("Select Fields"));
    }
}
