/**
 * Told of a selection.
 */
public interface SelectListener
{
	/**
	 * Carries nothing, so the listener must already know what was selected.
	 */
	void onSelect();
}
