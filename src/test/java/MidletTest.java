/*
 * Shared fixture: one SpeedCard and its canvas in static fields, with helpers that send game
 * actions and start a game from any screen.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real MIDlet once in MicroEmulator's headless host and presses its keys.
public abstract class MidletTest {
    public static SpeedCard app;
    public static GameCanvas canvas;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "SpeedCard"});
        // Waits up to 100 × 50 ms for the MIDlet and its back buffer.
        for (int i = 0; i < 100 && (app == null || app.backBuffer == null); i++) {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() instanceof SpeedCard)
                app = (SpeedCard) MIDletBridge.getCurrentMIDlet();
        }
        canvas = app.canvas;
    }

    public static void press(int action) {
        canvas.keyPressed(canvas.getKeyCode(action));
    }

    public static void startGame() {
        if (app.mode != GameCanvas.MENU)
            canvas.keyPressed(11);
        press(Canvas.FIRE);
    }
}
