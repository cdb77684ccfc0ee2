/**
 * An entry of the game's menus.
 */
public class Button extends Item {

    /**
     * The MIDlet is not kept; only the text goes to Item.
     */
    Button(GangAttack midlet, String text) {
        super(text);
    }
}
