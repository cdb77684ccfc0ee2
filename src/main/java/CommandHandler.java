/*
 * Completes a text edit. When the text box sends OK, its string is applied to the area being
 * edited; cancel skips that step. Either way the box is dropped, the focus toggle is shown again
 * and Task2 runs later.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CommandHandler implements CommandListener
{
	private final GameEngine	owner;

	CommandHandler(GameEngine engine)
	{
		owner = engine;
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if (displayable == GameEngine.getTextBox(owner))
		{
			if (command == GameEngine.getOkCommand())
			{
				String s = GameEngine.getTextBox(owner).getString();
				Bootstrap.applyText(GameEngine.getEditedArea(owner), s);
			}
			GameEngine.setTextBox(owner, null);
			GameEngine.getToggle(owner).setShown(true);
			Bootstrap.getInstance().runLater(new Task2(this));
		}
	}

	static GameEngine getOwner(CommandHandler handler)
	{
		return handler.owner;
	}
}
