/*
 * Runs midlet.logout() once on a Timer thread after midlet.timeoutMillis, which is read at each
 * start. Starting again cancels the pending timer first, so at most one countdown is ever pending.
 */
import java.util.Timer;
import java.util.TimerTask;

// The inactivity timer: logs the user out when no command comes for timeoutMillis
public class LogoutTimer {

    private CodeSafe midlet;
    private Timer timer;

    public LogoutTimer(CodeSafe midlet) {
        this.midlet = midlet;
    }

    public synchronized void start() {
        stop();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                midlet.logout();
            }
        }, midlet.timeoutMillis);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void restart() {
        start();
    }
}
