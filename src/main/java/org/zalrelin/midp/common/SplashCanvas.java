package org.zalrelin.midp.common;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable {
    private Display display;
    private Displayable returnDisplayable;
    private Timer timer = new Timer();
    private Image image = null;
    private boolean started = false;
    private boolean ready = true;
    // Indicate which frame is being shown.
    private int frame = 0;
    // Data for the image of the logo.
    // The logo's art is missing: a blank 1x1 PNG stands in for it.
    private byte[] imageData = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82,
            0, 0, 0, 1, 0, 0, 0, 1, 8, 0, 0, 0, 0, 58, 126, -101, 85, 0, 0, 0, 10, 73, 68, 65, 84,
            120, -38, 99, -8, 15, 0, 1, 1, 1, 0, 28, -80, -116, -103, 0, 0, 0, 0, 73, 69, 78, 68,
            -82, 66, 96, -126};
    public static int launchCount;

    public SplashCanvas(Display display, Displayable returnDisplayable) {
        this.display = display;
        this.returnDisplayable = returnDisplayable;
        display.setCurrent(this);
    }

    // Move onto the application.
    protected void keyPressed(int keyCode) {
        cancelAndReturn();
    }

    // Paints either the logo or the text, depending on the frame.
    protected void paint(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (launchCount == 0) {
            if (image == null) {
                try {
                    image = Image.createImage(imageData, 0, imageData.length);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    System.out.println(e);
                    return;
                }
            }
        }

        // Flicker the logo.
        if (frame == 0) {
            g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            if (launchCount == 0) {
                return;
            }
        }
        g.setColor(0);
        Font font = Font.getDefaultFont();
        // Horizontally centred, one line above and one at the middle.
        g.drawString(decrypt(""), getWidth() / 2,
                ((getHeight() / 2) - font.getHeight()), Graphics.TOP | Graphics.HCENTER);
        g.drawString(decrypt(""), getWidth() / 2,
                (getHeight() / 2), Graphics.TOP | Graphics.HCENTER);
    }

    // Move onto the application.
    protected void pointerPressed(int x, int y) {
        cancelAndReturn();
    }

    protected void showNotify() {
        // Start a timer to move onto the next screen. 
        timer.schedule(new SplashTimeoutTask(this, null), 2000 + 3000);
        // Begin to show the logo.
        started = true;
        // Start the thread which flashes the logo.
        new Thread(this).start();
    }

    // Stops the timer and shows the screen that follows the splash.
    private void cancelAndReturn() {
        timer.cancel();
        started = false;
        display.setCurrent(returnDisplayable);
    }

    // Flicker the logo.
    public void run() {
        int count = launchCount;
        try {
            boolean checkStarted = count == 0;
            while (started) {
                if (checkStarted) {
                    if (started) {
                        checkStarted = false;
                        continue;
                    }
                    if (count == 0) {
                        // Not shown, so stop flickering.
                        return;
                    }
                } else {
                    // Every 500ms the logo is flickered.
                    Thread.sleep(500);
                    repaint();
                }
                // Set the next frame.
                frame = (frame + 1) % 2;
                checkStarted = true;
            }
        } catch (InterruptedException e) {
        }
    }

    static void dismiss(SplashCanvas splash) {
        splash.cancelAndReturn();
    }

    // XORs each character with a key that repeats every five characters.
    private static String decrypt(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 87;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        return new String(cs);
    }
}
