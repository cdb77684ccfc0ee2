/**
 * Sizes and draws the text areas.
 */
public final class Theme
{
	private boolean	smoothScrolling	= true;

	public final boolean isSmoothScrolling()
	{
		return smoothScrolling;
	}

	/** Its columns of the widest character across, its lines down. */
	public final Dimension getTextAreaSize(TextArea2 area)
	{
		Colors font = area.getStyle().getColors();
		// Sizing by the widest character keeps a full line from clipping. For example, 20 columns
		// at 6 pixels gives 120 wide.
		return new Dimension(area.getColumns() * font.charWidth('W'), area.getMaxLines() * (font.getHeight() + area.getRowGap()));
	}

	/** Its wrapped lines, scrolled, in its font and colour, and the scroll bar when they overflow. */
	public final void paintTextArea(Event event, TextArea2 area)
	{
		Style s = area.getStyle();
		int left = area.getX() + s.getMargin(1) + s.getPadding(1);
		// Subtracting the scroll moves every line up. Lines above the area are still drawn.
		int top = area.getY() + s.getMargin(0) + s.getPadding(0) - area.getScrollY();
		int lineHeight = s.getColors().getHeight() + area.getRowGap();
		event.setFont(s.getColors());
		for (int i = 0; i < area.getWrappedLineCount(); i++)
			event.drawString(area.getLine(i), s.getColor(), left, top + i * lineHeight);
		// The bar is drawn last, so it lies over the text.
		if (area.hasOverflow()) area.paintScroll(event);
	}

	/** A bar on the right edge; offset and size are fractions of the content's height. */
	public final void paintScrollBar(Event event, TextArea2 area, float offset, float size)
	{
		int x = area.getX() + area.getWidth() - ScrollBar.getWidth();
		event.fillRect(x, area.getY(), ScrollBar.getWidth(), area.getHeight(), 0xc0c0c0, 255);
		// The thumb is at least 2 pixels high so it stays visible. Offset 0.5 on a 100-high area
		// starts it at y + 50.
		event.fillRect(x, area.getY() + (int) (offset * area.getHeight()), ScrollBar.getWidth(), Math.max(2, (int) (size * area.getHeight())), 0x404040, 255);
	}
}
