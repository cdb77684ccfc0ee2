/**
 * A component of a screen. The layout sets its place (in screen coordinates, before the screen
 * scrolls) and its size; the screen paints its background and border, then calls paint.
 */
public class Controller
{
	/**
	 * One shared focus mark for every component: 2 pixels thick, red.
	 */
	private static final Highlight	focusMark			= Highlight.create(2, 0xff0000);

	private int				x;
	private int				y;
	private int				width;
	private int				height;
	private Dimension		preferredSize;
	private Dimension		contentSize;
	private boolean			sizeDirty			= true;
	private final Style		style				= new Style();
	private boolean			focusable;
	private boolean			focusPainted		= true;
	private boolean			visible				= true;
	private boolean			handlesInput;
	private boolean			smoothScrolling;
	private int				scrollX;
	private int				scrollY;
	private Container		container;

	public final Style getStyle()
	{
		return style;
	}

	public void setFocusable(boolean focusable)
	{
		this.focusable = focusable;
		BaseScreen screen = getScreen();
		// Losing focusability also gives up the focus.
		if (!focusable && screen != null && screen.getFocused() == this) screen.setFocused(null);
	}

	final boolean isFocusable()
	{
		// A hidden component is never focusable.
		return focusable && visible;
	}

	public final void setFocusPainted(boolean focusPainted)
	{
		this.focusPainted = focusPainted;
	}

	public final boolean isFocused()
	{
		BaseScreen screen = getScreen();
		return screen != null && screen.getFocused() == this;
	}

	public final void requestFocus()
	{
		BaseScreen screen = getScreen();
		if (screen != null) screen.setFocused(this);
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	final boolean isVisible()
	{
		return visible;
	}

	/** Repaints the screen this component is on, if that screen is shown. */
	public final void redraw()
	{
		BaseScreen screen = getScreen();
		if (screen != null) screen.paintIfShown();
	}

	final BaseScreen getScreen()
	{
		Controller c = this;
		// Walks up the parents to the first screen. The result is null for a component not on a
		// screen.
		while (c != null && !(c instanceof BaseScreen))
			c = c.container;
		return (BaseScreen) c;
	}

	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/** Sets the preferred size, which the layouts use in place of the content's size. */
	public final void setSize(Dimension size)
	{
		preferredSize = size;
	}

	public final void setWidth(int width)
	{
		this.width = width;
	}

	public final void setHeight(int height)
	{
		this.height = height;
	}

	public final void setContainer(Container container)
	{
		this.container = container;
	}

	/** The size this component asks of a layout that offers the given width. */
	Dimension getPreferredSize(int availableWidth)
	{
		// A set size wins and is returned as given, with no padding or margin added.
		if (preferredSize != null) return preferredSize;
		if (sizeDirty || contentSize == null)
		{
			Dimension d = getContentSize();
			// Content size plus padding and margin, cached until setSizeDirty(true). Content of
			// 40x12 with padding 2 and margin 1 all round gives 46x18.
			contentSize = new Dimension(d.getWidth() + horizontalSpace(), d.getHeight() + verticalSpace());
			sizeDirty = false;
		}
		return contentSize;
	}

	final int horizontalSpace()
	{
		// Style sides are indexed 0 top, 1 left, 2 bottom, 3 right.
		return style.getPadding(1) + style.getPadding(3) + style.getMargin(1) + style.getMargin(3);
	}

	final int verticalSpace()
	{
		return style.getPadding(0) + style.getPadding(2) + style.getMargin(0) + style.getMargin(2);
	}

	protected Dimension getContentSize()
	{
		return new Dimension();
	}

	public final void setSizeDirty(boolean sizeDirty)
	{
		this.sizeDirty = sizeDirty;
	}

	public void onKey(int key)
	{
	}

	public void onKeyReleased(int key)
	{
	}

	public void onPointerMoved(int x, int y)
	{
	}

	void onShow()
	{
	}

	void onHide()
	{
	}

	void onDraw()
	{
	}

	/** Draws the background; the content follows in paint. */
	final void paintBackground(Event event)
	{
		// The background covers the padding but not the margin.
		event.fillRect(x + style.getMargin(1), y + style.getMargin(0), width - horizontalMargin(), height - style.getMargin(0) - style.getMargin(2), style.getBgColor(), style.getBgTransparency());
	}

	/** Draws the border and the focus mark over the content. */
	final void paintBorder(Event event)
	{
		int w = width - horizontalMargin(), h = height - style.getMargin(0) - style.getMargin(2);
		if (style.getHighlight() != null) style.getHighlight().paint(event, x + style.getMargin(1), y + style.getMargin(0), w, h);
		// The focus mark is drawn after the style's border, so it shows on top.
		if (focusPainted && isFocused()) focusMark.paint(event, x + style.getMargin(1), y + style.getMargin(0), w, h);
	}

	private int horizontalMargin()
	{
		return style.getMargin(1) + style.getMargin(3);
	}

	public void paint(Event event)
	{
	}

	public final int getScrollX()
	{
		return scrollX;
	}

	public final int getScrollY()
	{
		return scrollY;
	}

	public final void setScrollX(int scrollX)
	{
		this.scrollX = scrollX;
	}

	public final void setScrollY(int scrollY)
	{
		this.scrollY = scrollY;
	}

	/**
	 * Scrolls the content so that the rect (in content coordinates) is in view. Smooth scrolling
	 * goes there in halving steps, repainting each.
	 */
	public final void scrollRectToVisible(Rect rect, Controller source)
	{
		int target = scrollY;
		// Scroll down just enough for the rect's bottom, then up for its top, so a rect taller
		// than the view shows its top.
		if (rect.getY() + rect.getSize().getHeight() > scrollY + height) target = rect.getY() + rect.getSize().getHeight() - height;
		if (rect.getY() < target) target = rect.getY();
		// Each step halves the distance and repaints on the calling thread. From 0 to 40 the steps
		// are 20, 30, 35, 37, 38, 39.
		while (smoothScrolling && Math.abs(target - scrollY) > 1)
		{
			scrollY += (target - scrollY) / 2;
			source.redraw();
		}
		// Always ends exactly on the target with one last repaint.
		scrollY = target;
		source.redraw();
	}

	public final void setHandlesInput(boolean handlesInput)
	{
		this.handlesInput = handlesInput;
	}

	final boolean handlesInput()
	{
		return handlesInput;
	}

	public final void setSmoothScrolling(boolean smoothScrolling)
	{
		this.smoothScrolling = smoothScrolling;
	}
}
