/*
 * Runs a host and a joiner over BlueCove's emulated Bluetooth. This JVM starts the emulator server
 * and takes the host's address before its game starts; the joiner runs in a child JVM driven
 * through Peer. The tests run in name order because each goes on from the state the previous one
 * left: b1 opens the service, b2 connects to it, b3 starts the game and b4 drops the joiner.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * This JVM's phone hosts, a second phone in its own JVM joins over BlueCove's emulated
 * Bluetooth; then the game starts, and the joiner's connection drops.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetworkTest {

    private static Peer joiner;

    @BeforeClass
    public static void start() throws Exception {
        // Has to come before Emulator.start, so that the game's Bluetooth stack comes up on the
        // emulator with this address.
        Peer.useEmulatedBluetooth("0B1000000001");
        Emulator.start();
        Emulator.enterTag("Host");
        joiner = new Peer("Joe", "0B1000000002");
    }

    @AfterClass
    public static void stop() throws InterruptedException {
        joiner.close();
    }

    @Test
    public void b1HostNewGameCountsTrialDownAndOpensTheService() throws Exception {
        Emulator.press(Canvas.DOWN, Canvas.FIRE);
        // Waits until the screen lists the host and the first player label has turned red.
        Emulator.waitFor(() -> Emulator.screen().startsWith("Host|") && GangAttack.start_form.lblD[0].getStyle().getColor() == 0xff0000);
        RecordStore rs = RecordStore.openRecordStore("gangkey", false);
        // Record 5 of the gangkey store holds the trial count as UTF text.
        assertEquals("9", GangAttack.decodeUtf(Emulator.midlet, rs.getRecord(5)));
        rs.closeRecordStore();
        assertNotNull(GangAttack.getNotifier(Emulator.midlet));
    }

    @Test
    public void b2JoinerFindsTheHostAfterAClientThatSentNoTagAndBothListsShowBothTags() throws Exception {
        // Builds the host's connection URL from its service record, so that the joiner can first
        // open and close a connection that sends no tag.
        String service = LocalDevice.getLocalDevice().getRecord(GangAttack.getNotifier(Emulator.midlet)).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        joiner.send("connect " + service);
        joiner.send("press " + Canvas.FIRE);
        Emulator.waitFor(() -> Emulator.screen().equals("Host|Joe|Trial Version Limit|Start|Exit"));
        // The joiner's label turns green once its tag has arrived.
        assertEquals(0x00ff00, GangAttack.start_form.lblD[1].getStyle().getColor());
        joiner.await("screen", "Host|Joe|Exit");
    }

    @Test
    public void b3ScreenKeyStartsTheGameOnBothBoards() throws Exception {
        Emulator.key(Emulator.SCREEN_KEY);
        Emulator.waitFor(() -> Bootstrap.getInstance().getMainScreen() == GangAttack.getGameScreen());
        joiner.await("board", "0:");
        String board = joiner.send("board");
        assertTrue(board, board.startsWith("0:") && board.contains(" 1:"));
        Emulator.waitFor(() -> Emulator.texts(GangAttack.start_form).equals("Exit|Save Game and Exit|Keep Backlight On|Sound On - Half|Resume"));
        joiner.await("menu", "Exit|Save Game and Exit|Keep Backlight On|Sound On - Half|Resume");
    }

    @Test
    public void b4DroppedPlayerIsTakenOutOfTheGame() throws Exception {
        // Waits until a turn has been given out; if it is the host's turn, the host plays one move
        // so that play moves on past it.
        Emulator.waitFor(() -> GangAttack.mCurrentPlayer != -1);
        joiner.close();
        if (GangAttack.mCurrentPlayer == 0) {
            Emulator.waitFor(() -> GangAttack.cell[0].isFocused());
            Emulator.press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
        }
        Emulator.waitFor(() -> !GangAttack.player[1].active);
        // Cell 24, the second player's home cell here, has no owner once that player is out.
        assertEquals(-1, GangAttack.cell[24].owner);
    }
}
