/**
 * Attaches or detaches a view from its screen. setShown ignores repeated values; showing sets the
 * container and attaches, hiding clears the container and detaches.
 */
final class FocusToggle
{
	private Controller		view;
	private BaseScreen	screen;
	private boolean			shown	= false;

	/** Creates a new instance of FocusToggle */
	public FocusToggle(BaseScreen screen, Controller view)
	{
		this.screen = screen;
		this.view = view;
		view.setContainer(screen);
	}

	public final void setShown(boolean shown)
	{
		if (this.shown == shown) { return; }
		this.shown = shown;
		if (shown)
		{
			view.setContainer(screen);
			screen.attach(this);
		}
		else
		{
			view.setContainer(null);
			screen.detach();
		}
	}

	public final Controller getView()
	{
		return view;
	}
}
