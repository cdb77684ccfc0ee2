import javax.microedition.midlet.MIDlet;

/**
 * The display of the toolkit: registered once by the MIDlet, then reached from everywhere.
 */
public final class Bootstrap
{
	/**
	 * Null until register is called, and getEngine and every screen need it.
	 */
	private static Bootstrap	instance;

	private final GameEngine	engine;

	private Bootstrap(MIDlet midlet)
	{
		engine = new GameEngine(midlet);
	}

	/** Puts the canvas, full screen, on the MIDlet's display. */
	public static void register(MIDlet midlet)
	{
		instance = new Bootstrap(midlet);
	}

	public static Bootstrap getInstance()
	{
		return instance;
	}

	static GameEngine getEngine()
	{
		return instance.engine;
	}

	/** The game action of a key code: 1 up, 2 left, 5 right, 6 down, 8 fire; 0 for none. */
	public final int getGameAction(int keyCode)
	{
		try
		{
			// MIDP throws IllegalArgumentException for a code that is not a key, and that counts
			// as no action.
			return GameEngine.getCanvas(engine).getGameAction(keyCode);
		}
		catch (IllegalArgumentException e)
		{
			return 0;
		}
	}

	public final void editText(TextArea2 area, int maxSize, int constraint, String text)
	{
		GameEngine.edit(engine, area, maxSize, constraint, text);
	}

	/** The screen shown. */
	public final BaseScreen getMainScreen()
	{
		return GameEngine.getScreen(engine);
	}

	public final void runLater(Runnable task)
	{
		// The task runs on the display's event thread, in turn with its events, not at once.
		GameEngine.getDisplay(engine).callSerially(task);
	}

	static void applyText(TextArea2 area, String text)
	{
		area.updateText(text);
	}
}
