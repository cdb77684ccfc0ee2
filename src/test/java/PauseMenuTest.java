/*
 * Sets up a two-player game on this phone without a second phone. It marks both player slots
 * active, gives each one its home cell, and hands the game the piece message directly; the tests
 * then walk the pause menu. They run in name order and share state: c1 plays a move, c2 and c3
 * change settings kept in the gangkey record store, and c4 saves and quits. c5 starts the phone
 * again, hosts the saved game and has a second phone join it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The pause menu during a game, then hosting the saved game. This phone (id 00001Ann)
 * plays as player 0 beside Joe (00002Joe), with the INIT, PIEC and TURN messages handed to the
 * game as BluetoothSync hands them on; Joe's phone then joins the saved game over Bluetooth.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest {

    private static final String PAUSE_MENU = "Exit|Save Game and Exit|Keep Backlight On|Sound On - Half|Resume";

    /**
     * Owner and piece index for each of the 25 cells, written into the board before saving and
     * expected back after loading; -1 marks no owner or no piece.
     */
    private static final String SAVED_BOARD = "0:-1 0:3 -1:-1 -1:-1 -1:-1 -1:-1 0:0 -1:-1 -1:-1 -1:-1 -1:-1 -1:-1 -1:-1"
            + " -1:-1 -1:-1 -1:-1 -1:-1 1:2 -1:-1 -1:-1 -1:-1 -1:-1 -1:-1 -1:-1 1:0";

    @BeforeClass
    public static void start() throws Exception {
        Peer.useEmulatedBluetooth("0B1000000001");
        Emulator.start();
        Emulator.enterTag("Ann");
        // Tries Join Game and waits for the failure message before the players are set up by hand
        // below.
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(() -> Emulator.screen().startsWith("Unable to join game"));
        String[] ids = {"00001Ann", "00002Joe"};
        for (byte i = 0; i < 2; i++) {
            GangAttack.player[i].active = true;
            GangAttack.player[i].name = ids[i];
            GangAttack.cell[GangAttack.player[i].cellIndex].owner = i;
            GangAttack.cell[GangAttack.player[i].cellIndex].occupied = true;
        }
        // This phone is player 0, the first of the two slots filled above.
        GangAttack.myPlayerNum = 0;
        GangAttack.showGrid();
        GangAttack.process_piec("PIEC");
    }

    private static String record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return GangAttack.decodeUtf(Emulator.midlet, rs.getRecord(id));
        } finally {
            rs.closeRecordStore();
        }
    }

    @Test
    public void c1ScreenKeyOnTheBoardShowsThePauseMenuAndBringsTheBoardBack() throws Exception {
        // The turn message runs on its own thread, so the test thread stays free to press the keys
        // that answer it.
        new Thread(() -> GangAttack.process_turn("TURN01100")).start();
        Emulator.waitFor(() -> GangAttack.cell[0].isFocused());
        Emulator.key(Emulator.SCREEN_KEY);
        assertSame(GangAttack.start_form, Bootstrap.getInstance().getMainScreen());
        assertEquals(PAUSE_MENU, Emulator.screen());
        assertEquals("Exit", Emulator.focused());
        Emulator.key(Emulator.SCREEN_KEY);
        assertSame(GangAttack.getGameScreen(), Bootstrap.getInstance().getMainScreen());
        assertTrue(GangAttack.cell[0].isFocused());
        // Selects the piece on cell 0, moves it right and confirms.
        Emulator.press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
    }

    @Test
    public void c2KeepBacklightOnRunsTheTimerUntilPressedAgain() throws Exception {
        // Shows the pause menu directly; two downs from Exit reach Keep Backlight On.
        GangAttack.start_form.show();
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertNotNull(GangAttack.getRefreshTimer(Emulator.midlet));
        assertEquals("Do Not Keep Backlight On", Emulator.focused());
        // Record 3 of gangkey stores the backlight choice as "1" or "0".
        assertEquals("1", record("gangkey", 3));
        Emulator.press(Canvas.FIRE);
        assertNull(GangAttack.getRefreshTimer(Emulator.midlet));
        assertEquals("Keep Backlight On", Emulator.focused());
        assertEquals("0", record("gangkey", 3));
        // With the backlight flag set, showing the pause menu starts the refresh timer again. The
        // test then cancels and clears it and resets the flag, so later tests start with no timer.
        GangAttack.setBacklight((byte) 1);
        MenuScreen.showPausedMenu(GangAttack.start_form);
        assertNotNull(GangAttack.getRefreshTimer(Emulator.midlet));
        GangAttack.getRefreshTimer(Emulator.midlet).cancel();
        GangAttack.clearRefreshTimer(Emulator.midlet, null);
        GangAttack.setBacklight((byte) 0);
        GangAttack.start_form.show();
    }

    @Test
    public void c3SoundEntryCyclesHalfOffAndFull() throws Exception {
        // Three downs from Exit reach the sound entry, which cycles 50, 0 and 100. Each label
        // names the next setting, and each value is stored in record 4 of gangkey.
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals(50, GangAttack.getVolume());
        assertEquals("Sound Off", Emulator.focused());
        assertEquals("50", record("gangkey", 4));
        Emulator.press(Canvas.FIRE);
        assertEquals(0, GangAttack.getVolume());
        assertEquals("Sound On - Full", Emulator.focused());
        Emulator.press(Canvas.FIRE);
        assertEquals(100, GangAttack.getVolume());
        assertEquals("100", record("gangkey", 4));
    }

    @Test
    public void c4SaveGameAndExitWritesTheGameAndLeaves() throws Exception {
        // Writes the saved board into the cells and makes player 1 current, so the save has known
        // content to compare.
        for (int i = 0; i < 25; i++) {
            String[] cell = SAVED_BOARD.split(" ")[i].split(":");
            GangAttack.cell[i].owner = Byte.parseByte(cell[0]);
            CellUtil.setPieceIndex(GangAttack.cell[i], Byte.parseByte(cell[1]));
        }
        GangAttack.mCurrentPlayer = 1;
        // Two ups from the sound entry reach Save Game and Exit.
        Emulator.press(Canvas.UP, Canvas.UP, Canvas.FIRE);
        Emulator.waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != Emulator.midlet);
        assertEquals("1", record("gangsave", 1));
        assertEquals("00002Joe", record("gangsave", 3));
        assertEquals("", record("gangsave", 4));
        // Cell i's owner and piece sit at records 6 + 2i and 7 + 2i, so cell 17's 1:2 lands in
        // records 40 and 41; record 1 holds the current player and record 3 the second player's
        // id.
        assertEquals("1", record("gangsave", 6 + 2 * 17));
        assertEquals("2", record("gangsave", 7 + 2 * 17));
    }

    @Test
    public void c5HostSavedGameLoadsItAndTheSaveMessageRestoresTheJoinersBoard() throws Exception {
        // Resets the current player, so the value checked after loading comes from the save.
        GangAttack.mCurrentPlayer = -1;
        Emulator.start();
        // The restart keeps the record store files, so the tag is still set and the main menu
        // shows at once.
        assertEquals("Join Game|Host New Game|Host Saved Game|Change Tag - Ann|Help|Exit|TRIAL GAMES REMAINING - 9", Emulator.screen());
        Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertEquals(SAVED_BOARD, Emulator.board());
        assertEquals(1, GangAttack.mCurrentPlayer);
        // The joiner presses fire on Join Game. Once both tags and Start show, the screen key
        // starts the game; the joiner's board has to match the save, with focus on cell 24, the
        // current player's piece.
        try (Peer joe = new Peer("Joe", "0B1000000002")) {
            joe.send("press " + Canvas.FIRE);
            Emulator.waitFor(() -> Emulator.screen().startsWith("Ann|Joe|") && Emulator.screen().contains("Start"));
            Emulator.key(Emulator.SCREEN_KEY);
            joe.await("board", SAVED_BOARD);
            joe.await("focus", "cell 24");
        }
    }
}
