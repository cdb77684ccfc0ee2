/**
 * A user command with a label and an optional image.
 */
public class Command implements ActionListener
{
	private String	label;
	private Image		action;
	private boolean	enabled	= true;

	public Command(String label)
	{
		this.label = label;
	}

	public Command(String s, Image action)
	{
		this.label = s;
		this.action = action;
	}

	public final String getLabel()
	{
		return label;
	}

	public final Image getAction()
	{
		return action;
	}

	public String toString()
	{
		return label;
	}

	/**
	 * Commands of the same class are equal when they share the same label instance.
	 */
	public boolean equals(Object obj)
	{
		// Labels are compared by reference, so two distinct String objects with equal text are not
		// equal.
		if (obj == null || obj.getClass() != getClass() || (((Command) obj).label) != label) { return false; }
		return true;
	}

	public int hashCode()
	{
		// The hash depends only on the class. This stays consistent with equals, which also
		// requires the same class.
		return getClass().hashCode();
	}

	public void handle(ActionEvent actionEvent)
	{
	}

	final void disable(boolean flag)
	{
		enabled = !flag;
	}

	final boolean isEnabled()
	{
		return enabled;
	}
}
