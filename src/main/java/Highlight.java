/**
 * A border of a thickness and a colour. The one made with new Highlight() or empty() draws
 * nothing.
 */
public final class Highlight
{
	private int	thickness;
	private int	color;

	public Highlight()
	{
	}

	public static Highlight create(int thickness, int color)
	{
		Highlight highlight = new Highlight();
		highlight.thickness = thickness;
		highlight.color = color;
		return highlight;
	}

	public static Highlight empty()
	{
		return new Highlight();
	}

	final void paint(Event event, int x, int y, int width, int height)
	{
		// Rings are drawn inward, one pixel each. MIDP drawRect covers width + 1 pixels, hence the
		// -1. A thickness of 0 draws nothing.
		for (int i = 0; i < thickness; i++)
			event.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i, color);
	}
}
