/**
 * The board: the 5x5 cells over the city picture (showGrid lays it out).
 */
public class GameView extends BaseScreen {

    GameView(GangAttack midlet) {
        super();
    }

    /** Brings the board back from the pause menu, as it was. */
    public void repaint() {
        // show lays the components out again and repaints them as they are.
        show();
    }
}
