/**
 * Adapter that forwards pointer moves to the controller's handleMove and turns a selection into a
 * redraw.
 */
final class ProxyListener implements MoveListener, SelectListener
{
	private final Controller2	targetController;

	private ProxyListener(Controller2 controller, byte byte0)
	{
		targetController = controller;
	}

	public final void onMove(int x, int y)
	{
		targetController.handleMove(x, y);
	}

	public final void onSelect()
	{
		targetController.redraw();
	}

	ProxyListener(Controller2 controller)
	{
		this(controller, (byte) 0);
	}
}
