import java.util.Timer;
import java.util.TimerTask;

// The inactivity timer: logs the user out when no command comes for timeoutMillis
public class a {

    private CodeSafe midlet;
    private Timer timer;

    public a(CodeSafe midlet) {
        this.midlet = midlet;
    }

    public synchronized void a() {
        b();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                midlet.logout();
            }
        }, midlet.timeoutMillis);
    }

    public synchronized void b() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void c() {
        a();
    }
}
