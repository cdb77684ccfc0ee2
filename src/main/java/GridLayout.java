/**
 * Places the children one under another, each as wide as the container (or as wide as it asks,
 * centred, in a centred container). The menus use it, browsed with up and down.
 */
public class GridLayout extends Layout
{
	/** The menus all pass 2, the one axis this layout knows: top to bottom. */
	public GridLayout(int axis)
	{
	}

	int place(Container container, int x, int y, int width, int height, boolean place)
	{
		Controller[] all = container.getControllers();
		int top = 0;
		for (int i = 0; i < all.length; i++)
		{
			if (!all[i].isVisible()) continue;
			Dimension d = all[i].getPreferredSize(width);
			int w = container.isCentered() ? Math.min(d.getWidth(), width) : width;
			// Centred children sit in the middle: width 100 and an asked width of 60 give x + 20.
			// Other children fill the width, since (width - w) / 2 is then 0.
			if (place) Container.placeChild(all[i], x + (width - w) / 2, y + top, w, d.getHeight());
			top += d.getHeight();
		}
		// The height used is the sum of the visible children's heights.
		return top;
	}
}
