/*
 * Runs the game as a MIDlet. startApp builds the canvas, shows it and starts it, then creates a
 * 128×150 back buffer that paintBuffer copies to the screen. High scores live in the "SCD5" record
 * store as ten entries, each a 4-byte int and an 8-byte name. saveScores writes them and
 * loadScores reads them back in the same order. drawSoftKey draws the soft keys and registers them
 * as commands, and commandAction turns them back into key codes for the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import mmpp.media.MediaPlayer;

public class SpeedCard extends MIDlet implements CommandListener {
  public GameCanvas canvas;
  public int mode;
    public Renderer renderer = new Renderer();
    public CardDeck deck = new CardDeck();
    public Image backBuffer = null;
    public Graphics backGraphics = null;
    public int volume = 3;
    
    public int dropCards;
    public int challenge;
    public int cardFont = 1;
    public int cardSuits = 1;
    public int sparkle;
    public int paused = 0;
    public int bkgnd;
    public int setting;
  

    public boolean appPaused;


    public byte lastCard;


    public boolean gameOver;

    public boolean waiting = false;

    public boolean dirty;

    public int pileSize = 4;

    
    public int pileCount = 6;
    
    public int selectedPile = 0;
    public int moveCount = 0;
    public int timeLeft = 200;    

    public int elapsed = 0;    
    
    public int roundCount = 0;
    
    public int[] cardColors = {0xFF0000, 0xFF6C00, 0xFCFF00, 0xFF6C00};

    public MediaPlayer player = new MediaPlayer();
    
    public int[] scores = new int[10];
    public String[] names ={"1", "1", "1", "1", "1", "1", "1", "1", "1", "1"};
    
    public int[][][] pileCoords = {{{24, 36}, {48, 42}, {71, 57}},
{{49, 34}, {63, 48}, {78, 61}}, {{71, 36}, {81, 53}, {88, 65}},{{31, 65}, {52, 59}, {73, 65}}, {{52, 65}, {67, 61}, {82, 65}},{{70, 65}, {77, 61}, {87, 66}}};

    
    public void stopMusic(){
        try{
            player.stop();
        }catch(Exception e){
            
        }
    }
    public void paintBuffer(Graphics g)
    {
        g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
        /**
         * Opening with append true wipes the store first, so each save replaces all ten entries.
         * The 120 bytes fit in the 500-byte buffer.
         */
        public void saveScores(){
        SaveFile s = new SaveFile();
        if (s.open("SCD5", true)) {
            for (int i = 0; i < 10; i++) {
                s.writeInt(scores[i]);
                s.writeString(names[i], 8);
            }
            s.close();
        }
    }
    public void pauseApp() {
      canvas.pause();
    }
    
    
    
    private Command leftCommand = null;
    private Command rightCommand = null;
    
    /**
     * Labels take 6 pixels per character, and the right box ends at x 128: "BACK" gives 124-24=100
     * and a 28-pixel box. The full-canvas clip reset keeps later drawing unclipped.
     */
    public void drawSoftKey(Graphics g, String name, boolean left) {
        int w = name.length() * 6;
        g.setColor(0xb0b750);
        if (left) {
            leftCommand = new Command(name, Command.EXIT, 1);
            canvas.addCommand(leftCommand);
            g.fillRect(0, 150, w + 4, 10);
            renderer.drawText(g, 2, 150+2, name);
        }
        else {
            rightCommand = new Command(name, Command.BACK, 1);
            canvas.addCommand(rightCommand);
            g.fillRect(124 - w, 150, w + 4, 10);
            renderer.drawText(g, 126 - w, 150+2, name);
        }
        g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
    }
    
    /**
     * Any playing track is stopped first. A volume of 0 plays nothing, and the volume is passed to
     * the player as text.
     */
    public void playMusic(String songName, boolean loop) {
        stopMusic();
        if(volume != 0) {
          try {
                player.setMediaLocation("/sound/" + songName + ".mid");
                player.setPlayBackLoop(loop);
                player.setVolumeLevel(volume + "");
                player.start();                    
            }
          catch (Exception e) {
              System.out.println(e);
          }
        }
    }
    
    /**
     * Reads in the order saveScores writes. It returns false without touching scores when no save
     * exists.
     */
    public boolean loadScores(){
        SaveFile s = new SaveFile();
        if(s.open("SCD5", false)) {
            for (int i=0; i < 10; i++){
                scores[i] = s.readInt();
                names[i] = s.readString(8);
            }
            s.close();
            return true;
        }
        return false;
    }
    

    /**
     * Returns true only when the store opens and record 1 loads, since open closes the store and
     * fails otherwise.
     */
    public boolean hasSave() {
        SaveFile s = new SaveFile();
        if (s.open("SCD5", false)) {
            s.close();
            return true;
        }
        return false;
    }

    public void destroyApp(boolean unconditional)
    {
      canvas.destroy();
    }
    
    /**
     * Removes both soft key commands and repaints the strip below the 150-pixel play area black,
     * with lines every 2 pixels in the soft key colour.
     */
    public void clearSoftKeys(Graphics g){
        canvas.removeCommand(leftCommand);
        canvas.removeCommand(rightCommand);
        g.setColor(0x000000);
        g.fillRect(0, 150, 128, 10);
        g.setColor(0xb0b750);
        for (int i = 0; i < 5; i++) {
            g.drawLine(0, 150 + (i * 2), 128, 150 + (i * 2));
        }
    }

    public void startApp() {
      canvas = new GameCanvas(this, Display.getDisplay(this));
      Display.getDisplay(this).setCurrent(canvas);
      canvas.start();
      
      backBuffer = Image.createImage(128, 150);
      backGraphics = backBuffer.getGraphics();
      canvas.setCommandListener(this);
    }
    
    public void commandAction(Command command, Displayable displayable) {
        int key = 0;
        // soft keys are forwarded to the canvas as key codes 11 and 12
        if (command == leftCommand)
            key = 11;
        else
            key = 12;
        // Anything other than the left command, including the right one, reaches the canvas as 12.
        canvas.keyPressed(key);
    }
}
