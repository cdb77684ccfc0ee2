/**
 * Something a screen updates each time it paints, while it runs.
 */
public interface Updatable
{
	boolean isRunning();

	/**
	 * Called on each paint for as long as isRunning is true.
	 */
	void update(Event event);
}
