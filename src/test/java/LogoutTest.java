/*
 * Checks the auto-logout time chosen in the settings, and the logout that follows a pause with no
 * commands.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

// The auto-logout time in the settings, and the auto-logout
public class LogoutTest extends Phone {

    @Test
    public void settingsStoreTheChosenTime() {
        firstRun("abcd", "my hint");
        press("Menu", "Appzone.example");
        choose("Cài đặt", "Cài đặt");
        ChoiceGroup times = (ChoiceGroup) ((Form) current()).get(1);
        // Index 2 is the starting choice, and the first entry is saved as 60000 ms.
        assertEquals(2, times.getSelectedIndex());
        tick("1 phu\u0301t");
        press("Lưu", "Appzone.example");
        choose("Cài đặt", "Cài đặt");
        assertEquals(0, times.getSelectedIndex());
        assertEquals(60000, app().timeoutMillis);
    }

    @Test
    public void aLoggedInUserIsLoggedOutAfterTheTimeWithNoCommand() {
        firstRun("abcd", "my hint");
        // LogoutTimer reads timeoutMillis each time it starts, so this value applies from the next
        // start on.
        app().timeoutMillis = 1500;
        press("Menu", "Appzone.example");
        // Each command before the time runs out starts the count again
        for (int i = 0; i < 4; i++) {
            sleep(600);
            press(i % 2 == 0 ? "Back" : "Menu", "Appzone.example");
        }
        waitFor("Thoát");
        assertEquals("You have been automatically logged out due to inactivity.", text());
        press("OK", "Appzone.example");
        choose("Global Password", "Global Password");
        choose("Nhập password", "Nhập Global Password");
    }
}
