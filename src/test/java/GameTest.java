/*
 * Plays the real game through key presses and checks the deal, a draw, playing onto the discard,
 * and pausing.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest extends MidletTest {
    public static boolean fits(byte card, byte top) {
        // The rank rule from canPlayOn: a difference mod 13 of 1 or 12, so a king on an ace gives
        // (13 - 1 + 13) % 13 = 12.
        int d = ((card & 0xF) - (top & 0xF) + 13) % 13;
        return d == 1 || d == 12;
    }

    @Test
    public void newGameDealsSixPilesAndTurnsTheFirstStockCard() {
        startGame();
        assertEquals(GameCanvas.GAME, app.mode);
        assertEquals(1, app.roundCount);
        assertEquals(0, app.moveCount);
        // Six piles of four fill layout[0..23], so the first stock card is layout[24] and 27 cards
        // remain.
        assertEquals(app.deck.layout[24], app.deck.topCard);
        assertEquals(27, canvas.stockLeft());
    }

    @Test
    public void aFittingCardMovesToTheDiscardAndOneThatDoesNotStays() {
        startGame();
        CardDeck deck = app.deck;
        int fit = -1;
        int misfit = -1;
        // Draws until some pile top fits and another does not; each draw happens before the check.
        while (fit < 0 || misfit < 0) {
            canvas.keyPressed(12);
            fit = -1;
            misfit = -1;
            for (int p = 0; p < 6; p++) {
                if (fits(deck.layout[p * 4], deck.topCard))
                    fit = p;
                else
                    misfit = p;
            }
        }
        // newRound selected pile 0, so misfit presses of RIGHT reach the pile that does not fit.
        for (int p = 0; p < misfit; p++)
            press(Canvas.RIGHT);
        byte top = deck.topCard;
        press(Canvas.FIRE);
        assertEquals(top, deck.topCard);
        assertEquals(0, deck.pileDepth[misfit]);
        assertEquals(0, app.moveCount);

        while (app.selectedPile != fit)
            press(Canvas.LEFT);
        press(Canvas.FIRE);
        assertEquals(deck.layout[fit * 4], deck.topCard);
        assertEquals(1, deck.pileDepth[fit]);
        assertEquals(1, app.moveCount);
    }

    @Test
    public void drawTurnsTheNextStockCard() {
        startGame();
        canvas.keyPressed(12);
        assertEquals(app.deck.layout[25], app.deck.topCard);
        assertEquals(26, canvas.stockLeft());
        assertEquals(0, app.moveCount);
    }

    @Test
    public void pauseShowsPausedAndStopsTheClockUntilAKey() throws Exception {
        startGame();
        // 1.2 seconds covers at least ten 100 ms ticks, which is one clock second.
        Thread.sleep(1200);
        app.pauseApp();
        int elapsed = app.elapsed;
        assertTrue(elapsed > 0);
        assertFalse(app.player.playing);
        Thread.sleep(1200);
        assertEquals(elapsed, app.elapsed);
        Image screen = Image.createImage(128, 160);
        canvas.paint(screen.getGraphics());
        int[] pixel = new int[1];
        // The point (20, 62) lies inside the black banner box that starts at (14, 58).
        screen.getRGB(pixel, 0, 1, 20, 62, 1, 1);
        assertEquals(0, pixel[0] & 0xFFFFFF);

        // The key only unpauses, so no card is played.
        press(Canvas.FIRE);
        assertFalse(app.appPaused);
        assertEquals(0, app.moveCount);
        assertTrue(app.player.playing);
        Thread.sleep(1200);
        assertTrue(app.elapsed > elapsed);
    }
}
