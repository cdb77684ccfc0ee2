/**
 * Holds the theme the components are drawn with.
 */
public final class Renderer
{
	/**
	 * One instance, and so one theme, for every component.
	 */
	private static final Renderer	instance	= new Renderer();

	private final Theme				theme		= new Theme();

	private Renderer()
	{
	}

	public static Renderer getInstance()
	{
		return instance;
	}

	public final Theme getTheme()
	{
		return theme;
	}
}
