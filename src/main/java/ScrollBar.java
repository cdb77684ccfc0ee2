/**
 * The scroll bar of a text area that holds more lines than it shows.
 */
public final class ScrollBar
{
	/**
	 * In pixels. Theme draws the bar this wide against the area's right edge.
	 */
	private static final int	WIDTH	= 4;

	public static int getWidth()
	{
		return WIDTH;
	}
}
