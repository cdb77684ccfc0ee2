/**
 * A label: an icon and a line of text.
 */
public class Menu extends Controller
{
	/**
	 * Holds a text and an optional icon, reports their combined size as the content size, and
	 * paints them side by side, vertically centred in the component's box. setText and setIcon
	 * both mark the size dirty so the layout measures again; only setText also asks for a redraw.
	 * The measured width counts a 2-pixel gap after the icon only when the text is non-empty.
	 */
	private static final int	CENTER	= 4;

	private String				text	= "";
	private Image				icon;
	private int					align;

	public Menu()
	{
	}

	public Menu(String text)
	{
		setText(text);
	}

	public Menu(Image icon)
	{
		setIcon(icon);
	}

	public final String getText()
	{
		return text;
	}

	public final void setText(String text)
	{
		this.text = text;
		setSizeDirty(true);
		redraw();
	}

	public final void setIcon(Image icon)
	{
		this.icon = icon;
		setSizeDirty(true);
	}

	/** Where the content stands across the label: 4 centres it, anything else puts it left. */
	public final void setColumns(int align)
	{
		this.align = align;
	}

	protected Dimension getContentSize()
	{
		Colors font = getStyle().getColors();
		int iconWidth = icon == null ? 0 : icon.getWidth() + (text.length() > 0 ? 2 : 0);
		return new Dimension(iconWidth + font.stringWidth(text), Math.max(icon == null ? 0 : icon.getHeight(), font.getHeight()));
	}

	public void paint(Event event)
	{
		Style s = getStyle();
		Dimension content = getContentSize();
		int left = getX() + s.getMargin(1) + s.getPadding(1);
		int inner = getWidth() - horizontalSpace();
		// Spreads the spare inner width evenly on both sides: an inner width of 100 and content 60
		// wide starts the content 20 pixels in.
		if (align == CENTER) left += (inner - content.getWidth()) / 2;
		int top = getY() + (getHeight() - content.getHeight()) / 2;
		if (icon != null)
		{
			event.drawImage(icon, left, top + (content.getHeight() - icon.getHeight()) / 2);
			left += icon.getWidth() + 2;
		}
		event.setFont(s.getColors());
		event.drawString(text, s.getColor(), left, top + (content.getHeight() - s.getColors().getHeight()) / 2);
	}
}
