/*
 * Draws one frame of an image centred on a filled background, and start() runs a thread that
 * repaints every 100 ms and advances through the frames of a horizontal strip. With a duration
 * set, the thread calls the midlet's returnHome() once the time runs out, unless the screen was
 * stopped first.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A screen showing an image in its middle: the loading animation (a strip of frames) or the splash
public class ImageCanvas extends Canvas implements Runnable {

    // Called back with returnHome() when the time set with setDuration(ms) runs out
    public CodeSafe midlet;
    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int background;
    private int frames;
    private int frame;
    private int duration;
    private volatile boolean running;

    public ImageCanvas(String path) {
        this(path, 0, 0, 16777215, 1);
    }

    public ImageCanvas(String path, int frameWidth, int frameHeight, int background, int frames) {
        try {
            image = Image.createImage(path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.background = background;
        this.frames = frames;
    }

    public void start() {
        running = true;
        new Thread(this).start();
    }

    public void setDuration(int ms) {
        duration = ms;
    }

    public void dispose() {
        stop();
        image = null;
    }

    // Stops the screen; says whether it was running
    private synchronized boolean stop() {
        boolean was = running;
        running = false;
        return was;
    }

    protected void hideNotify() {
        stop();
    }

    public void run() {
        long end = System.currentTimeMillis() + duration;
        while (running) {
            repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
            frame = (frame + 1) % frames;
            // stop() returns true only to the call that turns running off, so returnHome() runs at
            // most once per start. A duration of 0 never ends.
            if (duration > 0 && System.currentTimeMillis() >= end && stop()) {
                midlet.returnHome();
            }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(background);
        g.fillRect(0, 0, getWidth(), getHeight());
        // A local copy is taken because dispose() may clear the field from another thread.
        Image img = image;
        if (img != null) {
            int w = frameWidth > 0 ? frameWidth : img.getWidth();
            int h = frameHeight > 0 ? frameHeight : img.getHeight();
            int x = (getWidth() - w) / 2;
            int y = (getHeight() - h) / 2;
            g.setClip(x, y, w, h);
            // With w = 40 and frame 2, the image starts 80 pixels left of the clip, so its columns
            // 80 to 119 show.
            g.drawImage(img, x - frame * w, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
