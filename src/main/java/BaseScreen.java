import java.util.Vector;

/**
 * A full-screen screen, as large as the canvas. It keeps its own focus, hands keys to the focused
 * component and scrolls so that the focused component can be read.
 */
public class BaseScreen extends Container
{
	private final String	title;
	private boolean			titleVisible	= true;
	private Image			backgroundImage;
	private Controller		focused;
	private FocusToggle		toggle;
	private int				screenScroll;
	private int				contentHeight;
	Vector					updatables;

	public BaseScreen()
	{
		this("");
	}

	public BaseScreen(String title)
	{
		super(new FlowLayout());
		this.title = title;
		getStyle().setBgTransparency(255, false);
		// Starts as large as the canvas; GameEngine.onSizeChanged sets the new size after a
		// resize.
		setWidth(GameEngine.getCanvas(Bootstrap.getEngine()).getWidth());
		setHeight(GameEngine.getCanvas(Bootstrap.getEngine()).getHeight());
	}

	public final void setTitleVisible(boolean titleVisible)
	{
		this.titleVisible = titleVisible;
	}

	private int getTitleHeight()
	{
		// No bar when the title is hidden or empty. The bar is the font height plus 2 pixels above
		// and below the text, so a 16-pixel font gives 20.
		return titleVisible && title.length() > 0 ? getStyle().getColors().getHeight() + 4 : 0;
	}

	/** Shows the image behind the components, scaled to the screen; null clears it. */
	public final void setBackgroundImage(Image image)
	{
		backgroundImage = image == null ? null : image.scale(getWidth(), getHeight());
	}

	/** Makes this the screen shown on the canvas. */
	public final void show()
	{
		BaseScreen previous = Bootstrap.getInstance().getMainScreen();
		// The screen being replaced is told that its components are hidden before this one takes
		// the canvas.
		if (previous != null && previous != this) previous.notifyShown(false);
		GameEngine.setScreen(Bootstrap.getEngine(), this);
		refresh();
	}

	/** Lays the components out again, tells them they are shown, and repaints. */
	public final void refresh()
	{
		// Content starts below the title bar, and the layout gets only the height left under it.
		setPosition(0, getTitleHeight());
		contentHeight = doLayout(getHeight() - getTitleHeight());
		notifyShown(true);
		scrollToFocused();
		paintIfShown();
	}

	final void paintIfShown()
	{
		if (Bootstrap.getInstance().getMainScreen() == this) GameEngine.paint(Bootstrap.getEngine());
	}

	final Controller getFocused()
	{
		return focused;
	}

	final void setFocused(Controller controller)
	{
		focused = controller;
		scrollToFocused();
	}

	private void scrollToFocused()
	{
		if (focused == null) return;
		// Top of the focused component below the title. The screen scrolls just enough for its
		// bottom to fit, then for its top, so a component taller than the view shows its top. With
		// a view of 100, top 150 and height 30, a scroll of 0 becomes 80.
		int top = focused.getY() - getTitleHeight();
		int visible = getHeight() - getTitleHeight();
		if (top + focused.getHeight() > screenScroll + visible) screenScroll = top + focused.getHeight() - visible;
		if (top < screenScroll) screenScroll = top;
	}

	public void keyPressed(int key)
	{
		if (focused != null) focused.onKey(key);
	}

	/**
	 * The focused component gets the release. Up and down then scroll the screen through a
	 * focused component taller than it, or go to the focused component when it handles input,
	 * or else move the focus to the previous or next focusable component.
	 */
	final void keyReleased(int key)
	{
		if (focused == null) return;
		// Kept so the steps below work on the component that got the release, even if the release
		// moved the focus.
		Controller current = focused;
		current.onKeyReleased(key);
		int action = Bootstrap.getInstance().getGameAction(key);
		// Only up (1) and down (6) move around the screen.
		if (action != 1 && action != 6) return;
		int top = current.getY() - getTitleHeight(), visible = getHeight() - getTitleHeight();
		// A component taller than the view scrolls half a view at a time and stops where its edge
		// is in view.
		if (action == 6 && top + current.getHeight() > screenScroll + visible) screenScroll = Math.min(screenScroll + visible / 2, top + current.getHeight() - visible);
		else if (action == 1 && top < screenScroll) screenScroll = Math.max(screenScroll - visible / 2, top);
		else if (current.handlesInput()) current.onKey(key);
		else
		{
			Vector order = new Vector();
			collectFocusable(order);
			// If current is no longer listed, indexOf gives -1, so down goes to the first
			// component and up falls to scrolling.
			int index = order.indexOf(current) + (action == 6 ? 1 : -1);
			// Past the first or last component, the screen scrolls half a view instead, kept
			// between 0 and contentHeight - visible.
			if (index >= 0 && index < order.size()) setFocused((Controller) order.elementAt(index));
			else screenScroll = Math.max(0, Math.min(screenScroll + (action == 6 ? visible : -visible) / 2, contentHeight - visible));
		}
		paintIfShown();
	}

	/** Focuses the focusable component under the pointer; false where there is none. */
	final boolean focusAt(int px, int py)
	{
		Vector order = new Vector();
		collectFocusable(order);
		for (int i = 0; i < order.size(); i++)
		{
			Controller c = (Controller) order.elementAt(i);
			// The pointer is in screen coordinates; adding the scroll turns it into the
			// components' coordinates.
			if (new Rect(c.getX(), c.getY(), c.getWidth(), c.getHeight()).containsPoint(px, py + screenScroll))
			{
				setFocused(c);
				paintIfShown();
				return true;
			}
		}
		return false;
	}

	/** Gives the toggle's view the focus. */
	public final void attach(FocusToggle toggle)
	{
		this.toggle = toggle;
		setFocused(toggle.getView());
	}

	public final void detach()
	{
		// The focus is dropped only while it is still on the toggle's view.
		if (toggle != null && focused == toggle.getView()) focused = null;
		toggle = null;
	}

	public final void deregister(Updatable updatable)
	{
		if (updatables != null) updatables.removeElement(updatable);
	}

	public final void paint(Event event)
	{
		// Components are drawn shifted up by the scroll. The title bar is drawn after them,
		// unshifted, so scrolled content never covers it. Running updatables come last, on top.
		event.fillRect(0, 0, getWidth(), getHeight(), getStyle().getBgColor(), 255);
		if (backgroundImage != null) event.drawImage(backgroundImage, 0, 0);
		event.setFont(getStyle().getColors());
		event.translate(0, -screenScroll);
		super.paint(event);
		event.translate(0, screenScroll);
		if (getTitleHeight() > 0)
		{
			event.fillRect(0, 0, getWidth(), getTitleHeight(), getStyle().getBgColor(), 255);
			event.drawString(title, getStyle().getColor(), 2, 2);
		}
		for (int i = 0; updatables != null && i < updatables.size(); i++)
		{
			Updatable updatable = (Updatable) updatables.elementAt(i);
			if (updatable.isRunning()) updatable.update(event);
		}
	}
}
