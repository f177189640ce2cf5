import static org.junit.Assert.fail;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;
import org.junit.Before;

// Runs CodeSafe in MicroEmulator and drives it as a user does: soft-key commands, list choices, typing
public abstract class Phone {

    private static Displayable actedOn;

    // A new emulator, with new (empty) record stores
    @Before
    public void start() {
        actedOn = null;
        Headless.main(new String[] {"--quiet", "--appclassloader", "system", "CodeSafe"});
        // What the emulator's launcher offers once CodeSafe has exited
        Launcher.removeMIDletEntries();
        Launcher.addMIDletEntry(new MIDletEntry("CodeSafe", CodeSafe.class));
    }

    static CodeSafe app() {
        return (CodeSafe) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess access() {
        MIDletAccess m = MIDletBridge.getMIDletAccess();
        return m == null ? null : m.getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess a = access();
        return a == null ? null : a.getCurrent();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }

    // Waits for a screen with this title, other than the one last acted on
    static Displayable waitFor(String title) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; sleep(20)) {
            Displayable d = current();
            if (d != null && d != actedOn && title.equals(d.getTitle())) {
                return d;
            }
        }
        fail("no screen '" + title + "'; showing " + (current() == null ? null : current().getTitle()));
        return null;
    }

    static Command command(Displayable d, String label) {
        if (d == null || access().getCurrentUI() == null) {
            return null;
        }
        for (Enumeration e = access().getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
            Command c = ((CommandUI) e.nextElement()).getCommand();
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    // Presses the soft key of the current screen that has this label
    static void press(String label) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; sleep(20)) {
            Displayable d = current();
            Command c = command(d, label);
            if (c != null) {
                actedOn = d;
                access().commandAction(c, d);
                return;
            }
        }
        fail("no command '" + label + "' on " + current().getTitle());
    }

    static Displayable press(String label, String title) {
        press(label);
        return waitFor(title);
    }

    // Selects the entry of the current List that has this label
    static void choose(String label) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).trim().equals(label)) {
                list.setSelectedIndex(i, true);
                actedOn = list;
                access().commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        fail("no '" + label + "' in " + list.getTitle());
    }

    static Displayable choose(String label, String title) {
        choose(label);
        return waitFor(title);
    }

    static String[] entries(Choice list) {
        String[] s = new String[list.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = list.getString(i).trim();
        }
        return s;
    }

    static TextField field(String label) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField && label.equals(form.get(i).getLabel())) {
                return (TextField) form.get(i);
            }
        }
        fail("no field " + label);
        return null;
    }

    // Types into the current Form's text fields, given as label, text, label, text...
    static void type(String... fields) {
        for (int f = 0; f < fields.length; f += 2) {
            field(fields[f]).setString(fields[f + 1]);
        }
    }

    // Ticks the entries of the current screen's List or ChoiceGroup that have these labels, unticks the others
    static void tick(String... labels) {
        Displayable d = current();
        Choice choice = d instanceof List ? (Choice) d : null;
        for (int i = 0; choice == null; i++) {
            if (((Form) d).get(i) instanceof ChoiceGroup) {
                choice = (ChoiceGroup) ((Form) d).get(i);
            }
        }
        for (int i = 0; i < choice.size(); i++) {
            boolean on = false;
            for (int l = 0; l < labels.length; l++) {
                on |= choice.getString(i).trim().equals(labels[l]);
            }
            choice.setSelectedIndex(i, on);
        }
    }

    // The text that the current screen shows, its lines joined
    static String text() {
        Displayable d = current();
        if (d instanceof Alert) {
            return ((Alert) d).getString().replace('\n', ' ');
        }
        String s = "";
        Form form = (Form) d;
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                s += ((StringItem) form.get(i)).getText();
            }
        }
        return s.replace('\n', ' ');
    }

    // Waits for an alert with this title, returns its text and dismisses it
    static String alert(String title) {
        waitFor(title);
        String s = text();
        press("OK");
        return s;
    }

    // From the splash through the first run: lands home, logged in
    static void firstRun(String password, String hint) {
        press("Tiếp tục", "Đầu tiên");
        press("Tiếp tục", "Nhập password");
        type("Password", password, "Xác nhận password", password, "Gợi ý mật khẩu", hint);
        press("Tiếp tục", "Appzone.example");
    }

    // Menu, Exit, then CodeSafe again from the emulator's launcher, past the splash
    static void relaunch() {
        press("Menu", "Appzone.example");
        choose("Exit", "Launcher");
        choose("CodeSafe");
        press("Tiếp tục", "Appzone.example");
    }

    // From the item menu, "Tạo mục mới": the item's name, its fields and values, protected or not
    static void newItem(String name, boolean protect, String... fieldsAndValues) {
        choose("Tạo mục mới", "Tên mục");
        type("Tên mục", name);
        press("Tiếp tục", "Select Item Fields");
        tick(fieldsAndValues); // the values match no field's label
        press("Tiếp tục", "Mục mới - " + name);
        type(fieldsAndValues);
        tick(protect ? "Bảo vệ" : "");
        press("Lưu", "Mục của tôi");
    }
}
