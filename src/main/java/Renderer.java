/*
 * Draws bitmap text and numbers from glyph-strip images, caches up to 15 named images from
 * /images, and paints bevelled boxes and vertical gradients. Each glyph is drawn by clipping to
 * one cell and offsetting the whole strip so that only the wanted glyph shows. saveClip and
 * restoreClip share the clip fields, so each glyph's clip is undone before the next glyph and
 * again when the method returns. The cache keeps images and imageNames in step, and an empty name
 * marks a free slot.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer {
    public Image[] images = new Image[15];
    public String[] imageNames = new String[15];
    public int lastWidth;
    public int lastHeight;
    public Image font = null;
    public Image numFont = null;
    public Image[] cardImages = new Image[8];
    public int temp = 0;
    public int temp2 = 0;
    
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;

    /**
     * Right-aligns the digits so the last one ends at x: for 42 at x=100, '4' is clipped to 86–92
     * and the strip is drawn at 86-28=58, so its fifth cell lands in the clip.
     */
    public void drawNumber(Graphics g, int x, int y, int number) {
        final String num = number + "";
        final int fontRectW = 7;
        saveClip(g);
        for (int i = 0; i < num.length(); i++) {
            final char c = num.charAt(i);
            if (c >= '0' && c <= '9') {                        // draw normal font
                int c2 = c - '0';
                restoreClip(g);
                g.setClip(x - (num.length() - i) * fontRectW, y, fontRectW, fontRectW);
                g.drawImage(font, x - c2 * fontRectW - (num.length() - i) * fontRectW, y, Graphics.LEFT | Graphics.TOP);
            }
        }
        restoreClip(g);
    }

    public void saveClip(Graphics g) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
    }

    public void restoreClip(Graphics g) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Slots 0 to 6 of cardImages get blank 21×27 images. Any load failure is swallowed, which
     * leaves the later fields null.
     */
    public Renderer() {
        for (int i = 0; i < 15; i++)
            imageNames[i] = "";

        try {
            for (int i = 0; i < 7; i++)
                cardImages[i] = Image.createImage(21, 27);
            font = Image.createImage("/images/0toz.png");
            numFont = Image.createImage("/images/numFont.png");
        }
        catch (Exception e) {
        }
    }

    public void drawPng(String name, Graphics g, int x, int y) {
        final String imgFile = "/images/" + name + ".png";
        try {
            g.drawImage(Image.createImage(imgFile), x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
        catch (Exception e) {
            System.out.println("Ooops .. Error reading file " + name);
        }
    }

    public void drawCenteredText(Graphics g, int x, int y, String text) {
        // Subtracts half the width at 6 pixels per character, the same step drawText advances by,
        // so "PLAY" starts 12 pixels left of x.
        drawText(g, x - ((text.length() * 6)) / 2, y, text);
    }

    public void drawCached(String name, Graphics g, int x, int y) {
        final int cacheNo = findSlot(name);
        if (cacheNo >= 0) {
            g.drawImage(images[cacheNo], x, y, Graphics.LEFT | Graphics.TOP);
            // lastWidth and lastHeight keep the drawn image's size for callers that place things
            // next to it.
            lastWidth = images[cacheNo].getWidth();
            lastHeight = images[cacheNo].getHeight();
        }
        else {
            System.out.println("Ooops .. Error reading file " + name);
        }
    }

    /**
     * Does nothing if the name is already cached. The name is stored only after the image loads,
     * so a failed load leaves the slot free.
     */
    public void cacheImage(String name) {
        if (findSlot(name) >= 0)
            return;

        int slot = findFreeSlot();
        String filename = "/images/" + name + ".png";
        try {
            images[slot] = Image.createImage(filename);
            imageNames[slot] = name;
        }
        catch (Exception e) {
        }
    }

    public void drawSmallNumber(Graphics g, int x, int y, int number) {
        String num = "";
        // 11 is drawn as a colon :
    if (number != 11) {
            num = number + "";
        }
        else {
            num = ":";
        }

        saveClip(g);
        for (int i = 0; i < num.length(); i++) {
            char c = num.charAt(i);
            // ':' follows '9' in character order, so it maps to glyph 10 of the 4-pixel-wide
            // numFont strip.
            if (c >= '0' && c <= ':') {                        // draw normal font
                int c2 = c - '0';
                restoreClip(g);
                g.setClip(x, y, 4, 7);
                g.drawImage(numFont, x-c2 * 4, y, Graphics.LEFT | Graphics.TOP);
            }
            x += 4;
        }
        restoreClip(g);
    }

    public void drawText(Graphics g, int x, int y, String text) {
        final char[] chars = text.toCharArray();

        saveClip(g);
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Only '0' to 'Z' have glyphs, and other characters just advance x. 'A' is index 17,
            // so the strip is drawn 119 pixels left. Cells are 7 pixels wide but the step is 6, so
            // neighbouring glyphs overlap by one column.
            if (c >= '0' && c <= 'Z') {                        // draw normal font
                int c2 = c - '0';
                restoreClip(g);
                g.setClip(x, y, 7, 7);
                g.drawImage(font, x-c2 * 7, y, Graphics.LEFT | Graphics.TOP);
            }
            x += 6;
        }
        restoreClip(g);
    }

    public int findFreeSlot() {
        for (int i = 0; i < 15; i++)
            if (imageNames[i].compareTo("") == 0)
                return i;

        return -1;
    }

    public int findSlot(String name) {
        for (int i = 0; i < 15; i++)
            if (name.compareTo(imageNames[i]) == 0)
                return i;

        return -1;
    }

    /**
     * Light top and left edges, with dark inner and black outer right and bottom edges, give a
     * raised look.
     */
    public void drawBevelBox(Graphics g, int x1, int y1, int width, int height) {
        g.setColor(0xd1c5b1);
        g.drawLine(x1, y1, x1 + width, y1);
        g.drawLine(x1, y1, x1, y1 + height);

        g.setColor(0x51432B);
        g.drawLine(x1 + width - 1, y1 + 1, x1 + width - 1, y1 + height - 1);
        g.drawLine(x1 + 2, y1 + height - 1, x1 + width - 2, y1 + height - 1);
        g.setColor(0);
        g.drawLine(x1 + width, y1, x1 + width, y1 + height);
        g.drawLine(x1 + 1, y1 + height, x1 + width - 1, y1 + height);
    }
    public void drawGradient(Graphics g, int x1, int y1, int width, int height, int top, int bottom){
              int start_r = (top & 0xff0000) >> 16;
              int start_g = (top & 0xff00) >> 8;
              int start_b = (top & 0xff);


          int end_r = (bottom & 0xff0000) >> 16;
          int end_g = (bottom & 0xff00) >> 8;
          int end_b = (bottom & 0xff);


          // Lines are drawn in pairs outward from the middle, so the top colour sits at the centre
          // and the bottom colour is approached at both edges. With height 20, row i=5 on either
          // side is halfway between the two colours. Heights under 2 draw nothing.
          int middle = y1 + height / 2;

          width--;
          for (int i = 0; i < height / 2; i++){
          g.setColor((start_r + ((end_r - start_r) * i / (height / 2))) << 16 | (start_g + ((end_g - start_g) * i / (height / 2))) << 8 | (start_b + ((end_b - start_b) * i / (height / 2))));
          g.drawLine(x1, middle + i, x1 + width, middle + i);
          g.drawLine(x1, middle - i, x1 + width, middle - i);
          }
      }



    public void drawPngNow(String name, Graphics g, int x, int y) {
        final String imgFile = "/images/" + name + ".png";
        try {
            g.drawImage(Image.createImage(imgFile), x, y, Graphics.TOP | Graphics.LEFT);
        }
        catch (Exception e) {
            System.out.println("Ooops .. Error reading file " + name);
        }
    }
    /**
     * Clearing the name frees the slot for findFreeSlot and cacheImage. Unknown or null names are
     * ignored.
     */
    public void evictImage(String name) {
        if (name == null)
            return;

        int slot = findSlot(name);
        if (slot == -1)
            return;

        imageNames[slot] = "";
        images[slot] = null;
        
        System.gc();
    }
}
