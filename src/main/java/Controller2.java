/**
 * A component that takes moves.
 */
public interface Controller2
{
	/**
	 * Told of a move to the point x, y.
	 */
	void handleMove(int x, int y);

	void redraw();
}
