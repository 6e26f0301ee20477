/*
 * A MIDlet that builds a main screen carrying eleven commands and routes each chosen command
 * either to that screen or to one of two alerts. Each startApp call schedules an AlertResetTask on
 * the shared timer, then shows either the splash canvas, which hands over to the main menu, or the
 * main menu directly. The static flipped flag and SplashCanvas.launchCount decide that choice: the
 * constructor raises the count when flipped is set, and startApp toggles flipped once the count is
 * nonzero. destroyApp cancels the timer that AlertResetTask runs on.
 */
package org.zalrelin.midp.sl45itester;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.zalrelin.midp.common.SplashCanvas;

public final class Tester extends MIDlet implements CommandListener {
    private static final String placeholderTitle = "";
    private static final String placeholderText = "";

    private MainScreen mainMenu = new MainScreen();
    /**
     * Priorities run from 1 to 11 in declaration order, and a lower value marks a more important
     * command when the device orders them.
     */
    private Command cancelCommand = new Command(decrypt(""), Command.CANCEL,1);
    private Command exitCommand = new Command(decrypt(""), Command.EXIT,2);
    private Command startCommand = new Command(decrypt(""), Command.SCREEN,3);
    private Command enableCommand = new Command(decrypt(""), Command.SCREEN,4);
    private Command disableCommand = new Command(decrypt(""), Command.SCREEN,5);
    private Command showCommand = new Command(decrypt(""), Command.SCREEN,6);
    private Command hideCommand = new Command(decrypt(""), Command.SCREEN,7);
    private Command activateCommand = new Command(decrypt(""), Command.SCREEN,8);
    private Command deactivateCommand = new Command(decrypt(""), Command.SCREEN,9);
    private Command showInfoCommand = new Command(decrypt(""), Command.HELP,10);
    private Command showHelpCommand = new Command(decrypt(""), Command.HELP,11);
    private Alert infoAlert = new Alert(decrypt(""),
                                        decrypt(""),
                                        null,AlertType.INFO);
    /**
     * The constructor gives it a 3000 ms timeout, and AlertResetTask later sets it to
     * Alert.FOREVER.
     */
    private Alert timedAlert = new Alert(decrypt(""),
                                         decrypt(""),
                                         null,AlertType.INFO);

  private boolean firstStart = true;
  private Timer timer = new Timer();

  public Tester() {
    infoAlert.setTimeout(Alert.FOREVER);
    timedAlert.setTimeout(3000);
    mainMenu.addCommand(cancelCommand);
    mainMenu.addCommand(exitCommand);
    mainMenu.addCommand(startCommand);
    mainMenu.addCommand(enableCommand);
    mainMenu.addCommand(disableCommand);
    mainMenu.addCommand(activateCommand);
    mainMenu.addCommand(deactivateCommand);
    mainMenu.addCommand(showCommand);
    mainMenu.addCommand(hideCommand);
    mainMenu.addCommand(showInfoCommand);
    mainMenu.addCommand(showHelpCommand);
    mainMenu.setCommandListener(this);
    // The launch counter is raised here, before startApp runs, so the splash can read it on the
    // first paint.
    if (flipped) {
        ++SplashCanvas.launchCount;
    }
  }

  /**
   * Runs on every start and every resume, so each call schedules another AlertResetTask 3500 ms
   * out, 500 ms past the alert's initial timeout.
   */
  public void startApp() {
      // After a delay, make the timed alert stay until dismissed.
      timer.schedule(new AlertResetTask(this), 3500);

    if (flipped) {
        // Show the main menu in Tester.
        Display.getDisplay(this).setCurrent(mainMenu);
    } else if (firstStart) {
      // Cleared before the splash is built, so a later resume goes straight to the main menu.
      firstStart = false;
      // On the first start, show the splash.
      new SplashCanvas(Display.getDisplay(this), mainMenu);
    } else {
      Display.getDisplay(this).setCurrent(mainMenu);
    }
    // While launchCount stays zero, flipped never changes; once it is nonzero, each call toggles
    // it, which alternates the branch taken on the next start.
    if (SplashCanvas.launchCount != 0) {
        flipped = !flipped;
    }
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean conditional) {
    // Stops the timer so that a pending AlertResetTask does not run.
    timer.cancel();
  }

  /**
   * Commands are matched by reference against the fields, and a command with no branch does
   * nothing.
   */
  public void commandAction(Command command, Displayable d) {
      if (command == exitCommand) {
          destroyApp(false);
          notifyDestroyed();
      } else if (command == startCommand) {
          mainMenu.start();
      } else if (command == enableCommand) {
          mainMenu.setEnabled(true);
      } else if (command == disableCommand) {
          mainMenu.setEnabled(false);
      } else if (command == activateCommand) {
          mainMenu.setActivated(true);
      } else if (command == deactivateCommand) {
          mainMenu.setActivated(false);
      } else if (command == showCommand) {
          mainMenu.setShown(true);
      } else if (command == hideCommand) {
          mainMenu.setShown(false);
      } else if (command == showInfoCommand) {
          Display.getDisplay(this).setCurrent(infoAlert);
      } else if (command == showHelpCommand) {
          Display.getDisplay(this).setCurrent(timedAlert);
      }
  }

  /**
   * Static accessor that lets AlertResetTask reach the private timedAlert field.
   */
  static Alert getTimedAlert(Tester me) {
    return me.timedAlert;
  }

  /**
   * The key is picked by index mod 5, so index 7 gives 7 % 5 = 2 and key 71; applying the method
   * twice returns the input.
   */
  private static String decrypt(final String in) {
    // XORs each character with a key that repeats every five characters.
    final char[] chars = in.toCharArray();
    final int length = chars.length;
    int i = 0;

    while (i < length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 58;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 71;
          break;
        case 3:
          key = 115;
          break;
        default:
          key = 43;
      }
      // The compound XOR narrows back to char, so no cast is needed.
      chars[i] ^= key;
      ++i;
    }

    return new String(chars);
  }

  /**
   * A static field shared by every Tester instance in this VM; the constructor reads it before
   * startApp first runs.
   */
  public static boolean flipped;
}
