/*
 * Checks what happens when trial games run out and how the player list is left. The two tests
 * share one emulator and run in name order. The value set with setDifficulty serves as the trial
 * count: at 0, Join and Host lead to the expired unlock screen; at 10, Join goes ahead.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The trial count's end, and leaving from the player list. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrialTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        Emulator.enterTag("Ann");
    }

    @Test
    public void e1WithNoTrialGamesLeftJoinAndHostOpenTheUnlockScreen() {
        String expired = "Enter Email Address:|Unlock|Return|Trial has expired. Please purchase at gamestudio.example";
        GangAttack.setDifficulty((byte) 0);
        Emulator.press(Canvas.FIRE);
        assertEquals(expired, Emulator.screen());
        // Return leaves the unlock screen, and the menu path that follows reaches Host, which
        // shows the same screen.
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(expired, Emulator.screen());
        // Reaching the unlock screen does not change the count.
        assertEquals(0, GangAttack.getDifficulty());
    }

    @Test
    public void e2JoinWithNoBluetoothSaysItCannotAndAnyOtherKeyInThePlayerListLeavesTheGame() throws Exception {
        GangAttack.setDifficulty((byte) 10);
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        Emulator.press(Canvas.FIRE);
        // With no Bluetooth, joining ends on a screen that reports it.
        Emulator.waitFor(() -> Emulator.screen().equals("Unable to join game|Exit"));
        // The arrows, FIRE and the screen key keep the MIDlet running, while KEY_NUM0 leaves it.
        Emulator.press(Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.FIRE);
        Emulator.key(Emulator.SCREEN_KEY);
        assertEquals(Emulator.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
        Emulator.key(Canvas.KEY_NUM0);
        Emulator.waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != Emulator.midlet);
    }
}
