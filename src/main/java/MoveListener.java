/**
 * Told of a move by an offset.
 */
public interface MoveListener
{
	/**
	 * x and y are the distances moved, not a position.
	 */
	void onMove(int x, int y);
}
