/*
 * Timer task that, when its timer fires, passes the splash canvas it was built with to
 * SplashCanvas.dismiss.
 */
package org.zalrelin.midp.common;

import java.util.TimerTask;

class SplashTimeoutTask extends TimerTask {
    private final SplashCanvas splash;

    SplashTimeoutTask(SplashCanvas splash, Object unused) {
        this.splash = splash;
    }

    public void run() {
        SplashCanvas.dismiss(splash);
    }
}
