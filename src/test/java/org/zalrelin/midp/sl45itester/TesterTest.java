/*
 * Every test boots a fresh headless emulator with Tester and waits for the splash, so each starts
 * from the same point. Helpers then dismiss the splash with a key, find commands by priority on
 * the current screen and call Tester's listener directly, and paint the current screen into an
 * offscreen image to read its pixels. The timing tests rely on real sleeps measured against the
 * splash and help timeouts.
 */
package org.zalrelin.midp.sl45itester;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;
import org.zalrelin.midp.common.SplashCanvas;

// Starts Tester in MicroEmulator as the host does, and drives it through its own commands.
public class TesterTest {
    // Tester's commands, by their priorities.
    private static final int EXIT = 2, START = 3, ENABLE = 4, DISABLE = 5, SHOW = 6, HIDE = 7,
            ACTIVATE = 8, DEACTIVATE = 9, INFO = 10, HELP = 11;

    private Tester tester;
    private DisplayAccess display;

    @Before
    public void start() throws Exception {
        // Set before the emulator starts, so that it can run without a display.
        System.setProperty("java.awt.headless", "true");
        // Loads the MIDlet with the system class loader, the one the test itself uses, so the cast
        // to Tester below can succeed.
        Headless.main(new String[] {"--appclassloader", "system", Tester.class.getName()});
        tester = (Tester) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(tester).getDisplayAccess();
        await(SplashCanvas.class);
    }

    // Waits up to two seconds for a screen of the given type, and returns it.
    private Displayable await(Class type) throws InterruptedException {
        // Polls every 20 ms, 100 times at most.
        for (int i = 0; i < 100 && !type.isInstance(display.getCurrent()); i++) {
            Thread.sleep(20);
        }
        // Fails the test if the screen never appeared, rather than returning some other screen.
        assertTrue(type.isInstance(display.getCurrent()));
        return display.getCurrent();
    }

    // A key on the splash; the main screen follows.
    private void dismissSplash() throws InterruptedException {
        display.keyPressed(Canvas.KEY_NUM5);
        await(MainScreen.class);
    }

    /**
     * Looks the command up among those the emulator shows for the current screen and calls
     * Tester's listener as a softkey would; an absent priority does nothing, and every command
     * sharing the priority fires.
     */
    private void press(int priority) {
        Vector commands = display.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getPriority() == priority) {
                tester.commandAction(command, display.getCurrent());
            }
        }
    }

    private Image paint() {
        // A mutable image the size of the current screen, so pixels can be read back without a
        // real display.
        Image image = Image.createImage(display.getCurrent().getWidth(), display.getCurrent().getHeight());
        display.paint(image.getGraphics());
        return image;
    }

    @Test
    public void firstStartPaintsTheSplashWithNoError() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output, so anything printed while painting makes the final assertion
        // fail.
        System.setOut(new PrintStream(printed));
        try {
            // Both frames: the logo, then the text.
            for (int i = 0; i < 3; i++) {
                paint();
                Thread.sleep(600);
            }
        } finally {
            // Restored in finally so later tests keep normal output even when painting throws.
            System.setOut(out);
        }
        assertEquals("", printed.toString());
    }

    @Test
    public void keyOnTheSplashShowsTheMainScreen() throws Exception {
        dismissSplash();
    }

    @Test
    public void splashGivesWayToTheMainScreenAfterFiveSeconds() throws Exception {
        // At 4.5 s the splash must still show; by 5.5 s, plus up to 2 s of polling, the main
        // screen must have replaced it, which brackets the five-second timeout.
        Thread.sleep(4500);
        assertTrue(display.getCurrent() instanceof SplashCanvas);
        Thread.sleep(1000);
        await(MainScreen.class);
    }

    @Test
    public void secondStartShowsTheMainScreenAtOnce() throws Exception {
        MIDletAccess host = MIDletBridge.getMIDletAccess(tester);
        // Pausing and resuming makes a second start, which must skip the splash.
        host.pauseApp();
        host.startApp();
        await(MainScreen.class);
    }

    @Test
    public void infoStaysUntilDismissed() throws Exception {
        dismissSplash();
        press(INFO);
        assertEquals(Alert.FOREVER, ((Alert) await(Alert.class)).getTimeout());
    }

    @Test
    public void helpTimesOutUntilItIsReset() throws Exception {
        dismissSplash();
        press(HELP);
        Alert help = (Alert) await(Alert.class);
        assertEquals(3000, help.getTimeout());
        // Four seconds exceeds the 3000 ms timeout, so the alert has closed by then, and the same
        // Alert object must report FOREVER again.
        Thread.sleep(4000);
        await(MainScreen.class);
        assertEquals(Alert.FOREVER, help.getTimeout());
    }

    @Test
    public void exitGoesBackToTheLauncher() throws Exception {
        dismissSplash();
        press(EXIT);
        // After exit, the emulator's launcher is the current MIDlet.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    // Reads the centre of each indicator: black when filled.
    private boolean[] indicators() {
        Image image = paint();
        boolean[] filled = new boolean[4];
        int[] rgb = new int[1];
        for (int i = 0; i < 4; i++) {
            // Samples the centre of slot i, since (2i+1)/8 of the width is i*slot + slot/2 for
            // four slots; with width 128, slot 0 is sampled at x 16, inside the square from 8 to
            // 24. The mask drops alpha so that only black counts.
            image.getRGB(rgb, 0, 1, (2 * i + 1) * image.getWidth() / 8, image.getHeight() / 2, 1, 1);
            filled[i] = (rgb[0] & 0xFFFFFF) == 0;
        }
        return filled;
    }

    @Test
    public void commandsFillAndEmptyTheirIndicators() throws Exception {
        dismissSplash();
        assertArrayEquals(new boolean[] {false, false, false, false}, indicators());
        press(START);
        press(ENABLE);
        press(ACTIVATE);
        press(SHOW);
        assertArrayEquals(new boolean[] {true, true, true, true}, indicators());
        // Only the first indicator stays filled, because no command clears the started flag.
        press(DISABLE);
        press(DEACTIVATE);
        press(HIDE);
        assertArrayEquals(new boolean[] {true, false, false, false}, indicators());
    }
}
