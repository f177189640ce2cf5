/*
 * Drives the emulated phone through start-up, covering the splash screen's timed and manual exit,
 * the help and about screens reached from the menu, and exiting to the launcher. Splash timings
 * are measured from the moment splashShown first sees the splash.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.junit.Test;

// Start-up, help, about and exit
public class StartTest extends Phone {

    /**
     * Polls every 20 ms until the current screen is a Canvas offering "Tiếp tục", fails after 10
     * seconds, and returns when that was seen.
     */
    static long splashShown() {
        long end = System.currentTimeMillis() + 10000;
        while (!(current() instanceof Canvas) || command(current(), "Tiếp tục") == null) {
            assertTrue("no splash", System.currentTimeMillis() < end);
            sleep(20);
        }
        return System.currentTimeMillis();
    }

    @Test
    public void splashMovesOnByItselfAfterFourSeconds() {
        long shown = splashShown();
        waitFor("Đầu tiên");
        long waited = System.currentTimeMillis() - shown;
        // The 3500–6000 ms window gives slack around four seconds, for example a 4000 ms timer
        // plus polling delay.
        assertTrue("moved on after " + waited + " ms", waited >= 3500 && waited < 6000);
    }

    @Test
    public void continueOnSplashGoesHomeAtOnceAndOnce() {
        long shown = splashShown();
        Displayable start = press("Tiếp tục", "Đầu tiên");
        assertTrue(System.currentTimeMillis() - shown < 2000);
        // Waiting past the four-second mark checks that the splash timer does not replace the
        // screen again after the manual continue.
        sleep(4500);
        assertSame(start, current());
    }

    @Test
    public void helpAboutAndExit() {
        firstRun("abcd", "my hint");
        press("Menu", "Appzone.example");
        choose("Hướng dẫn", "Hướng dẫn");
        choose("Security Hazards", "Security Hazards");
        assertEquals("Empty", text());
        press("Back", "Hướng dẫn");
        press("Back", "Appzone.example");
        choose("Giới thiệu", "About MySafe");
        assertTrue(text().startsWith("The application was uploaded in"));
        press("OK", "Appzone.example");
        choose("Exit", "Launcher");
        // Checks that the running MIDlet is the Launcher itself, not just a screen titled
        // "Launcher".
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
