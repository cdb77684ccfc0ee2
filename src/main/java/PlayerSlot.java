import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A player's place in the game: home cell, colour, id (the Bluetooth address's end and the tag),
 * and, on the host, the streams of the player's connection.
 */
public class PlayerSlot {

    /**
     * False until a player takes the slot.
     */
    public boolean active = false;

    public byte cellIndex;

    public int color;

    /**
     * Empty until set. When set it holds the id: the end of the address followed by the tag.
     */
    public String name = "";

    /**
     * Both streams stay null unless set.
     */
    private DataInputStream input;

    private DataOutputStream output;

    static DataInputStream getInput(PlayerSlot slot) {
        return slot.input;
    }

    /**
     * Returns the stream it stored, so the call can stand as a value.
     */
    static DataInputStream setInput(PlayerSlot slot, DataInputStream input) {
        slot.input = input;
        return input;
    }

    static DataOutputStream getOutput(PlayerSlot slot) {
        return slot.output;
    }

    static DataOutputStream setOutput(PlayerSlot slot, DataOutputStream output) {
        slot.output = output;
        return output;
    }
}
