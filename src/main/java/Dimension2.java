/**
 * A grid of rows and columns whose cells share the container's box equally (square cells where
 * the height is not known). The board is a Dimension2(5, 5).
 */
public class Dimension2 extends Layout
{
	private final int	rows;
	private final int	columns;

	public Dimension2(int rows, int columns)
	{
		this.rows = rows;
		this.columns = columns;
	}

	int place(Container container, int x, int y, int width, int height, boolean place)
	{
		int cellWidth = width / columns;
		// With no height (0, as nested containers get), cells are square. A width of 100 over 5
		// columns gives 20x20 cells, 100 high in all.
		int cellHeight = height > 0 ? height / rows : cellWidth;
		Controller[] all = container.getControllers();
		// Children past rows * columns are not placed.
		for (int i = 0; i < all.length && i < rows * columns; i++)
		{
			if (place) Container.placeChild(all[i], x + (i % columns) * cellWidth, y + (i / columns) * cellHeight, cellWidth, cellHeight);
		}
		// The full grid height, however many cells are filled.
		return cellHeight * rows;
	}
}
