/*
 * Connects the MIDP display to the toolkit. It sets a full-screen canvas as current, keeps the
 * screen shown on it, and passes that screen the canvas's key, pointer and resize events through
 * static calls taking the engine. The edit method puts a TextBox on the display with OK and Cancel
 * commands handled by a CommandHandler. It also records the box, the edited area and a FocusToggle
 * over the screen and area, which the getters expose. Painting draws the screen, optionally one
 * component over it, then flushes the canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDP side of the toolkit: the canvas on the display, the screen painted on it, and the
 * phone's text editor for the field being edited.
 */
final class GameEngine {

    private static final Command okCommand = new Command("OK", Command.OK, 1);

    private static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    private final Display display;

    private final GameCanvasView canvas;

    private BaseScreen screen;

    private TextBox textBox;

    private TextArea2 editedArea;

    private FocusToggle toggle;

    /**
     * Bootstrap.register calls this once, so the canvas goes full screen and becomes current as
     * soon as the toolkit is registered.
     */
    GameEngine(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        canvas = new GameCanvasView(this);
        canvas.setFullScreenMode(true);
        display.setCurrent(canvas);
    }

    static Command getOkCommand() {
        return okCommand;
    }

    static GameCanvasView getCanvas(GameEngine engine) {
        return engine.canvas;
    }

    static Display getDisplay(GameEngine engine) {
        return engine.display;
    }

    static BaseScreen getScreen(GameEngine engine) {
        return engine.screen;
    }

    static void setScreen(GameEngine engine, BaseScreen screen) {
        engine.screen = screen;
    }

    static TextBox getTextBox(GameEngine engine) {
        return engine.textBox;
    }

    static TextBox setTextBox(GameEngine engine, TextBox textBox) {
        engine.textBox = textBox;
        return textBox;
    }

    static TextArea2 getEditedArea(GameEngine engine) {
        return engine.editedArea;
    }

    static FocusToggle getToggle(GameEngine engine) {
        return engine.toggle;
    }

    /** Opens the phone's text editor on the area's text; OK or Cancel comes back through CommandHandler. */
    static void edit(GameEngine engine, TextArea2 area, int maxSize, int constraint, String text) {
        TextBox box = new TextBox("", text, maxSize, constraint);
        // Only an Owner area gets an input mode: "123" starts in digits, "abc" in lowercase, and
        // any other mode in uppercase.
        if (area instanceof Owner) {
            String mode = Owner.getInputMode((Owner) area);
            box.setInitialInputMode(mode.equals("123") ? "IS_LATIN_DIGITS" : mode.equals("abc") ? "MIDP_LOWERCASE_LATIN" : "MIDP_UPPERCASE_LATIN");
        }
        box.addCommand(okCommand);
        box.addCommand(cancelCommand);
        box.setCommandListener(new CommandHandler(engine));
        // Each edit replaces the box, area and toggle of any earlier edit.
        engine.textBox = box;
        engine.editedArea = area;
        engine.toggle = new FocusToggle(engine.screen, area);
        engine.display.setCurrent(box);
    }

    /** Paints the screen shown on the canvas. */
    static void paint(GameEngine engine) {
        paintOver(engine, null);
    }

    /** Paints the screen shown, and the component over it. */
    static void paintOver(GameEngine engine, Controller over) {
        // Holding the engine's lock keeps two paints from mixing on the canvas's graphics between
        // drawing and flushGraphics. With no screen, nothing is drawn or flushed.
        synchronized (engine) {
            if (engine.screen == null) return;
            Event event = new Event(engine.canvas.getGraphics());
            engine.screen.paint(event);
            // The extra component is drawn after the screen, so it covers it until a later plain
            // paint redraws the screen alone.
            if (over != null) over.paint(event);
            engine.canvas.flushGraphics();
        }
    }

    static void onKeyPressed(GameEngine engine, int keyCode) {
        if (engine.screen != null) engine.screen.keyPressed(keyCode);
    }

    static void onKeyReleased(GameEngine engine, int keyCode) {
        if (engine.screen != null) engine.screen.keyReleased(keyCode);
    }

    static void onPointerPressed(GameEngine engine, int x, int y) {
        if (engine.screen != null) engine.screen.focusAt(x, y);
    }

    /** A release on a focusable component acts as fire on it. */
    static void onPointerReleased(GameEngine engine, int x, int y) {
        // The press and release of the FIRE key code are sent only when focusAt found and focused
        // a component under the pointer.
        if (engine.screen != null && engine.screen.focusAt(x, y)) {
            int fire = engine.canvas.getKeyCode(Canvas.FIRE);
            onKeyPressed(engine, fire);
            onKeyReleased(engine, fire);
        }
    }

    static void onPointerDragged(GameEngine engine, int x, int y) {
        if (engine.screen != null && engine.screen.getFocused() != null) engine.screen.getFocused().onPointerMoved(x, y);
    }

    static void onSizeChanged(GameEngine engine, int w, int h) {
        if (engine.screen == null) return;
        // The new size is applied before refresh, which lays the screen out again with the new
        // height.
        engine.screen.setWidth(w);
        engine.screen.setHeight(h);
        engine.screen.refresh();
    }
}
