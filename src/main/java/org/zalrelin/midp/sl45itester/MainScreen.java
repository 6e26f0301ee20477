/*
 * Canvas that shows four on/off flags as squares in a row, left to right: started, enabled,
 * activated, shown. Each setter stores its flag and asks for a repaint, so the next paint reflects
 * the latest calls. start only turns its flag on, and nothing in this class turns it back off.
 */
package org.zalrelin.midp.sl45itester;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class MainScreen extends Canvas {
    private boolean started = false;
    private boolean enabled = false;
    private boolean activated = false;
    private boolean shown = false;

    void start() {
        started = true;
        repaint();
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        repaint();
    }

    void setActivated(boolean activated) {
        this.activated = activated;
        repaint();
    }

    void setShown(boolean shown) {
        this.shown = shown;
        repaint();
    }

    // One indicator a state in a row, filled when on and outlined when off.
    protected void paint(Graphics g) {
        // Clears the whole canvas to white first, so squares from an earlier paint do not remain.
        g.setColor(16777215);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        boolean[] states = {started, enabled, activated, shown};
        // Four equal slots; each square is half a slot wide and starts a quarter slot in, so it is
        // centred in its slot. For a width of 128: slot 32, size 16, and the third square starts
        // at 2*32+8 = 72, spanning 72 to 88.
        int slot = getWidth() / states.length;
        int size = slot / 2;
        int y = (getHeight() - size) / 2;
        for (int i = 0; i < states.length; i++) {
            int x = i * slot + slot / 4;
            if (states[i]) {
                g.fillRect(x, y, size, size);
            } else {
                g.drawRect(x, y, size, size);
            }
        }
    }
}
