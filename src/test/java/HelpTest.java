/*
 * Drives the help menu with the emulator's keys and checks the texts each screen shows. The class
 * setup opens the help menu once, and each test starts and ends on it, so every test has to return
 * there for the next one to run. readPage opens one page and counts its pictures. It then presses
 * down forty times, recording which wrapped lines of the page text came wholly into view, and
 * climbs back to Return.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.BitSet;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The help menu, its three pages, Unlock Full Version (the licence server cannot
 * be reached, so it is refused) and Send to a Friend (through the SMS stand-in).
 */
public class HelpTest {

    private static final String HELP_MENU = "Overview|The Pieces|Moving & Attacking|Unlock Full Version|Send to a Friend|Return";

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        Emulator.enterTag("Ann");
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        // The help menu's six entries, which each test checks again before it ends.
        assertEquals(HELP_MENU, Emulator.screen());
    }

    /** The lines of the page's text that stand inside the display now. */
    private static void markVisibleLines(TextArea2 text, BitSet seen) throws Exception {
        // Reads the screen's private scroll offset by reflection, because a line counts as seen
        // only when it sits inside both the screen's visible band and the text area's own box.
        Field scroll = BaseScreen.class.getDeclaredField("screenScroll");
        scroll.setAccessible(true);
        int lineHeight = text.getStyle().getColors().getHeight() + text.getRowGap();
        int screenTop = scroll.getInt(Bootstrap.getInstance().getMainScreen());
        int screenBottom = screenTop + Bootstrap.getInstance().getMainScreen().getHeight();
        for (int i = 0; i < text.getWrappedLineCount(); i++) {
            int top = text.getY() + text.getStyle().getPadding(0) + text.getStyle().getMargin(0) + i * lineHeight - text.getScrollY();
            if (top >= Math.max(screenTop, text.getY()) && top + lineHeight <= Math.min(screenBottom, text.getY() + text.getHeight())) seen.set(i);
        }
    }

    private static void readPage(int entry, String start, int pictures) throws Exception {
        for (int i = 0; i < entry; i++) Emulator.press(Canvas.DOWN);
        Emulator.press(Canvas.FIRE);
        assertTrue(Emulator.screen(), Emulator.screen().startsWith("Return|" + start));
        TextArea2 text = null;
        int shown = 0;
        // The page's controls are the children of the main screen's first container; a label at
        // least 20 pixels high counts as a picture, not as a line of text.
        for (Controller c : ((Container) Bootstrap.getInstance().getMainScreen().getControllers()[0]).getControllers()) {
            if (c instanceof TextArea2) text = (TextArea2) c;
            else if (c instanceof Menu && ((Menu) c).getContentSize().getHeight() >= 20) shown++;
        }
        assertEquals(pictures, shown);
        BitSet seen = new BitSet();
        // The set keeps every line seen on any step, so each line only has to be wholly visible
        // once during the forty presses.
        for (int i = 0; i < 40; i++) {
            markVisibleLines(text, seen);
            Emulator.press(Canvas.DOWN);
        }
        assertEquals(text.getWrappedLineCount(), seen.cardinality());
        // Climbs until Return has focus, with forty presses as the bound, then fires it and
        // expects the help menu back.
        for (int i = 0; i < 40 && !Emulator.focused().equals("Return"); i++) Emulator.press(Canvas.UP);
        Emulator.press(Canvas.FIRE);
        assertEquals(HELP_MENU, Emulator.screen());
    }

    @Test
    public void overviewShowsItsTextAndTheCityAndEveryLineComesIntoView() throws Exception {
        readPage(0, "The game is played by 2 to 4 players", 1);
    }

    @Test
    public void thePiecesShowsEachPieceAndEveryLineComesIntoView() throws Exception {
        // The four piece labels come before the text, and each carries a picture.
        readPage(1, " BOSS - Rank 1| BOMB - Rank 2| CAR - Rank 3| GUN (x3) - Rank 4|Use the device's D-pad", 4);
    }

    @Test
    public void movingAndAttackingShowsEveryLine() throws Exception {
        readPage(2, "Use the Dpad directional buttons", 0);
    }

    @Test
    public void unlockIsRefusedAndTheGameStaysInTrial() throws Exception {
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        String unlock = "Enter Email Address:|Unlock|Return|Enter the purchase email address. For details visit gamestudio.example";
        assertEquals(unlock, Emulator.screen());
        // Unlock with no email entered leaves the screen as it was.
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(unlock, Emulator.screen());
        Emulator.press(Canvas.UP, Canvas.FIRE);
        Emulator.edit("ann@mail.example", true);
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("Enter Email Address:|ann@mail.example|Unlock|Return|Error - unable to unlock. Send email to info@gamestudio.example", Emulator.screen());
        // A refused unlock leaves the licence code at 0.
        assertEquals(0, GangAttack.getLicenseCode());
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(HELP_MENU, Emulator.screen());
    }

    @Test
    public void sendToAFriendSendsTheLinkBySms() throws Exception {
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        String send = "Enter Mobile Phone Number:|Send SMS|Return|Send an SMS with a link to the trial version of Gang Attack.";
        assertEquals(send, Emulator.screen());
        // Send SMS with no number entered changes nothing, and the outbox stays empty.
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(send, Emulator.screen());
        assertEquals(0, org.microemu.cldc.sms.Connection.outbox.size());
        Emulator.press(Canvas.UP, Canvas.FIRE);
        Emulator.edit("+4455501234", true);
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("Enter Mobile Phone Number:|+4455501234|Send SMS|Return|SMS sent", Emulator.screen());
        // The outbox holds each message as number, colon and text.
        assertEquals("+4455501234: www.gamestudio.example/wga1/", org.microemu.cldc.sms.Connection.outbox.lastElement());
        Emulator.press(Canvas.UP, Canvas.FIRE);
        // A text that is not a phone number makes the send fail, and the failure message shows.
        Emulator.edit("friend", true);
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("Enter Mobile Phone Number:|friend|Send SMS|Return|Unable to send SMS", Emulator.screen());
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals(HELP_MENU, Emulator.screen());
    }
}
