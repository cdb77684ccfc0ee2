/**
 * Places the children from left to right, starting a new row where the next does not fit.
 */
public class FlowLayout extends Layout
{
	public FlowLayout()
	{
	}

	int place(Container container, int x, int y, int width, int height, boolean place)
	{
		Controller[] all = container.getControllers();
		int rowX = 0, rowY = 0, rowHeight = 0;
		for (int i = 0; i < all.length; i++)
		{
			if (!all[i].isVisible()) continue;
			Dimension d = all[i].getPreferredSize(width);
			// A child wider than the row is cut to the row's width.
			int w = Math.min(d.getWidth(), width);
			// A new row starts only when the row already holds something, so a lone wide child
			// never leaves an empty row.
			if (rowX > 0 && rowX + w > width)
			{
				rowY += rowHeight;
				rowX = 0;
				rowHeight = 0;
			}
			if (place) Container.placeChild(all[i], x + rowX, y + rowY, w, d.getHeight());
			rowX += w;
			rowHeight = Math.max(rowHeight, d.getHeight());
		}
		// The height used is the last row's top plus that row's tallest child.
		return rowY + rowHeight;
	}
}
