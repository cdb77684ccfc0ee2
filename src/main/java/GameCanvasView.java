/*
 * A GameCanvas that forwards every key, pointer and size-change event to GameEngine's static
 * handlers, passing the engine instance it was built with. It exposes getGraphics publicly for
 * drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameCanvasView extends GameCanvas {

    private final GameEngine owner;

    GameCanvasView(GameEngine owner) {
        // false keeps normal key events enabled, so keyPressed and keyReleased are called.
        super(false);
        this.owner = owner;
    }

    public final Graphics getGraphics() {
        return super.getGraphics();
    }

    protected final void keyPressed(int keyCode) {
        GameEngine.onKeyPressed(owner, keyCode);
    }

    protected final void keyReleased(int keyCode) {
        GameEngine.onKeyReleased(owner, keyCode);
    }

    protected final void pointerDragged(int x, int y) {
        GameEngine.onPointerDragged(owner, x, y);
    }

    protected final void pointerPressed(int x, int y) {
        GameEngine.onPointerPressed(owner, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        GameEngine.onPointerReleased(owner, x, y);
    }

    protected final void sizeChanged(int w, int h) {
        GameEngine.onSizeChanged(owner, w, h);
    }
}
