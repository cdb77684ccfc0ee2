import javax.microedition.lcdui.Font;

/**
 * A font, over the MIDP font of the same face, style and size.
 */
public final class Colors
{
	private final Font	font;

	private Colors(Font font)
	{
		this.font = font;
	}

	public static Colors create(int face, int style, int size)
	{
		// Face, style and size are the MIDP Font constants. The phone may return the closest font
		// it has.
		return new Colors(Font.getFont(face, style, size));
	}

	final Font getFont()
	{
		return font;
	}

	public final int getHeight()
	{
		return font.getHeight();
	}

	public final int charWidth(char ch)
	{
		return font.charWidth(ch);
	}

	public final int charsWidth(char[] chars, int offset, int length)
	{
		return font.charsWidth(chars, offset, length);
	}

	final int stringWidth(String text)
	{
		return font.stringWidth(text);
	}
}
