/**
 * Places the visible children of a container, in the order they were added.
 */
public abstract class Layout
{
	/**
	 * Works out the children's places in a box of the given width (and height, where the layout
	 * fills it; 0 where it is unknown), placing them when place is set. Returns the height used.
	 */
	abstract int place(Container container, int x, int y, int width, int height, boolean place);
}
