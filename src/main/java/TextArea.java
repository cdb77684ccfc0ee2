/**
 * Read-only, focusable text area drawn on a transparent black background, fixed at 20 columns with
 * auto-grow turned off. Any exception during setup is swallowed, so styling may be left partly
 * applied.
 */
public final class TextArea extends TextArea2
{

	private TextArea(GangAttack gangAttack, String text, int n, byte i)
	{
		try
		{
			setText(text);
			setLineCount(n);
			resetColumns(20);
			disableAutoGrow(false);
			getStyle().setBgColor(0);
			getStyle().setBgTransparency(0, false);
			getStyle().setHighlight(null);
			getStyle().setColors(Colors.create(0, 1, 8));
			setEditable(false);
			setFocusable(true);
			return;
		}
		catch (Exception exception)
		{}
	}

	TextArea(GangAttack gangAttack, String text, int n)
	{
		this(gangAttack, text, n, (byte) 0);
	}
}
