/*
 * Checks CardDeck's rules directly, without the emulator: which cards play onto a pile, that a
 * deal turns all 52 cards once, and when no move is left.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CardDeckTest {
    @Test
    public void aCardFitsOneAboveOrOneBelowAndKingMeetsAce() {
        CardDeck deck = new CardDeck();
        // Card bytes are suit << 4 | rank; only the rank counts, one up or one down, with king and
        // ace next to each other.
        deck.layout[0] = 5;
        deck.topCard = 0x14;
        assertTrue(deck.canPlayOn(0));
        deck.topCard = 0x26;
        assertTrue(deck.canPlayOn(0));
        deck.topCard = 5;
        assertFalse(deck.canPlayOn(0));
        deck.topCard = 7;
        assertFalse(deck.canPlayOn(0));
        deck.layout[0] = 13;
        deck.topCard = 0x31;
        assertTrue(deck.canPlayOn(0));
        deck.layout[0] = 1;
        deck.topCard = 13;
        assertTrue(deck.canPlayOn(0));
    }

    @Test
    public void aDealPlaysEachOfTheFiftyTwoCardsOnceAndIsWonWhenSixPilesAreEmpty() {
        CardDeck deck = new CardDeck();
        deck.deal();
        Set<Byte> played = new HashSet<Byte>();
        // One stock card, then four from each of the six piles, then the other 27 stock cards: 1 +
        // 24 + 27 = 52 distinct cards.
        deck.takeTop(6);
        played.add(deck.topCard);
        for (int p = 0; p < 6; p++) {
            assertFalse(deck.isWon());
            for (int i = 0; i < 4; i++) {
                deck.takeTop(p);
                played.add(deck.topCard);
            }
        }
        assertTrue(deck.isWon());
        for (int i = 1; i < 28; i++) {
            deck.takeTop(6);
            played.add(deck.topCard);
        }
        assertEquals(52, played.size());
        for (int s = 0; s < 4; s++)
            for (int r = 1; r <= 13; r++)
                assertTrue(played.contains((byte) ((s << 4) | r)));
    }

    @Test
    public void blockedWhenNoPileThatHoldsCardsFits() {
        CardDeck deck = new CardDeck();
        // Every pile top is a 5 and the discard is a 10, so nothing fits.
        for (int i = 0; i < 24; i++)
            deck.layout[i] = 5;
        deck.topCard = 10;
        assertTrue(deck.isBlocked());
        // layout[9] is pile 2's second card, exposed by setting its depth to 1; a 9 fits the 10.
        deck.layout[9] = 9;
        deck.pileDepth[2] = 1;
        assertFalse(deck.isBlocked());
        // A 4 would fit the fives, but empty piles do not count.
        deck.topCard = 4;
        deck.pileDepth[0] = 4;
        deck.pileDepth[1] = 4;
        deck.pileDepth[2] = 4;
        deck.pileDepth[3] = 4;
        deck.pileDepth[4] = 4;
        deck.pileDepth[5] = 4;
        assertTrue(deck.isBlocked());
    }
}
