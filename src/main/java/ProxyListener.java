final class ProxyListener implements MoveListener, SelectListener
{
	private final Controller2	targetController;

	private ProxyListener(Controller2 controller2, byte byte0)
	{
		targetController = controller2;
	}

	/**
	 * Moves are forwarded as they are. A selection only triggers a redraw.
	 */
	public final void onMove(int i, int j)
	{
		targetController.handleMove(i, j);
	}

	public final void onSelect()
	{
		targetController.redraw();
	}

	ProxyListener(Controller2 controller2)
	{
		this(controller2, (byte) 0);
	}
}
