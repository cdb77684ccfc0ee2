/**
 * One of a player's six pieces: its rank (3 Boss, 2 Bomb, 1 Car, 0 Gun) and whether it is on
 * the board.
 */
public class Piece {

    private byte rank;

    /**
     * False until setPlaced is called.
     */
    private boolean placed;

    /**
     * Returns the rank it stored, so the call can stand as a value.
     */
    static byte setType(Piece piece, byte rank) {
        piece.rank = rank;
        return rank;
    }

    static byte getRank(Piece piece) {
        return piece.rank;
    }

    static boolean isPlaced(Piece piece) {
        return piece.placed;
    }

    /**
     * Returns what it stored, like setType.
     */
    static boolean setPlaced(Piece piece, boolean placed) {
        piece.placed = placed;
        return placed;
    }
}
