/*
 * Drives the global password screens through Phone's helpers. relaunch() exits and restarts the
 * MIDlet, so the user is logged out and only stored data remains. Each test starts from a fresh
 * emulator with empty record stores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

// The global password, its hint, and what is stored across a restart
public class PasswordTest extends Phone {

    @Test
    public void firstRunSetsThePasswordAndLandsHomeLoggedIn() {
        firstRun("abcd", "my hint");
        assertEquals("Nhấn Menu để bắt đầu", text());
        press("Menu", "Appzone.example");
        choose("Global Password", "Global Password");
        choose("Nhập password");
        // While logged in, Nhập password shows only an alert instead of the password form.
        assertEquals("You are currently logged in.", alert("\u0110a\u0303 \u0111\u0103ng nh\u00e2\u0323p"));
    }

    @Test
    public void logInRefusesAWrongPasswordAndTakesTheRightOne() {
        firstRun("abcd", "my hint");
        relaunch();
        press("Menu", "Appzone.example");
        choose("Global Password", "Global Password");
        choose("Nhập password", "Nhập Global Password");
        // abce differs from abcd in one letter, and the same form comes back after the alert for
        // another try.
        type("Password", "abce");
        press("Tiếp tục");
        assertEquals("Password sai !", alert("Password sai !"));
        waitFor("Nhập Global Password");
        type("Password", "abcd");
        press("Tiếp tục", "Đăng nhập thành công");
    }

    @Test
    public void spacesAroundThePasswordAreDroppedAsTheChecksDo() {
        // The leading space when setting and the trailing space when logging in both drop out, so
        // both passwords become abcd.
        firstRun(" abcd", "my hint");
        press("Menu", "Appzone.example");
        choose("Mục của tôi", "Mục của tôi");
        newItem("Bank", true, "Mật khẩu", "s3cret");
        press("Back", "Appzone.example");
        press("Back", "Appzone.example");
        relaunch();
        choose("Bank", "Nhập Global Password");
        type("Password", "abcd ");
        press("Tiếp tục", "Bank");
        assertEquals("Mật khẩu: s3cret", text().trim());
    }

    @Test
    public void changePasswordReencryptsItemsAndReplacesTheOldPassword() {
        firstRun("abcd", "my hint");
        press("Menu", "Appzone.example");
        choose("Mục của tôi", "Mục của tôi");
        newItem("Bank", true, "Mật khẩu", "s3cret");
        press("Back", "Appzone.example");
        choose("Global Password", "Global Password");
        choose("Đổi password", "Đổi password");
        type("Password hiện tại", "abcd", "Password mới", "wxyz",
                "Xác nhận password mới", "wxyz", "Câu gợi ý mới", "new hint");
        press("Lưu", "Đổi password");
        press("OK", "Global Password");
        press("Back", "Appzone.example");
        press("Back", "Appzone.example");
        relaunch();
        // Bank was made under abcd, so opening it under wxyz after the restart shows that the
        // change re-encrypted it.
        choose("Bank", "Nhập Global Password");
        type("Password", "abcd");
        press("Tiếp tục");
        // The old password is refused after the change.
        alert("Password sai !");
        waitFor("Nhập Global Password");
        type("Password", "wxyz");
        press("Tiếp tục", "Bank");
        assertEquals("Mật khẩu: s3cret", text().trim());
    }

    @Test
    public void theHintIsShown() {
        firstRun("abcd", "my hint");
        press("Menu", "Appzone.example");
        choose("Global Password", "Global Password");
        choose("Gợi ý mật khẩu");
        // The alert puts its label in front of the stored hint.
        assertEquals("Gợi ý mật khẩu: my hint", alert("Gợi ý mật khẩu"));
    }

    @Test
    public void newAndChangedPasswordsAreChecked() {
        // Reaches the first-run password form by hand, without firstRun.
        press("Tiếp tục", "Đầu tiên");
        press("Tiếp tục", "Nhập password");
        // Rows are password, confirmation, hint and expected message. Each row breaks exactly one
        // rule: fewer than four characters, a mismatch, an empty hint, or a hint that contains the
        // password in another case.
        String[][] bad = {
            {"abc", "abc", "hint", "Password dài tối thiểu 4 kí tự"},
            {"abcd", "abce", "hint", "Hãy xác nhận mật khẩu"},
            {"abcd", "abcd", "", "Tạo gợi ý mẩt khẩu"},
            {"abcd", "abcd", "my ABCD", "Gợi ý không nên chứa mẩt khẩu"}};
        for (int i = 0; i < bad.length; i++) {
            type("Password", bad[i][0], "Xác nhận password", bad[i][1], "Gợi ý mật khẩu", bad[i][2]);
            press("Tiếp tục");
            assertEquals(bad[i][3], alert("Error"));
            // The form returns after each alert, and type() overwrites every field for the next
            // row.
            waitFor("Nhập password");
        }
        type("Password", "abcd", "Xác nhận password", "abcd", "Gợi ý mật khẩu", "hint");
        press("Tiếp tục", "Appzone.example");
        press("Menu", "Appzone.example");
        choose("Global Password", "Global Password");
        choose("Đổi password", "Đổi password");
        // Rows are current password, new password, confirmation, hint and message. Only a wrong
        // current password gets an alert titled with its message; the rest are titled Error.
        String[][] badChange = {
            {"abce", "wxyz", "wxyz", "hint", "Password sai !"},
            {"abcd", "wxy", "wxy", "hint", "Password dài tối thiểu 4 kí tự"},
            {"abcd", "wxyz", "wxyz", "", "Tạo gợi ý mẩt khẩu"},
            {"abcd", "wxyz", "wxyy", "hint", "Hãy xác nhận mật khẩu"},
            {"abcd", "wxyz", "wxyz", "hint wxyz", "Gợi ý không nên chứa mẩt khẩu"}};
        for (int i = 0; i < badChange.length; i++) {
            type("Password hiện tại", badChange[i][0], "Password mới", badChange[i][1],
                    "Xác nhận password mới", badChange[i][2], "Câu gợi ý mới", badChange[i][3]);
            press("Lưu");
            assertEquals(badChange[i][4], alert(i == 0 ? "Password sai !" : "Error"));
            waitFor("Đổi password");
        }
    }

    @Test
    public void everythingStoredIsThereAfterARestart() {
        // Leaving at the first-run screen stores no password, so the next start runs the first run
        // again.
        press("Tiếp tục", "Đầu tiên");
        press("Exit", "Launcher");
        choose("CodeSafe");
        firstRun("abcd", "my hint");
        press("Menu", "Appzone.example");
        choose("Giá trị mặc định", "Giá trị mặc định");
        type("Email", "me@example.org");
        press("Lưu", "Appzone.example");
        choose("Cài đặt", "Cài đặt");
        tick("10 phu\u0301t");
        press("Lưu", "Appzone.example");
        choose("Mục của tôi", "Mục của tôi");
        newItem("Mail", false, "Tên đăng nhập", "me");
        press("Back", "Appzone.example");
        press("Back", "Appzone.example");
        relaunch();
        // With an item stored, home after a relaunch is the item list rather than the start
        // prompt.
        assertArrayEquals(new String[] {"Mail"}, entries((List) current()));
        choose("Mail", "Mail");
        assertEquals("Tên đăng nhập: me", text().trim());
        press("Back", "Appzone.example");
        press("Menu", "Appzone.example");
        choose("Cài đặt", "Cài đặt");
        // Index 3 is the 10-minute choice ticked before the restart.
        assertEquals(3, ((ChoiceGroup) ((Form) current()).get(1)).getSelectedIndex());
        press("Back", "Appzone.example");
        choose("Global Password", "Global Password");
        choose("Gợi ý mật khẩu");
        // The hint can be read while logged out.
        assertEquals("Gợi ý mật khẩu: my hint", alert("Gợi ý mật khẩu"));
        press("Back", "Appzone.example");
        // Default values ask for the password when logged out, then show the saved Email.
        choose("Giá trị mặc định", "Nhập Global Password");
        type("Password", "abcd");
        press("Tiếp tục", "Giá trị mặc định");
        assertEquals("me@example.org", field("Email").getString());
    }
}
