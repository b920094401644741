package de.talvara.aiplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class KI3Test {

    /**
     * The replies as sorted "vonFeld>nachFeld" pairs.
     */
    static TreeSet<String> replies(int level, Position position) throws InterruptedException {
        KI3 ki = new KI3();
        ki.setLevel(level);
        List<Move> moves = ki.getPossibleReplies(position);
        TreeSet<String> pairs = new TreeSet<>();
        for (Move move : moves) {
            pairs.add(move.vonFeld() + ">" + move.nachFeld());
        }
        return pairs;
    }

    @Test
    public void takesAWinInOneMoveAndReturnsEveryEquallyRatedOne() throws Exception {
        // Red scissors on 6 wins by stepping onto 1, 2 or 3.
        Position position = Position.fromString(".....a..........h....... (PLAYER_1 ist dran)");
        assertEquals("[6>1, 6>2, 6>3]", replies(3, position).toString());
    }

    @Test
    public void levelsTwoToSevenSeeTheRecaptureThatLevelOneMisses() throws Exception {
        // Blue stone on 11 threatens red scissors on 16. Red paper to 15 guards it: should the
        // stone take, the paper takes the last blue piece, a capture after the horizon of depth 2
        // that only the killer-move decorator follows. Level 1 runs away instead.
        Position position = Position.fromString("..........f....a...c.... (PLAYER_1 ist dran)");
        assertEquals("[16>19]", replies(1, position).toString());
        for (int level = 2; level <= 7; level++) {
            assertEquals("level " + level, "[20>15]", replies(level, position).toString());
        }
    }

    @Test
    public void setLevelRefusesLevelsOutsideOneToSeven() {
        KI3 ki = new KI3();
        assertThrows(IllegalArgumentException.class, () -> ki.setLevel(0));
        assertThrows(IllegalArgumentException.class, () -> ki.setLevel(8));
    }

    @Test
    public void killerMoveDecoratorFollowsAChainOfCaptures() {
        DynamischeSteinBewertungHeuristic plain = new DynamischeSteinBewertungHeuristic();
        KillerMoveAwareHeuristicDecorator decorator = new KillerMoveAwareHeuristicDecorator(plain);
        // Red stone takes blue scissors on 6, blue paper takes it back, then nobody can take.
        Position chain = Position.fromString(".g.h.e...b.............d (PLAYER_1 ist dran)");
        Position end = Position.fromString("...h.g.................d (PLAYER_1 ist dran)");
        assertEquals(plain.evaluatePositionForPlayer1(end), decorator.evaluatePositionForPlayer1(2, chain), 0f);
        // Without the red well the recapture takes red's last piece: blue wins at depth 4.
        Position lost = Position.fromString(".g.h.e...b.............. (PLAYER_1 ist dran)");
        assertEquals(-999996f, decorator.evaluatePositionForPlayer1(2, lost), 0f);
    }
}
