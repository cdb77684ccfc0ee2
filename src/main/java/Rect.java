/**
 * Rectangle given by a top-left corner and a Dimension, with containment and overlap tests.
 * Containment includes the right and bottom edges, while touching rectangles do not intersect.
 */
public final class Rect
{
	private int				x;
	private int				y;
	private Dimension	size;

	public Rect()
	{
		size = new Dimension();
	}

	public Rect(int x, int y, Dimension size)
	{
		this.x = x;
		this.y = y;
		this.size = size;
	}

	public Rect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		size = new Dimension(width, height);
	}

	public Rect(Rect rect)
	{
		// The copy gets its own Dimension, so resizing it leaves the source rectangle unchanged.
		this(rect.x, rect.y, rect.size.getWidth(), rect.size.getHeight());
	}

	public final Dimension getSize()
	{
		return size;
	}

	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final String toString()
	{
		return new StringBuffer().append("x = ").append(x).append(" y = ").append(y).append(" size = ").append(size).toString();
	}

	public final void setX(int x)
	{
		this.x = x;
	}

	public final void setY(int y)
	{
		this.y = y;
	}

	public final boolean contains(Rect rect)
	{
		return containsRect(rect.x, rect.y, rect.size.getWidth(), rect.size.getHeight());
	}

	/**
	 * Both far edges are compared inclusively: (0,0,10,10) contains (5,5,5,5) because 0+10 >= 5+5.
	 */
	public final boolean containsRect(final int otherX, final int otherY, final int otherWidth, final int otherHeight)
	{
		if (x <= otherX && y <= otherY && x + size.getWidth() >= otherX + otherWidth && y + size.getHeight() >= otherY + otherHeight)
			return true;
		return false;
	}

	public final boolean containsPoint(final int px, final int py)
	{
		// A point exactly on the right or bottom edge counts, so (10,10) lies in (0,0,10,10).
		if (x <= px && y <= py && x + size.getWidth() >= px && y + size.getHeight() >= py)
			return true;
		return false;
	}

	public final boolean overlaps(int otherX, int otherY, int otherWidth, int otherHeight)
	{
		// This rectangle is passed as the first one, and the result of intersects is returned as
		// is.
		return intersects(x, y, size.getWidth(), size.getHeight(), otherX, otherY, otherWidth, otherHeight);
	}

	public static boolean intersects(int rectX1, int rectY1, int rectW1, int rectH1, int rectX2, int rectY2, int rectW2, int rectH2)
	{
		// Any zero or negative size means no overlap.
		if (rectW2 > 0 && rectH2 > 0 && rectW1 > 0 && rectH1 > 0)
		{
			int rectX2out = rectX2 + rectW2;
			int rectY2out = rectY2 + rectH2;
			int rectX1out = rectX1 + rectW1;
			int rectY1out = rectY1 + rectH1;
			// With positive sizes, each clause rejects the case where one rectangle ends at or
			// before the other begins. For (0,0,10,10) and (10,0,5,5), the first ends at x=10 <=
			// 10, so the result is false.
			return !(rectX2out >= rectX2 && rectX2out <= rectX1) && !(rectY2out >= rectY2 && rectY2out <= rectY1) && !(rectX1out >= rectX1 && rectX1out <= rectX2) && !(rectY1out >= rectY1 && rectY1out <= rectY2);
		}
		return false;
	}
}
