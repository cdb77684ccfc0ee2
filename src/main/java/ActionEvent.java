/**
 * An action and the component it came from.
 */
public class ActionEvent
{
	/**
	 * The component the action came from, as given to the constructor.
	 */
	private final Object	source;

	public ActionEvent(Object source)
	{
		this.source = source;
	}

	public final Object getSource()
	{
		return source;
	}
}
