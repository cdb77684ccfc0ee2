/**
 * A line of text on the game's menus.
 */
public class Label extends Menu {

    /**
     * One border shared by every marked label.
     */
    private static final Highlight MARK = Highlight.create(1, 0x000000);

    Label(GangAttack midlet, String text) {
        super(text);
    }

    /** Draws the label marked, as the pause menu's "Resume". */
    void setHighlight(boolean marked) {
        // Null takes the border away again.
        getStyle().setHighlight(marked ? MARK : null);
    }
}
