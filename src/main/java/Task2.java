/**
 * Run after an edit: puts the canvas back on the display and repaints the screen.
 */
final class Task2 implements Runnable {

    private final CommandHandler handler;

    Task2(CommandHandler handler) {
        this.handler = handler;
    }

    public final void run() {
        GameEngine engine = CommandHandler.getOwner(handler);
        // The editor took the display, so the canvas has to be current again before the screen
        // repaints.
        GameEngine.getDisplay(engine).setCurrent(GameEngine.getCanvas(engine));
        GameEngine.getScreen(engine).refresh();
    }
}
