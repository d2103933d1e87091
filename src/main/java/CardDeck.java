/*
 * Encodes each of 52 cards as a byte with the suit (0 to 3) in the high nibble and the rank (1 to
 * 13) in the low nibble, and deals them in random order into layout. Play reads layout as piles of
 * pileStride consecutive slots. pileDepth counts the cards already taken from each pile. takeTop
 * moves a pile's next card into topCard, canPlayOn compares a pile's next card with topCard, and
 * isWon and isBlocked scan the first pileCount piles.
 */
import java.util.Random;

public class CardDeck {
    public int pileStride = 4;
    public int pileCount = 6;
    public byte[] pool = new byte[52];
    public byte[] layout = new byte[52];
    public byte topCard;
    public byte[] pileDepth = new byte[7];
    
    public void clearLayout() {
        for (int i = 0; i < 52; i++) {
            layout[i] = 0;
        }
    }
    
    public byte rankAt(int layoutSlot) {
        return (byte) (layout[layoutSlot] & 0xF);
    }
    
    /**
     * Fills pool in suit order: i=0 gives 0x01, and i=13 starts suit 1 and gives 0x11. No card
     * encodes to 0, which drawFromPool relies on to mark used entries.
     */
    public void initPool() {
        int s = -1;
        int r = 0;
        for (int i = 0; i < 52; i++) {
            if (i % 13 == 0) {
                s++;
                r = 0;
            }
            r++;

            pool[i] = (byte) ((s << 4) | r);
        }

        for (int i = 0; i < pileDepth.length; i++) {
            pileDepth[i] = 0;
        }
    }
    
    public boolean canPlayOn(int pile) {
        boolean can = false;
        int targetSlot = (pile * pileStride) + pileDepth[pile];
        byte rank = rankAt(targetSlot);
        // Ranks wrap, so 13 and 1 count as neighbours: a pile card of 13 matches a topCard of rank
        // 1 or 12.
        if ((rank == 13 ? 1 : rank + 1) == (topCard & 0xF)) {
            can = true;
        }
        else if ((rank == 1 ? 13 : rank - 1) == (topCard & 0xF)) {
            can = true;
        }
        return can;
    }
    
    public void deal() {
        clearLayout();
        initPool();
        for (int i = 0; i < 52; i++) {
            layout[i] = drawFromPool();
        }
    }
    
    public boolean isWon() {
        boolean won = true;

        for (int i = 0; i < this.pileCount; i++) {
            if (pileDepth[i] != pileStride) {
                won = false;
                break;
            }
        }
        return won;
    }
    
    public byte drawFromPool() {
        Random r = new Random();
        int idx = 0;
        // Retries random indices until it hits a nonzero entry, then zeroes that entry, so each
        // card is drawn once after initPool.
        while (pool[(idx = Math.abs(r.nextInt() % 52))] == 0)
            ;
        byte value = pool[idx];
        pool[idx] = 0;
        return value;
    }
    
    public byte suitAt(int layoutSlot) {
        return (byte) (layout[layoutSlot] >> 4);
    }
    
    public boolean isBlocked() {
        boolean blocked = true;

        for (int i = 0; i < this.pileCount; i++) {
            if (canPlayOn(i) && pileDepth[i] != pileStride) {
                blocked = false;
                break;
            }
        }
        return blocked;
    }
    
    public void takeTop(int pile) {
        topCard = layout[(pile * pileStride) + pileDepth[pile]];
        pileDepth[pile]++;
    }
}
