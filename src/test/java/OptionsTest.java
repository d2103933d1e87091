/*
 * Drives the options screen with keys and checks the value ranges, the volume given to the player,
 * and the challenge clock in the next game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OptionsTest extends MidletTest {
    public static void openOptions() {
        if (app.mode != GameCanvas.MENU)
            canvas.keyPressed(11);
        while (canvas.menuItem != 1)
            press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.OPTIONS, app.mode);
        while (app.setting != 0)
            press(Canvas.UP);
    }

    @Test
    public void volumeAndChallengeChangeAndTheNextGameCountsTheTimeDown() throws Exception {
        openOptions();
        // LEFT maps v to (v + 5) % 6, so a result of 2 means the volume started at 3.
        press(Canvas.LEFT);
        assertEquals(2, app.volume);
        assertEquals("2", app.player.volume);
        assertTrue(app.player.playing);
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertEquals(1, app.challenge);
        canvas.keyPressed(11);
        assertEquals(GameCanvas.MENU, app.mode);
        // The menu still highlights OPTIONS; UP moves the highlight to NEW GAME.
        press(Canvas.UP);
        press(Canvas.FIRE);
        assertEquals(GameCanvas.GAME, app.mode);
        Thread.sleep(1300);
        assertTrue(app.timeLeft < 200);
        assertEquals(0, app.elapsed);
    }

    @Test
    public void aValueStaysInItsRangeAndVolumeZeroIsSilent() {
        openOptions();
        for (int row = 0; row < 7; row++) {
            for (int i = 0; i < 6; i++) {
                // RIGHT and FIRE both add one; six steps return each row to where it started,
                // because six is a multiple of both ranges.
                press(i % 2 == 0 ? Canvas.RIGHT : Canvas.FIRE);
                int value = canvas.options()[row];
                assertTrue(value >= 0 && value <= (row == 0 ? 5 : 1));
                if (row == 0)
                    assertEquals(value != 0, app.player.playing);
            }
            press(Canvas.DOWN);
        }
    }
}
