/**
 * Told of an action, such as a command picked.
 */
public interface ActionListener
{
	/**
	 * Called with each action's event, which names its source component.
	 */
	void handle(ActionEvent event);
}
