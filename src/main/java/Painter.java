/**
 * Callback that paints for an event within a given rectangle.
 */
public interface Painter
{
	void paint(Event event, Rect rect);
}
