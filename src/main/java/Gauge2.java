/**
 * A status box, a text over a bar of steps, drawn over the screen shown while a slow task runs;
 * the screen's next repaint takes it away.
 */
public class Gauge2 extends Controller
{
	private final String	text;
	private int				range	= 1;

	public Gauge2(String text)
	{
		this.text = text;
	}

	/** The number of steps the bar is drawn in. */
	public final void setRange(int range)
	{
		// At least 1, so paint never divides by zero.
		this.range = Math.max(1, range);
	}

	/**
	 * Places the box; a size of 0 takes the text's size, centred on the screen. Shows it at once
	 * when show is set.
	 */
	public final void setBounds(int x, int y, int width, int height, boolean show)
	{
		BaseScreen screen = Bootstrap.getInstance().getMainScreen();
		Colors font = getStyle().getColors();
		// Text width plus 4 pixels each side. The height fits a text line and the bar: a 12-pixel
		// font gives 32.
		if (width == 0) width = font.stringWidth(text) + 8;
		if (height == 0) height = font.getHeight() * 2 + 8;
		// (0, 0) is taken to mean centred on the screen shown.
		if (x == 0 && y == 0 && screen != null)
		{
			x = (screen.getWidth() - width) / 2;
			y = (screen.getHeight() - height) / 2;
		}
		setPosition(x, y);
		setWidth(width);
		setHeight(height);
		// Drawn over the screen without the screen knowing, so the screen's next paint removes it.
		if (show) GameEngine.paintOver(Bootstrap.getEngine(), this);
	}

	public void paint(Event event)
	{
		Colors font = getStyle().getColors();
		event.fillRect(getX(), getY(), getWidth(), getHeight(), getStyle().getBgColor(), 255);
		event.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1, getStyle().getColor());
		event.setFont(font);
		event.drawString(text, getStyle().getColor(), getX() + 4, getY() + 4);
		// The bar sits 4 pixels in from each side, split into range steps, each drawn a pixel
		// short to leave gaps. A width of 108 with range 5 gives steps 20 wide, 19 filled.
		int step = (getWidth() - 8) / range;
		for (int i = 0; i < range; i++)
			event.fillRect(getX() + 4 + i * step, getY() + 6 + font.getHeight(), step - 1, font.getHeight() - 4, getStyle().getColor(), 255);
	}
}
