/*
 * Plays to a game over, then checks name entry and that the saved table reloads in the right
 * order.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoresTest extends MidletTest {
    public static void playToGameOver() {
        startGame();
        // Tries the selected pile, moves right, and draws each time the selection wraps back to
        // pile 0.
        while (!app.gameOver) {
            press(Canvas.FIRE);
            press(Canvas.RIGHT);
            if (app.selectedPile == 0 && !app.gameOver)
                canvas.keyPressed(12);
        }
    }

    @Test
    public void aScoreThatBeatsTheLastTakesItsPlaceWithTheTypedName() {
        playToGameOver();
        int score = app.moveCount;
        assertTrue(score > 0);
        // A score equal to SAME's at index 1 goes after it, at index 2.
        app.scores[0] = score + 1;
        app.names[0] = "TOP";
        app.scores[1] = score;
        app.names[1] = "SAME";
        app.names[8] = "EIGHT";
        app.names[9] = "LAST";
        press(Canvas.FIRE);
        assertEquals(GameCanvas.NAME, app.mode);
        // An empty name is refused, so the screen stays on name entry.
        canvas.keyPressed(12);
        assertEquals(GameCanvas.NAME, app.mode);
        // UP types A, UP makes it B, RIGHT adds an A, DOWN turns that into 9, and RIGHT then LEFT
        // add and remove one character.
        press(Canvas.UP);
        press(Canvas.UP);
        press(Canvas.RIGHT);
        press(Canvas.DOWN);
        press(Canvas.RIGHT);
        press(Canvas.LEFT);
        assertEquals("B9", canvas.name);
        canvas.keyPressed(12);
        assertEquals(GameCanvas.SCORES, app.mode);

        // Clearing the arrays and building a new canvas reloads what addScore saved; EIGHT has
        // moved down to index 9.
        app.names = new String[10];
        app.scores = new int[10];
        new GameCanvas(app, null);
        assertEquals("SAME", app.names[1]);
        assertEquals("B9", app.names[2]);
        assertEquals(score, app.scores[2]);
        assertEquals("EIGHT", app.names[9]);
        assertEquals(score + 1, app.scores[0]);
    }

    @Test
    public void aScoreThatDoesNotBeatTheLastGoesStraightToScores() {
        playToGameOver();
        // A tie with the tenth place does not enter the table.
        app.scores[9] = app.moveCount;
        canvas.keyPressed(12);
        assertEquals(GameCanvas.SCORES, app.mode);
    }

    @Test
    public void aScoreStoreWithoutItsRecordLeavesTheScoresAlone() throws Exception {
        if (app.hasSave())
            RecordStore.deleteRecordStore("SCD5");
        // A store that exists but holds no record must not change the scores.
        RecordStore.openRecordStore("SCD5", true).closeRecordStore();
        app.scores[0] = 7;
        new GameCanvas(app, null);
        assertEquals(7, app.scores[0]);
    }
}
