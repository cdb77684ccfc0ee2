/**
 * A piece of work that goes from one component to another over time.
 */
public interface Task
{
	/**
	 * Called before start, with the components the work runs between.
	 */
	void setup(Controller source, Controller destination);

	void start();

	boolean isActive();

	void stop();

	void handleEvent(Event event);
}
