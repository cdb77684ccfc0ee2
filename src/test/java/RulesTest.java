/*
 * Drives the game's turn and move handling through one emulator: the test presses keys as a
 * joining player would, then reads back the board, the focus and the screen colours. The class
 * setup runs once. It enters a tag, joins from the main menu, marks both players active with owned
 * home cells, and shows the grid. Any test that takes player 1 out must therefore put it back.
 * Each test starts from an empty board. Tests that call process_turn run it on a thread of its
 * own, because it returns only after the test thread's key presses end the move.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board's rules, as a joiner plays them. This phone is player 0 (home cell 0),
 * player 1's home is cell 24; the INIT, PIEC and TURN messages are handed to the game as
 * BluetoothSync hands them on.
 */
public class RulesTest {

    /**
     * Piece indexes as CellUtil stores them. The rank test shows that a smaller index outranks a
     * larger one: a bomb (1) may step onto a gun (3), but a gun may not step onto a bomb.
     */
    private static final int GUN = 3, CAR = 2, BOMB = 1, BOSS = 0;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        Emulator.enterTag("Ann");
        Emulator.press(Canvas.FIRE);
        // Both players are made active, and each owns and occupies its home cell, as if both had
        // joined before the grid is shown.
        for (byte i = 0; i < 2; i++) {
            GangAttack.player[i].active = true;
            GangAttack.cell[GangAttack.player[i].cellIndex].owner = i;
            GangAttack.cell[GangAttack.player[i].cellIndex].occupied = true;
        }
        GangAttack.myPlayerNum = 0;
        GangAttack.showGrid();
        GangAttack.process_piec("PIEC");
    }

    @Before
    public void clearBoard() {
        for (byte i = 0; i < 25; i++) {
            // Only the two home cells keep an owner: cell 0 belongs to player 0 and cell 24 to
            // player 1. Turning focusability off stops a cell left focusable by an earlier test
            // from taking the focus.
            GangAttack.cell[i].owner = (byte) (i == 0 ? 0 : i == 24 ? 1 : -1);
            CellUtil.setPieceIndex(GangAttack.cell[i], (byte) -1);
            GangAttack.cell[i].setFocusable(false);
        }
        GangAttack.mCurrentPlayer = 0;
    }

    private static void put(int cell, int owner, int piece) {
        GangAttack.cell[cell].owner = (byte) owner;
        CellUtil.setPieceIndex(GangAttack.cell[cell], (byte) piece);
    }

    /** This player's turn with the focus on the cell, as waitForCellChoice leaves it. */
    private static void focus(int cell) {
        // Clears the move result and turn stage left by an earlier test, so the next FIRE picks up
        // the piece on this cell.
        GangAttack.setMoveResult((byte) 0);
        GangAttack.setTurnStage((byte) 0);
        GangAttack.setSelectedCell((byte) cell);
        GangAttack.cell[cell].setFocusable(true);
        GangAttack.cell[cell].requestFocus();
    }

    @Test
    public void turnPlacesTheBossFirstAndFireArrowsFireMoveIt() throws Exception {
        // A one-element array lets the lambda hand back process_turn's return value to the test
        // thread.
        String[] move = new String[1];
        Thread turn = new Thread(() -> move[0] = GangAttack.process_turn("TURN01100"));
        turn.start();
        // Waits until the turn has put its focus on the home cell, which it does after placing the
        // boss there.
        Emulator.waitFor(() -> Emulator.focusedCell() == 0);
        assertEquals(BOSS, CellUtil.getPieceIndex(GangAttack.cell[0]));
        Emulator.press(Canvas.FIRE);
        assertEquals(2, GangAttack.getTurnStage());
        // Steps the boss right to cell 1 and confirms. This ends process_turn, which returns the
        // move message.
        Emulator.press(Canvas.RIGHT, Canvas.FIRE);
        turn.join(10000);
        assertEquals("MOV000100", move[0]);
        assertFalse(GangAttack.process_mov(move[0]));
        // The first two cells read "owner:piece": cell 0 is still player 0's but empty, and cell 1
        // holds player 0's boss.
        assertEquals("0:-1 0:0", Emulator.board().substring(0, 8));
    }

    @Test
    public void theMoversHomeCellBlinksInItsColourAndTheWinFlashesTheCentre() throws Exception {
        Thread turn = new Thread(() -> GangAttack.process_turn("TURN01100"));
        turn.start();
        Emulator.waitFor(() -> Emulator.focusedCell() == 0);
        CellUtil home = GangAttack.cell[0];
        // Samples one point 3 pixels in from the home cell's left edge, at mid-height, for 1.5
        // seconds. Red plus at least one other colour shows the cell blinking.
        Set<Integer> blink = Emulator.colours(home.getX() + 3, home.getY() + home.getHeight() / 2, 1500);
        assertTrue(blink.toString(), blink.contains(0xff0000) && blink.size() > 1);
        Emulator.press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
        turn.join(10000);
        new Thread(GangAttack::cell_flash).start();
        CellUtil centre = GangAttack.cell[12];
        // The flash is sampled at the same inset point of centre cell 12 for 0.4 seconds, and must
        // show both red and white.
        Set<Integer> flash = Emulator.colours(centre.getX() + 3, centre.getY() + centre.getHeight() / 2, 400);
        assertTrue(flash.toString(), flash.contains(0xff0000) && flash.contains(0xffffff));
    }

    @Test
    public void stepsOffTheBoardOrDiagonalAreRefused() {
        put(0, 0, BOSS);
        focus(0);
        // From top-left cell 0, steps left or up would leave the board, so the focus stays put.
        Emulator.press(Canvas.FIRE, Canvas.LEFT, Canvas.UP);
        assertEquals(0, Emulator.focusedCell());
        Emulator.press(Canvas.RIGHT);
        assertEquals(1, Emulator.focusedCell());
        // Once the boss has stepped right to cell 1, a step down is refused, while a step left
        // brings it back to 0.
        Emulator.press(Canvas.DOWN);
        assertEquals(1, Emulator.focusedCell());
        Emulator.press(Canvas.LEFT);
        assertEquals(0, Emulator.focusedCell());
    }

    @Test
    public void keysOtherThanTheArrowsAndFireLeaveTheFocusWhereItIs() {
        put(0, 0, BOSS);
        focus(0);
        Emulator.press(Canvas.RIGHT);
        // KEY_NUM1 has no game action, so the focus stays on cell 1.
        Emulator.key(Canvas.KEY_NUM1);
        assertEquals(1, Emulator.focusedCell());
    }

    @Test
    public void onlyTheBossEntersTheCentreAndOnlyFromItsSideStreet() {
        put(7, 0, BOSS);
        focus(7);
        // Cell 7 sits above centre cell 12, and the boss may not enter from there.
        Emulator.press(Canvas.FIRE, Canvas.DOWN);
        assertEquals(7, Emulator.focusedCell());
        put(7, -1, -1);
        put(13, 0, GUN);
        focus(13);
        // From cell 13, beside the centre, a gun is refused but the boss is let in; process_mov
        // returns true for that move.
        Emulator.press(Canvas.FIRE, Canvas.LEFT);
        assertEquals(13, Emulator.focusedCell());
        put(13, 0, BOSS);
        focus(13);
        Emulator.press(Canvas.FIRE, Canvas.LEFT, Canvas.FIRE);
        assertEquals(1, GangAttack.getMoveResult());
        assertTrue(GangAttack.process_mov("MOV001213"));
    }

    @Test
    public void aLowerRankCannotTakeAHigherOne() {
        put(6, 0, GUN);
        put(7, 1, BOMB);
        focus(6);
        Emulator.press(Canvas.FIRE, Canvas.RIGHT);
        assertEquals(6, Emulator.focusedCell());
        put(6, 0, BOMB);
        put(7, 1, GUN);
        focus(6);
        Emulator.press(Canvas.FIRE, Canvas.RIGHT);
        assertEquals(7, Emulator.focusedCell());
    }

    @Test
    public void theCarRunsAlongOneLineOfFreeCells() {
        put(5, 0, CAR);
        put(8, 0, GUN);
        focus(5);
        Emulator.press(Canvas.FIRE, Canvas.RIGHT, Canvas.RIGHT);
        assertEquals(7, Emulator.focusedCell());
        Emulator.press(Canvas.DOWN);
        assertEquals(7, Emulator.focusedCell());
        Emulator.press(Canvas.RIGHT);
        assertEquals(7, Emulator.focusedCell());
        Emulator.press(Canvas.FIRE);
        // The confirmed move is applied with process_mov. The car ends on cell 7, and cell 5 is
        // left unowned.
        assertFalse(GangAttack.process_mov("MOV000705"));
        assertEquals(0, GangAttack.cell[7].owner);
        assertEquals(CAR, CellUtil.getPieceIndex(GangAttack.cell[7]));
        assertEquals(-1, GangAttack.cell[5].owner);
    }

    @Test
    public void aPieceTakesAnEqualRankAndTheTakenBossGoesBackToItsBase() {
        put(6, 0, GUN);
        put(7, 1, 4);
        // Player 0's gun on cell 6 takes player 1's piece 4 on cell 7.
        assertFalse(GangAttack.process_mov("MOV-10706"));
        assertEquals("0:3", GangAttack.cell[7].owner + ":" + CellUtil.getPieceIndex(GangAttack.cell[7]));
        put(8, 1, BOSS);
        put(24, 1, 5);
        // That gun then takes player 1's boss on cell 8. The boss reappears on player 1's home
        // cell 24, replacing the piece 5 put there.
        assertFalse(GangAttack.process_mov("MOV-10807"));
        assertEquals("-1:-1", GangAttack.cell[8].owner + ":" + CellUtil.getPieceIndex(GangAttack.cell[8]));
        assertEquals(BOSS, CellUtil.getPieceIndex(GangAttack.cell[24]));
        put(9, 0, BOSS);
        put(14, 1, BOSS);
        // Boss against boss: player 0's boss ends on cell 14.
        assertFalse(GangAttack.process_mov("MOV-11409"));
        assertEquals("0:0", GangAttack.cell[14].owner + ":" + CellUtil.getPieceIndex(GangAttack.cell[14]));
    }

    @Test
    public void aTurnMessageTakesAnAbsentPlayerOut() {
        put(19, 1, BOMB);
        // The message answers "ACK", marks player 1 inactive and frees its cells, including home
        // cell 24.
        assertEquals("ACK", GangAttack.process_turn("TURN11000"));
        assertFalse(GangAttack.player[1].active);
        assertEquals(-1, GangAttack.cell[19].owner);
        assertEquals(-1, GangAttack.cell[24].owner);
        // The class setup runs only once, so player 1 is restored for the tests after this one.
        GangAttack.player[1].active = true;
        GangAttack.cell[24].occupied = true;
    }
}
