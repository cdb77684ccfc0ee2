/**
 * How a component is drawn: text and background colours, background opacity, border, font,
 * padding and margin. Sides are numbered 0 top, 1 left, 2 bottom, 3 right.
 */
public final class Style
{
	private int			color			= 0x000000;
	private int			bgColor			= 0xffffff;
	/**
	 * Opaque unless set otherwise.
	 */
	private int			bgTransparency	= 255;
	private Highlight	highlight;
	private Colors		colors			= Colors.create(0, 0, 8);
	/**
	 * Both arrays are indexed by side number: 0 top, 1 left, 2 bottom, 3 right.
	 */
	private final int[]	padding			= { 2, 2, 2, 2 };
	private final int[]	margin			= { 1, 1, 1, 1 };

	public final void setColor(int color)
	{
		this.color = color;
	}

	final int getColor()
	{
		return color;
	}

	public final void setBgColor(int bgColor)
	{
		this.bgColor = bgColor;
	}

	final int getBgColor()
	{
		return bgColor;
	}

	/** 0 draws no background, 255 an opaque one; the values between blend it over what is behind. */
	public final void setBgTransparency(int bgTransparency, boolean override)
	{
		this.bgTransparency = bgTransparency;
	}

	final int getBgTransparency()
	{
		return bgTransparency;
	}

	/** The border; null for none. */
	public final void setHighlight(Highlight highlight)
	{
		this.highlight = highlight;
	}

	final Highlight getHighlight()
	{
		return highlight;
	}

	public final void setColors(Colors colors)
	{
		this.colors = colors;
	}

	public final Colors getColors()
	{
		return colors;
	}

	/**
	 * The arguments come top, bottom, left, right but are stored by side number, so left lands at
	 * index 1.
	 */
	public final void setPadding(int top, int bottom, int left, int right)
	{
		set(padding, top, bottom, left, right);
	}

	public final void setMargin(int top, int bottom, int left, int right)
	{
		set(margin, top, bottom, left, right);
	}

	private static void set(int[] sides, int top, int bottom, int left, int right)
	{
		// Argument order and storage order differ, so check both when adding a side.
		sides[0] = top;
		sides[1] = left;
		sides[2] = bottom;
		sides[3] = right;
	}

	public final int getPadding(int side)
	{
		// side must be 0 to 3, or the array index throws.
		return padding[side];
	}

	public final int getMargin(int side)
	{
		return margin[side];
	}
}
