import java.util.Vector;

/**
 * A component that holds others and places them with its layout. A container fills the width
 * that its own layout offers it.
 */
public class Container extends Controller
{
	/**
	 * The order here is the order of layout, focus moves and painting.
	 */
	private final Vector	controllers	= new Vector();
	private Layout			layout;
	private boolean			centered;

	public Container()
	{
		this(new FlowLayout());
	}

	public Container(Layout layout)
	{
		this.layout = layout;
		// A container draws no background and adds no space, so its children start at its edge.
		getStyle().setBgTransparency(0, false);
		getStyle().setPadding(0, 0, 0, 0);
		getStyle().setMargin(0, 0, 0, 0);
	}

	public final void setLayout(Layout layout)
	{
		this.layout = layout;
	}

	/** Centred children keep their preferred width instead of filling the container's. */
	public final void setCentered(boolean centered)
	{
		this.centered = centered;
	}

	final boolean isCentered()
	{
		return centered;
	}

	/**
	 * Adds a component at the end. A focusable one takes the focus of a screen that has none.
	 */
	public final void add(Controller controller)
	{
		controllers.addElement(controller);
		// The parent is set before the focus is given, so the new component can find its screen.
		controller.setContainer(this);
		BaseScreen screen = getScreen();
		if (screen != null && screen.getFocused() == null)
		{
			Controller first = firstFocusable(controller);
			if (first != null) screen.setFocused(first);
		}
	}

	/** The layouts place by order, so the region only names where the caller meant it. */
	public final void addRegion(String region, Controller controller)
	{
		// The region is ignored, and the component goes at the end.
		add(controller);
	}

	public final void remove(Controller controller)
	{
		// Only a component that was actually held loses its parent and the focus.
		if (controllers.removeElement(controller)) dropFocus(controller);
	}

	public final void removeAll()
	{
		// Copied before the clear so that each removed child can still give up the focus.
		Controller[] all = getControllers();
		controllers.removeAllElements();
		for (int i = 0; i < all.length; i++)
			dropFocus(all[i]);
	}

	private void dropFocus(Controller controller)
	{
		BaseScreen screen = getScreen();
		// The focus goes if it is on the component or anywhere inside it. This runs before the
		// parent is cleared, while getScreen still reaches the screen.
		if (screen != null && screen.getFocused() != null && (screen.getFocused() == controller || (controller instanceof Container && ((Container) controller).holds(screen.getFocused())))) screen.setFocused(null);
		controller.setContainer(null);
	}

	final boolean holds(Controller controller)
	{
		Controller[] all = getControllers();
		for (int i = 0; i < all.length; i++)
			if (all[i] == controller || (all[i] instanceof Container && ((Container) all[i]).holds(controller))) return true;
		return false;
	}

	/** Puts next in the place of current. */
	public final void setControllers(Controller current, Controller next)
	{
		int index = controllers.indexOf(current);
		if (index < 0) return;
		// The old component gives up the focus; the new one does not take it.
		dropFocus(current);
		controllers.setElementAt(next, index);
		next.setContainer(this);
	}

	final Controller[] getControllers()
	{
		// A copy, so callers can loop while children are added or removed.
		Controller[] all = new Controller[controllers.size()];
		controllers.copyInto(all);
		return all;
	}

	/** The visible focusable components inside, in the order they are shown. */
	final void collectFocusable(Vector into)
	{
		Controller[] all = getControllers();
		for (int i = 0; i < all.length; i++)
		{
			// A hidden container hides its whole subtree from the focus.
			if (!all[i].isVisible()) continue;
			if (all[i].isFocusable()) into.addElement(all[i]);
			if (all[i] instanceof Container) ((Container) all[i]).collectFocusable(into);
		}
	}

	private static Controller firstFocusable(Controller controller)
	{
		if (controller.isFocusable()) return controller;
		if (!(controller instanceof Container)) return null;
		Vector found = new Vector();
		((Container) controller).collectFocusable(found);
		return found.isEmpty() ? null : (Controller) found.elementAt(0);
	}

	Dimension getPreferredSize(int availableWidth)
	{
		int inner = availableWidth - horizontalSpace();
		// Measured with place false, so nothing moves. The width asked is always all the width
		// offered.
		return new Dimension(availableWidth, layout.place(this, 0, 0, inner, 0, false) + verticalSpace());
	}

	/** Places the children inside this container's box, then theirs; returns the height used. */
	final int doLayout(int availableHeight)
	{
		Style s = getStyle();
		// Children start inside the left (1) and top (0) margin and padding.
		return layout.place(this, getX() + s.getPadding(1) + s.getMargin(1), getY() + s.getPadding(0) + s.getMargin(0), getWidth() - horizontalSpace(), availableHeight, true);
	}

	/** Called by the layouts for each child they place. */
	static void placeChild(Controller child, int x, int y, int width, int height)
	{
		child.setPosition(x, y);
		child.setWidth(width);
		child.setHeight(height);
		// A nested container places its own children at once, with no height given (0).
		if (child instanceof Container) ((Container) child).doLayout(0);
	}

	final void notifyShown(boolean shown)
	{
		Controller[] all = getControllers();
		for (int i = 0; i < all.length; i++)
		{
			if (shown) all[i].onShow();
			else all[i].onHide();
			if (all[i] instanceof Container) ((Container) all[i]).notifyShown(shown);
		}
	}

	public void paint(Event event)
	{
		Controller[] all = getControllers();
		for (int i = 0; i < all.length; i++)
		{
			if (!all[i].isVisible()) continue;
			all[i].onDraw();
			// For each child: background, then its content clipped to its box, then the border
			// unclipped, so the focus mark is not cut.
			all[i].paintBackground(event);
			event.clip(all[i].getX(), all[i].getY(), all[i].getWidth(), all[i].getHeight());
			all[i].paint(event);
			event.unclip();
			all[i].paintBorder(event);
		}
	}

	public static Vector getUpdatables(BaseScreen screen)
	{
		return screen.updatables;
	}

	public static void setUpdatables(BaseScreen screen, Vector updatables)
	{
		screen.updatables = updatables;
	}
}
