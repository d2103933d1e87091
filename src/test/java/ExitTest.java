/*
 * Exit from the menu must stop the canvas loop and unload the MIDlet from the emulator.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends MidletTest {
    @Test
    public void exitInTheMenuEndsTheMidlet() throws Exception {
        canvas.keyPressed(11);
        Thread.sleep(300);
        assertFalse(canvas.running);
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());
    }
}
