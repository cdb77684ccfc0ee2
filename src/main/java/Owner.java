/**
 * A one-line text field, edited in the phone's text editor.
 */
public class Owner extends TextArea2
{
	/**
	 * The editor starts in capitals unless setInputMode changes it.
	 */
	private String	inputMode	= "ABC";

	public Owner(String text)
	{
		// 1 and 20 size the field to one line, as the class describes.
		super(text, 1, 20);
		setFocusable(true);
	}

	/** The input mode the editor starts in: "ABC", "abc" or "123". */
	public final void setInputMode(String inputMode)
	{
		this.inputMode = inputMode;
	}

	static String getInputMode(Owner owner)
	{
		return owner.inputMode;
	}

	/** Adds the picked text to the field. */
	public final void onItemSelected(String picked)
	{
		// Appends, so several picks build up the text rather than replace it.
		setText(getText() + picked);
	}

	/** Opens the field's editor. */
	public final void handleSelectCommand()
	{
		editIfEditable();
	}
}
