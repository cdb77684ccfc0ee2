import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 8: Unlock Full Version (the licence server cannot be reached, so it is refused) and Send
 * to a Friend (through the SMS stand-in), from the help menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnlockAndSmsTest {

    private static final String HELP_MENU = "Overview|The Pieces|Moving & Attacking|Unlock Full Version|Send to a Friend|Return";

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        Emulator.enterTag("Ann");
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
    }

    @Test
    public void d1UnlockIsRefusedAndTheGameStaysInTrial() throws Exception {
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        String unlock = "Enter Email Address:|Unlock|Return|Enter the purchase email address. For details visit gamestudio.example";
        assertEquals(unlock, Emulator.screen());
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(unlock, Emulator.screen());
        Emulator.press(Canvas.UP, Canvas.FIRE);
        Emulator.edit("ann@mail.example", true);
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("Enter Email Address:|ann@mail.example|Unlock|Return|Error - unable to unlock. Send email to info@gamestudio.example", Emulator.screen());
        assertEquals(0, GangAttack.getLicenseCode());
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(HELP_MENU, Emulator.screen());
    }

    @Test
    public void d2SendToAFriendSendsTheLinkBySms() throws Exception {
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        String send = "Enter Mobile Phone Number:|Send SMS|Return|Send an SMS with a link to the trial version of Gang Attack.";
        assertEquals(send, Emulator.screen());
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(send, Emulator.screen());
        assertEquals(0, org.microemu.cldc.sms.Connection.outbox.size());
        Emulator.press(Canvas.UP, Canvas.FIRE);
        Emulator.edit("+4455501234", true);
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("Enter Mobile Phone Number:|+4455501234|Send SMS|Return|SMS sent", Emulator.screen());
        assertEquals("+4455501234: www.gamestudio.example/wga1/", org.microemu.cldc.sms.Connection.outbox.lastElement());
        Emulator.press(Canvas.UP, Canvas.FIRE);
        Emulator.edit("friend", true);
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("Enter Mobile Phone Number:|friend|Send SMS|Return|Unable to send SMS", Emulator.screen());
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(HELP_MENU, Emulator.screen());
    }
}
