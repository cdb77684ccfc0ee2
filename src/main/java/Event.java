import javax.microedition.lcdui.Graphics;

/**
 * The drawing surface handed to paint, over the MIDP graphics of the canvas. Colours are 0xRRGGBB.
 */
public final class Event
{
	private final Graphics	g;
	/**
	 * Each clip takes four slots, so 16 clips can be nested before unclip.
	 */
	private final int[]		clips	= new int[64];
	private int				depth;

	Event(Graphics g)
	{
		this.g = g;
	}

	/** Fills with the colour at the alpha (0 nothing ... 255 opaque). */
	final void fillRect(int x, int y, int width, int height, int color, int alpha)
	{
		if (alpha <= 0 || width <= 0 || height <= 0) return;
		if (alpha >= 255)
		{
			g.setColor(color);
			g.fillRect(x, y, width, height);
			return;
		}
		// Translucent fills draw one ARGB row per line with alpha on. Alpha 128 with 0x336699
		// gives 0x80336699.
		int[] row = new int[width];
		for (int i = 0; i < width; i++)
			row[i] = (alpha << 24) | (color & 0xffffff);
		for (int i = 0; i < height; i++)
			g.drawRGB(row, 0, width, x, y + i, width, 1, true);
	}

	final void drawRect(int x, int y, int width, int height, int color)
	{
		g.setColor(color);
		g.drawRect(x, y, width, height);
	}

	final void setFont(Colors colors)
	{
		g.setFont(colors.getFont());
	}

	final void drawString(String text, int color, int x, int y)
	{
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	final void drawImage(Image image, int x, int y)
	{
		g.drawImage(image.getImage(), x, y, Graphics.TOP | Graphics.LEFT);
	}

	final void translate(int x, int y)
	{
		g.translate(x, y);
	}

	/** Narrows the clip to the rect until unclip. */
	final void clip(int x, int y, int width, int height)
	{
		clips[depth++] = g.getClipX();
		clips[depth++] = g.getClipY();
		clips[depth++] = g.getClipWidth();
		clips[depth++] = g.getClipHeight();
		g.clipRect(x, y, width, height);
	}

	final void unclip()
	{
		// Restores the clip saved by the matching clip call. Calls must pair, innermost first.
		depth -= 4;
		g.setClip(clips[depth], clips[depth + 1], clips[depth + 2], clips[depth + 3]);
	}
}
