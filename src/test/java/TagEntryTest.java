/*
 * Walks a first start through tag entry, the main menu and the saved settings. All the tests share
 * one emulator and run in name order, so each test begins on the screen and focus the previous one
 * left. Accepting a tag and pressing the screen key stores the key, the tag and the trial count
 * "10" in records 1, 2 and 5 of the "gangkey" record store. A restart then opens the main menu
 * straight from those records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new user's tag entry, main menu and saved settings, in one emulator, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TagEntryTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void a1FirstStartFocusesTheTagField() {
        assertEquals("Enter your gamer tag:|Accept|Exit", Emulator.screen());
        assertEquals("[]", Emulator.focused());
    }

    @Test
    public void a2FireEditsTheFieldOkKeepsTextCancelLeavesIt() throws Exception {
        Emulator.press(Canvas.FIRE);
        // The true flag confirms the edit and false cancels it; a cancelled edit leaves "Tom" in
        // the field.
        Emulator.edit("Tom", true);
        assertEquals("[Tom]", Emulator.focused());
        Emulator.press(Canvas.FIRE);
        Emulator.edit("Bob", false);
        assertEquals("[Tom]", Emulator.focused());
    }

    @Test
    public void a3LongTagIsCutAndSlashEmptiesIt() throws Exception {
        Emulator.press(Canvas.FIRE);
        // A 14-letter tag is cut to its first 10 letters, and a tag containing a slash is emptied.
        Emulator.edit("ABCDEFGHIJKLMN", true);
        Emulator.key(Canvas.KEY_NUM0);
        assertEquals("[ABCDEFGHIJ]", Emulator.focused());
        Emulator.press(Canvas.FIRE);
        Emulator.edit("To/m", true);
        Emulator.key(Canvas.KEY_NUM0);
        assertEquals("[]", Emulator.focused());
    }

    @Test
    public void a4AcceptWithEmptyTagChangesNothing() {
        Emulator.press(Canvas.DOWN);
        assertEquals("Accept", Emulator.focused());
        Emulator.press(Canvas.FIRE);
        assertEquals("Enter your gamer tag:|Accept|Exit", Emulator.screen());
        // Puts the focus back on the tag field, where a5 expects it.
        Emulator.press(Canvas.UP);
    }

    @Test
    public void a5AcceptThenScreenKeySavesAndShowsMainMenu() throws Exception {
        Emulator.press(Canvas.FIRE);
        Emulator.edit("Tom", true);
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        // After Accept, the buttons change to Exit and Next, and pressing the screen key saves the
        // settings and opens the menu.
        assertEquals("Enter your gamer tag:|Exit|Next", Emulator.screen());
        Emulator.key(Emulator.SCREEN_KEY);
        assertEquals("Join Game|Host New Game|Change Tag - Tom|Help|Exit|TRIAL GAMES REMAINING - 10", Emulator.screen());
        RecordStore rs = RecordStore.openRecordStore("gangkey", false);
        assertEquals(Integer.toString(Emulator.SCREEN_KEY), GangAttack.decodeUtf(Emulator.midlet, rs.getRecord(1)));
        assertEquals("Tom", GangAttack.decodeUtf(Emulator.midlet, rs.getRecord(2)));
        assertEquals("10", GangAttack.decodeUtf(Emulator.midlet, rs.getRecord(5)));
        rs.closeRecordStore();
    }

    @Test
    public void a6UpAndDownBrowseTheMenu() {
        assertEquals("Join Game", Emulator.focused());
        Emulator.press(Canvas.DOWN, Canvas.DOWN);
        assertEquals("Change Tag - Tom", Emulator.focused());
        Emulator.press(Canvas.UP);
        assertEquals("Host New Game", Emulator.focused());
    }

    @Test
    public void a7ChangeTagOffersRejectWhichGoesBack() {
        // Focus was left on Host New Game by a6, so one step down reaches Change Tag.
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        assertEquals("Enter your gamer tag:|Accept|Reject", Emulator.screen());
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals("Join Game|Host New Game|Change Tag - Tom|Help|Exit|TRIAL GAMES REMAINING - 10", Emulator.screen());
    }

    @Test
    public void a8NextStartOpensMainMenuWithSavedSettings() throws Exception {
        // The tag is cleared in memory, so the menu label after the restart can only come from the
        // record store.
        GangAttack.myName = "";
        Emulator.start();
        assertEquals("Join Game|Host New Game|Change Tag - Tom|Help|Exit|TRIAL GAMES REMAINING - 10", Emulator.screen());
        assertEquals(Emulator.SCREEN_KEY, MenuScreen.getScreenKey(GangAttack.start_form));
    }

    @Test
    public void a9ExitLeavesTheMidlet() throws Exception {
        // Exit is the fifth menu item. Once it is chosen, MicroEmulator's current MIDlet is no
        // longer this one.
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        Emulator.waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != Emulator.midlet);
    }
}
