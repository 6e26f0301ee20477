/*
 * Timer task that switches the Tester's timed alert from its 3000 ms timeout to staying until
 * dismissed.
 */
package org.zalrelin.midp.sl45itester;

import java.util.TimerTask;

import javax.microedition.lcdui.Alert;

class AlertResetTask extends TimerTask {
    private final Tester tester;

    AlertResetTask(Tester tester) {
        this.tester = tester;
    }

    public void run() {
        Tester.getTimedAlert(tester).setTimeout(Alert.FOREVER);
    }
}
