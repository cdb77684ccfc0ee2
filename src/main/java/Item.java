/**
 * A button: a label that takes the focus.
 */
public class Item extends Menu
{
	public Item(String text)
	{
		super(text);
		// Without this the focus never stops on the button, so fire cannot select it.
		setFocusable(true);
	}
}
