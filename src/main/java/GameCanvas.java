/*
 * Runs a card game on a MIDP canvas. A background thread ticks every 100 ms to move the card-drop
 * animation, the sparkle and the clock, and repaints the 128×150 buffer area whenever the shared
 * SpeedCard state is marked dirty. Key presses drive a state machine over app.mode (menu, game,
 * options, scores, name entry) that changes fields on app and its CardDeck. paint rebuilds the
 * back buffer only when it is dirty, copies it out, and redraws the soft-key labels when they
 * change. tick, keyPressed and paint are synchronized on the canvas, so they never interleave.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {
    public static final int MENU = 0;
    public static final int GAME = 1;
    public static final int OPTIONS = 2;
    public static final int SCORES = 3;
    public static final int NAME = 4;
    /**
     * Alphabet for name entry; UP and DOWN step the last typed character through it with
     * wraparound, so A goes back to 9.
     */
    public static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public String[] menuItems = {"NEW GAME", "OPTIONS", "HIGH SCORES"};
    public String[] optionNames = {"VOLUME", "DROP CARDS", "CHALLENGE", "CARD FONT", "CARD SUITS", "SPARKLE", "BACKGROUND"};
    /**
     * Indexed by a card's low four bits, from 1 (A) to 13 (K); index 0 is unused.
     */
    public String[] ranks = {"", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};

    public SpeedCard app;
    public Display display;
    public boolean running;
    public int menuItem = 0;
    public int ticks = 0;
    /**
     * Frame 0 to 2 of the drop animation, an index into pileCoords[dropPile]; when tick brings it
     * to 3, the card lands.
     */
    public int dropFrame;
    public int dropPile;
    /**
     * Ticks left of sparkle after a card lands; drawGame scatters twice this many dots.
     */
    public int sparkTicks = 0;
    /**
     * The song now playing, kept so that a key after a pause, or a volume change, can restart it.
     */
    public String song;
    public String name = "";
    /**
     * Soft-key labels last drawn below the buffer; null until the first labels are drawn, so there
     * is nothing to clear.
     */
    public String shownKeys = null;
    public Random random = new Random();

    public GameCanvas(SpeedCard app, Display display) {
        this.app = app;
        this.display = display;
        if (app.hasSave())
            app.loadScores();
    }

    public void start() {
        // menu() runs before the thread starts, so the first tick and paint already see MENU mode.
        menu();
        running = true;
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            tick();
            if (app.dirty)
                repaint(0, 0, 128, 150);
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
            }
        }
    }

    public synchronized void tick() {
        // The clock and animation run only in a live game: not on other screens, not while paused
        // and not after a game over.
        if (app.mode != GAME || app.appPaused || app.gameOver)
            return;
        // Frames 0, 1 and 2 are drawn along the path; the third tick after the play lands the
        // card.
        if (app.waiting && ++dropFrame == 3)
            land();
        if (sparkTicks > 0)
            sparkTicks--;
        // Every tenth tick counts one second: challenge mode counts timeLeft down and ends the
        // game at 0, otherwise elapsed counts up.
        if (++ticks % 10 == 0) {
            if (app.challenge == 1) {
                if (--app.timeLeft == 0) {
                    app.gameOver = true;
                    // A card still in flight is never landed, so it gets no sparkle and no
                    // afterMove.
                    app.waiting = false;
                }
            }
            else {
                app.elapsed++;
            }
        }
        app.dirty = true;
    }

    public void pause() {
        // tick returns early while paused, so the clock stops; the next key press unpauses.
        app.appPaused = true;
        app.stopMusic();
        app.dirty = true;
    }

    public void destroy() {
        // The run loop ends after its current sleep.
        running = false;
        app.stopMusic();
    }

    public void play(String songName) {
        song = songName;
        app.playMusic(songName, true);
    }

    public void menu() {
        app.mode = MENU;
        app.renderer.cacheImage("title");
        // Coming back from options or scores keeps the title song going instead of restarting it.
        if (!"title".equals(song))
            play("title");
        app.dirty = true;
    }

    public void newGame() {
        app.moveCount = 0;
        app.roundCount = 0;
        app.timeLeft = 200;
        app.elapsed = 0;
        app.gameOver = false;
        // The title image is released for the game; menu() caches it again.
        app.renderer.evictImage("title");
        app.mode = GAME;
        play("game");
        newRound();
    }

    public void newRound() {
        app.deck.deal();
        // Turns the first stock card: pileDepth[pileCount] counts the cards taken from the stock,
        // and takeTop makes that card topCard.
        app.deck.takeTop(app.pileCount);
        // moveCount carries over, so rounds won add to the same score.
        app.roundCount++;
        app.selectedPile = 0;
    }

    public int stockLeft() {
        // With six piles of four this is 52 - 24 - cards turned; right after newRound one card is
        // turned, which leaves 27.
        return 52 - app.pileCount * app.pileSize - app.deck.pileDepth[app.pileCount];
    }

    // the played card has reached the discard
    public void land() {
        app.waiting = false;
        if (app.sparkle == 1)
            sparkTicks = 5;
        afterMove();
    }

    public void afterMove() {
        // Clearing every pile deals a new round; the game ends only when the stock is empty and
        // isBlocked finds no pile whose top fits.
        if (app.deck.isWon())
            newRound();
        else if (stockLeft() == 0 && app.deck.isBlocked())
            app.gameOver = true;
    }

    public int[] options() {
        // The order matches optionNames, so a row index picks its value here and in setOptions.
        return new int[] {app.volume, app.dropCards, app.challenge, app.cardFont, app.cardSuits, app.sparkle, app.bkgnd};
    }

    public void setOptions(int[] v) {
        app.volume = v[0];
        app.dropCards = v[1];
        app.challenge = v[2];
        app.cardFont = v[3];
        app.cardSuits = v[4];
        app.sparkle = v[5];
        app.bkgnd = v[6];
    }

    public void addScore() {
        // Scores are kept highest first. The scan stops at the first entry below moveCount, so a
        // tie goes after the equal scores already there. keyPressed calls this only in NAME mode,
        // which is entered only when moveCount beats scores[9], so the scan stops by index 9.
        int i = 0;
        while (app.scores[i] >= app.moveCount)
            i++;
        // Shifts entries down one place and drops the old tenth. Example: with 50, 40, 40, 30 and
        // moveCount 40, i is 3 and 30 moves to index 4.
        for (int j = 9; j > i; j--) {
            app.scores[j] = app.scores[j - 1];
            app.names[j] = app.names[j - 1];
        }
        app.scores[i] = app.moveCount;
        app.names[i] = name;
        app.saveScores();
    }

    public synchronized void keyPressed(int key) {
        app.dirty = true;
        // A key press while paused only resumes play, so a FIRE here plays no card.
        if (app.appPaused) {
            app.appPaused = false;
            play(song);
            return;
        }
        // Keys are ignored while a card is in flight, so the deck does not change mid-animation.
        if (app.waiting)
            return;
        // 11 and 12 are the soft keys, sent by SpeedCard.commandAction
        int action = (key == 11 || key == 12) ? 0 : getGameAction(key);
        CardDeck deck = app.deck;
        if (app.mode == MENU) {
            if (key == 11) {
                app.destroyApp(true);
                app.notifyDestroyed();
            }
            else if (action == UP || action == DOWN) {
                // Adding length - 1 steps back with wraparound: UP from item 0 gives (0 + 2) % 3 =
                // 2.
                menuItem = (menuItem + (action == UP ? menuItems.length - 1 : 1)) % menuItems.length;
            }
            else if (key == 12 || action == FIRE) {
                if (menuItem == 0)
                    newGame();
                else
                    app.mode = menuItem == 1 ? OPTIONS : SCORES;
            }
        }
        else if (app.mode == GAME) {
            int p = app.selectedPile;
            if (key == 11) {
                menu();
            }
            else if (app.gameOver) {
                if (key == 12 || action == FIRE) {
                    name = "";
                    // Only a score above the current tenth enters the table; a tie with it goes
                    // straight to the list.
                    app.mode = app.moveCount > app.scores[9] ? NAME : SCORES;
                }
            }
            else if (key == 12) {
                // Drawing does not count as a move; afterMove can end the game once the stock is
                // empty.
                if (stockLeft() > 0) {
                    app.lastCard = deck.topCard;
                    deck.takeTop(app.pileCount);
                    afterMove();
                }
            }
            else if (action == LEFT || action == RIGHT) {
                app.selectedPile = (p + (action == LEFT ? app.pileCount - 1 : 1)) % app.pileCount;
            }
            else if (action == UP || action == DOWN) {
                // Jumps three piles with wraparound; with six piles, pile 1 goes to 4 and 4 goes
                // back to 1.
                app.selectedPile = (p + 3) % app.pileCount;
            }
            else if (action == FIRE && deck.pileDepth[p] < app.pileSize && deck.canPlayOn(p)) {
                // The old discard is kept so drawGame can show it under the flying card.
                app.lastCard = deck.topCard;
                deck.takeTop(p);
                app.moveCount++;
                dropPile = p;
                dropFrame = 0;
                // With drops off, the card lands at once; otherwise tick advances dropFrame and
                // lands it.
                app.waiting = app.dropCards == 1;
                if (!app.waiting)
                    land();
            }
        }
        else if (app.mode == OPTIONS) {
            if (key == 11) {
                menu();
            }
            else if (action == UP || action == DOWN) {
                app.setting = (app.setting + (action == UP ? optionNames.length - 1 : 1)) % optionNames.length;
            }
            else if (action == LEFT || action == RIGHT || action == FIRE) {
                int[] v = options();
                // Volume takes 0 to 5 and the other options 0 or 1; LEFT adds range - 1, so volume
                // 0 steps back to 5.
                int range = app.setting == 0 ? 6 : 2;
                v[app.setting] = (v[app.setting] + (action == LEFT ? range - 1 : 1)) % range;
                setOptions(v);
                // Restarting the song applies the new volume; the options test expects volume 0 to
                // leave it stopped.
                if (app.setting == 0)
                    play(song);
            }
        }
        else if (app.mode == SCORES) {
            if (key == 11)
                menu();
        }
        else if (app.mode == NAME) {
            int n = name.length();
            if (key == 12) {
                if (n > 0) {
                    addScore();
                    app.mode = SCORES;
                }
            }
            else if (action == UP || action == DOWN) {
                // The first UP or DOWN types A; after that they step the last character through
                // CHARS.
                if (n == 0)
                    name = "A";
                else
                    name = name.substring(0, n - 1) + CHARS.charAt((CHARS.indexOf(name.charAt(n - 1)) + (action == UP ? 1 : CHARS.length() - 1)) % CHARS.length());
            }
            else if ((action == RIGHT || action == FIRE) && n < 8) {
                // Appends an A as a new last character to adjust, up to 8 characters.
                name += "A";
            }
            else if (action == LEFT && n > 0) {
                name = name.substring(0, n - 1);
            }
        }
    }

    // the labels of the left and right soft keys for the current screen
    public String softKeys() {
        if (app.mode == MENU)
            return "EXIT/OK";
        if (app.mode == GAME)
            return app.gameOver ? "MENU/OK" : "MENU/DRAW";
        if (app.mode == NAME)
            return "/OK";
        return "BACK/";
    }

    public synchronized void paint(Graphics g) {
        // Nothing is drawn until SpeedCard has made its back buffer.
        if (app.backGraphics == null)
            return;
        if (app.dirty) {
            app.dirty = false;
            // The buffer is rebuilt only after a change; otherwise the last frame is copied again.
            drawScreen(app.backGraphics);
        }
        app.paintBuffer(g);
        String keys = softKeys();
        // the soft keys change only in a paint that reaches the bar under the buffer
        if (!keys.equals(shownKeys) && g.getClipY() + g.getClipHeight() <= 150) {
            // A repaint limited to the buffer area, which is what run requests, cannot draw the
            // bar, so a full repaint is asked for.
            repaint();
        }
        else if (!keys.equals(shownKeys)) {
            if (shownKeys != null)
                app.clearSoftKeys(g);
            // The text before the slash is the left label and the text after it the right; an
            // empty side, as in /OK or BACK/, draws nothing.
            int slash = keys.indexOf('/');
            if (slash > 0)
                app.drawSoftKey(g, keys.substring(0, slash), true);
            if (slash < keys.length() - 1)
                app.drawSoftKey(g, keys.substring(slash + 1), false);
            shownKeys = keys;
        }
    }

    public void drawScreen(Graphics g) {
        Renderer r = app.renderer;
        g.setClip(0, 0, 128, 150);
        if (app.bkgnd == 1) {
            r.drawGradient(g, 0, 0, 128, 150, 0x0a8a3a, 0x03401a);
        }
        else {
            g.setColor(0x0a6a2a);
            g.fillRect(0, 0, 128, 150);
        }
        if (app.mode == MENU) {
            r.drawCached("title", g, 0, 0);
            for (int i = 0; i < menuItems.length; i++) {
                r.drawCenteredText(g, 64, 80 + i * 18, menuItems[i]);
            }
            // About 6 pixels per character plus a margin: NEW GAME gives 48, so a box 54 wide from
            // x 36.
            int w = menuItems[menuItem].length() * 6;
            r.drawBevelBox(g, 60 - w / 2, 76 + menuItem * 18, w + 6, 14);
        }
        else if (app.mode == GAME) {
            drawGame(g);
        }
        else if (app.mode == OPTIONS) {
            int[] v = options();
            r.drawCenteredText(g, 64, 6, "OPTIONS");
            for (int i = 0; i < optionNames.length; i++) {
                r.drawText(g, 8, 24 + i * 17, optionNames[i]);
                r.drawNumber(g, 120, 24 + i * 17, v[i]);
            }
            r.drawBevelBox(g, 4, 20 + app.setting * 17, 120, 14);
        }
        else if (app.mode == SCORES) {
            r.drawCenteredText(g, 64, 6, "HIGH SCORES");
            for (int i = 0; i < app.scores.length; i++) {
                r.drawText(g, 8, 22 + i * 12, app.names[i]);
                r.drawNumber(g, 120, 22 + i * 12, app.scores[i]);
            }
        }
        else if (app.mode == NAME) {
            r.drawCenteredText(g, 64, 40, "NEW HIGH SCORE");
            // The x is 64 plus half of seven pixels per digit; 123 moves gives 64 + 21 / 2 = 74.
            r.drawNumber(g, 64 + (app.moveCount + "").length() * 7 / 2, 60, app.moveCount);
            r.drawCenteredText(g, 64, 84, name);
            g.setColor(0xffffff);
            g.drawLine(40, 93, 88, 93);
        }
        if (app.appPaused)
            drawBanner(g, "PAUSED", -1);
    }

    public void drawBanner(Graphics g, String text, int number) {
        g.setColor(0);
        g.fillRect(14, 58, 100, 34);
        g.setColor(0xffffff);
        g.drawRect(14, 58, 99, 33);
        app.renderer.drawCenteredText(g, 64, 64, text);
        if (number >= 0)
            app.renderer.drawNumber(g, 64 + (number + "").length() * 7 / 2, 78, number);
    }

    public void drawCard(Graphics g, int slot, int x, int y, byte card) {
        // Each slot's image is redrawn from scratch. Slot 6 serves both the discard and the flying
        // card, each drawn onto g before the image is reused.
        Graphics c = app.renderer.cardImages[slot].getGraphics();
        c.setColor(0xffffff);
        c.fillRect(0, 0, 21, 27);
        app.renderer.drawBevelBox(c, 0, 0, 20, 26);
        // The low four bits hold the rank 1 to 13 and the bits above them a suit index into
        // cardColors; 0x2C is rank 12 of suit 2.
        int rank = card & 0xF;
        if (app.cardFont == 1)
            app.renderer.drawText(c, 3, 3, ranks[rank]);
        else
            app.renderer.drawNumber(c, 17, 3, rank);
        if (app.cardSuits == 1) {
            c.setColor(app.cardColors[card >> 4]);
            c.fillRect(12, 17, 5, 5);
        }
        g.drawImage(app.renderer.cardImages[slot], x, y, Graphics.LEFT | Graphics.TOP);
    }

    public void drawGame(Graphics g) {
        Renderer r = app.renderer;
        CardDeck deck = app.deck;
        for (int p = 0; p < app.pileCount; p++) {
            int x = app.pileCoords[p][0][0];
            int y = app.pileCoords[p][0][1];
            // layout stores the piles one after another, pileSize cards each, and pileDepth counts
            // the cards played from a pile, so its top is at p × pileSize + pileDepth; pile 2 with
            // one card played is layout[9].
            int left = app.pileSize - deck.pileDepth[p];
            g.setColor(0x404040);
            // One line per card under the top card shows how tall the stack is.
            for (int i = 1; i < left; i++) {
                g.drawLine(x + 1, y + 26 + i, x + 19, y + 26 + i);
            }
            if (left > 0) {
                drawCard(g, p, x, y, deck.layout[p * app.pileSize + deck.pileDepth[p]]);
            }
            else {
                g.setColor(0xffffff);
                g.drawRect(x, y, 20, 26);
            }
        }
        int x = app.pileCoords[app.selectedPile][0][0];
        int y = app.pileCoords[app.selectedPile][0][1];
        g.setColor(0xffff00);
        g.drawRect(x - 1, y - 1, 22, 28);

        // the discard, and the stock above it
        drawCard(g, 6, 100, 65, app.waiting ? app.lastCard : deck.topCard);
        if (stockLeft() > 0) {
            g.setColor(0x2040a0);
            g.fillRect(100, 34, 21, 27);
            r.drawBevelBox(g, 100, 34, 20, 26);
            r.drawNumber(g, 117, 44, stockLeft());
        }
        else {
            g.setColor(0xffffff);
            g.drawRect(100, 34, 20, 26);
        }
        if (app.waiting) {
            drawCard(g, 6, app.pileCoords[dropPile][dropFrame][0], app.pileCoords[dropPile][dropFrame][1], deck.topCard);
        }
        // Five sparkle ticks start with ten random dots in the suit colour of the top card around
        // the discard, and fewer on each later tick.
        for (int i = 0; i < sparkTicks * 2; i++) {
            g.setColor(app.cardColors[deck.topCard >> 4]);
            g.fillRect(94 + random.nextInt(34), 59 + random.nextInt(40), 2, 2);
        }

        r.drawText(g, 2, 132, "R");
        r.drawSmallNumber(g, 10, 132, app.roundCount);
        r.drawText(g, 34, 132, "MOVES");
        r.drawSmallNumber(g, 66, 132, app.moveCount);
        // Challenge games show the seconds left and other games the seconds played, as m:ss.
        int secs = app.challenge == 1 ? app.timeLeft : app.elapsed;
        String min = secs / 60 + "";
        // Minutes end at x 110 with 4 pixels per digit; 200 seconds show 3, then 2 and 0.
        r.drawSmallNumber(g, 110 - min.length() * 4, 132, secs / 60);
        r.drawSmallNumber(g, 110, 132, 11);
        r.drawSmallNumber(g, 114, 132, secs % 60 / 10);
        r.drawSmallNumber(g, 118, 132, secs % 10);
        if (app.gameOver)
            drawBanner(g, "GAME OVER", app.moveCount);
    }
}
