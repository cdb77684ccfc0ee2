import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Keeps the backlight on while it is scheduled: each run lights it for a second.
 */
public class RefreshTask2 extends TimerTask {

    private final Display display;

    RefreshTask2(GangAttack midlet, Bootstrap appUtil) {
        display = Display.getDisplay(midlet);
    }

    public void run() {
        // The light lasts a second, so the task must run again within that second to keep it on.
        display.flashBacklight(1000);
    }
}
