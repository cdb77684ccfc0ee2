import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;

/**
 * Test helper: the game in MicroEmulator's Headless mode inside the test JVM, and a player's keys
 * on its canvas.
 */
final class Emulator {

    static final int SCREEN_KEY = Canvas.KEY_STAR;

    static GangAttack midlet;

    /**
     * Starts the game, or starts it again as the phone does after an exit: the record stores are
     * kept in files under a home folder of this JVM's own.
     */
    static GangAttack start() throws Exception {
        GangAttack previous = midlet;
        // Only on the first start. A restart keeps the same home, so the record stores survive as
        // they do on a phone.
        if (previous == null) System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "GangAttack"});
        // The exited MIDlet can still be current, so this waits for a different one and for the
        // start form.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != previous && Bootstrap.getInstance() != null
                && Bootstrap.getInstance().getMainScreen() == GangAttack.start_form);
        midlet = (GangAttack) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** Enters the tag, accepts it and gives the screen key: the main menu shows. */
    static void enterTag(String tag) throws Exception {
        // Fire opens the tag editor. Down then fire accepts the tag.
        press(Canvas.FIRE);
        edit(tag, true);
        press(Canvas.DOWN, Canvas.FIRE);
        key(SCREEN_KEY);
    }

    static GameCanvasView canvas() {
        return GameEngine.getCanvas(Bootstrap.getEngine());
    }

    static void key(int keyCode) {
        // Press then release, as a real key gives both.
        canvas().keyPressed(keyCode);
        canvas().keyReleased(keyCode);
    }

    static void press(int... gameActions) {
        // Game actions are mapped to this canvas's own key codes.
        for (int action : gameActions) key(canvas().getKeyCode(action));
    }

    /** Answers the phone's text editor, which fire opened: OK with the text, or Cancel. */
    static void edit(String text, boolean ok) throws Exception {
        waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof TextBox);
        TextBox box = (TextBox) Display.getDisplay(midlet).getCurrent();
        box.setString(text);
        // Displayable does not make its command listener public, so it is read by reflection.
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        ((CommandListener) listener.invoke(box)).commandAction(ok ? GameEngine.getOkCommand() : new Command("Cancel", Command.CANCEL, 1), box);
        // The editor has closed once the canvas is current again.
        waitFor(() -> Display.getDisplay(midlet).getCurrent() == canvas());
    }

    /** The texts shown on the screen, top to bottom, as "text|text|...". */
    static String screen() {
        return texts(Bootstrap.getInstance().getMainScreen());
    }

    static String texts(Container container) {
        StringBuilder texts = new StringBuilder();
        collect(container, texts);
        return texts.toString();
    }

    /** Each cell's owner and piece, as "owner:piece" from cell 0 to 24. */
    static String board() {
        StringBuilder board = new StringBuilder();
        for (CellUtil cell : GangAttack.cell) board.append(cell.owner).append(':').append(CellUtil.getPieceIndex(cell)).append(' ');
        return board.toString().trim();
    }

    private static void collect(Container container, StringBuilder texts) {
        for (Controller c : container.getControllers()) {
            if (!c.isVisible()) continue;
            String text = c instanceof Menu ? ((Menu) c).getText() : c instanceof TextArea2 ? ((TextArea2) c).getText() : null;
            // Empty texts are skipped, and the "|" goes only between entries.
            if (text != null && text.length() > 0) texts.append(texts.length() > 0 ? "|" : "").append(text);
            // Recurses, so a nested container's texts come in place, in order.
            if (c instanceof Container) collect((Container) c, texts);
        }
    }

    static String focused() {
        Controller c = Bootstrap.getInstance().getMainScreen().getFocused();
        // A text area's text is bracketed to tell it from a label.
        return c instanceof Menu ? ((Menu) c).getText() : c instanceof TextArea2 ? "[" + ((TextArea2) c).getText() + "]" : String.valueOf(c);
    }

    /** The colours the screen shows at the point while the time runs, sampled as it repaints. */
    static java.util.Set<Integer> colours(int x, int y, long millis) throws InterruptedException {
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        BaseScreen screen = Bootstrap.getInstance().getMainScreen();
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(screen.getWidth(), screen.getHeight());
        int[] rgb = new int[1];
        // Repaints and samples every 20 ms until the time is up.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            screen.paint(new Event(image.getGraphics()));
            image.getRGB(rgb, 0, 1, x, y, 1, 1);
            // The alpha is masked off, so only the colour is compared.
            seen.add(rgb[0] & 0xffffff);
        }
        return seen;
    }

    static int focusedCell() {
        for (int i = 0; i < 25; i++) if (GangAttack.cell[i].isFocused()) return i;
        // -1 when no cell has the focus.
        return -1;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Every wait gives up after 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }
}
