/*
 * Tests Position's move generation, captures, wins and conversions on small boards with squares
 * 1..24 in rows of four. The helpers build boards from piece letters, supply fresh Move arrays for
 * getPossibleMoves and getPossibleKillerMoves, which fill them and return a count, and work out
 * neighbours without using Position; MoveTest uses move and adjacent too.
 */
package de.talvara.aiplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;

import org.junit.Test;

public class PositionTest {

    /**
     * A board of 24 squares with each piece letter on the square that follows it.
     */
    static String board(Object... pieceThenSquare) {
        // Square n is index n - 1.
        char[] squares = "........................".toCharArray();
        for (int i = 0; i < pieceThenSquare.length; i += 2) {
            // Arguments alternate Character then Integer; another order fails with a
            // ClassCastException.
            squares[(Integer) pieceThenSquare[i + 1] - 1] = (Character) pieceThenSquare[i];
        }
        return new String(squares);
    }

    static Move[] buffer() {
        // New Move objects on each call, so moves returned from one position are not overwritten
        // by a later call.
        Move[] moves = new Move[32];
        for (int i = 0; i < moves.length; i++) {
            moves[i] = new Move();
        }
        return moves;
    }

    /**
     * The legal move from one square to another, or null.
     */
    static Move move(Position position, int vonFeld, int nachFeld) {
        Move[] moves = buffer();
        int n = position.getPossibleMoves(moves);
        for (int i = 0; i < n; i++) {
            if (moves[i].vonFeld() == vonFeld && moves[i].nachFeld() == nachFeld) {
                return moves[i];
            }
        }
        // Also null for a capture the piece is not allowed to make, since no such move is
        // generated.
        return null;
    }

    static boolean adjacent(int feld, int other) {
        // Row and column come from (n - 1) / 4 and (n - 1) % 4; e.g. 4 and 5 differ by one but sit
        // in column 3 of row 0 and column 0 of row 1, so they are not adjacent.
        int rows = Math.abs((feld - 1) / 4 - (other - 1) / 4);
        int columns = Math.abs((feld - 1) % 4 - (other - 1) % 4);
        return feld != other && rows <= 1 && columns <= 1;
    }

    @Test
    public void aPieceStepsToEachNeighbourSquare() {
        for (int feld = 1; feld <= 24; feld++) {
            // The other side's piece stands at least two rows away.
            int far = feld <= 12 ? 24 : 1;
            TreeSet<Integer> expected = new TreeSet<>();
            for (int nachFeld = 1; nachFeld <= 24; nachFeld++) {
                if (adjacent(feld, nachFeld)) {
                    expected.add(nachFeld);
                }
            }
            // Red is placed only from 5 and blue only up to 20; stepping onto squares 1 and 24
            // ends the game, as the win test below shows.
            if (feld >= 5) {
                // Expected targets are every neighbour, backward and diagonal ones included.
                assertEquals("red from " + feld, expected, targets(Position.fromString(board('a', feld, 'h', far) + " (PLAYER_1 ist dran)")));
            }
            if (feld <= 20) {
                assertEquals("blue from " + feld, expected, targets(Position.fromString(board('h', feld, 'a', far) + " (PLAYER_2 ist dran)")));
            }
        }
    }

    private static TreeSet<Integer> targets(Position position) {
        Move[] moves = buffer();
        int n = position.getPossibleMoves(moves);
        TreeSet<Integer> targets = new TreeSet<>();
        for (int i = 0; i < n; i++) {
            targets.add(moves[i].nachFeld());
        }
        return targets;
    }

    @Test
    public void eachPieceTakesOnlyWhatItBeats() {
        // Scissors takes paper, stone takes scissors, paper takes stone and well, well takes
        // scissors and stone; a..d are red, e..h blue, in that order.
        String beats = "ag be cf ch de df ec fa gb gd ha hb";
        for (char mover = 'a'; mover <= 'h'; mover++) {
            String toMove = mover < 'e' ? " (PLAYER_1 ist dran)" : " (PLAYER_2 ist dran)";
            String won = mover < 'e' ? " (PLAYER_1 hat gewonnen)" : " (PLAYER_2 hat gewonnen)";
            for (char other = 'a'; other <= 'h'; other++) {
                if (other == mover) {
                    continue;
                }
                // 6 is directly above 10 (offset -4), so 10 to 6 is the step under test.
                Position position = Position.fromString(board(mover, 10, other, 6) + toMove);
                Move capture = move(position, 10, 6);
                boolean takes = beats.contains("" + mover + other);
                // A piece cannot step onto one it does not beat, own-side pieces included: the
                // move is missing, not just rated low.
                assertEquals(mover + " onto " + other, takes, capture != null);
                // Counts captures only, so the mover's plain steps do not add to it.
                assertEquals(mover + " takes " + other, takes ? 1 : 0, position.getPossibleKillerMoves(buffer()));
                if (takes) {
                    assertTrue(capture.isKillerMove);
                    // Taking the other side's only piece wins.
                    assertEquals(Position.fromString(board(mover, 6) + won), capture.after);
                }
            }
        }
    }

    @Test
    public void aSideWinsOnTheOtherBaseRowAndAFinishedGameListsNoMoves() {
        for (char piece = 'a'; piece <= 'd'; piece++) {
            Position red = Position.fromString(board(piece, 5, 'h', 20) + " (PLAYER_1 ist dran)");
            // Any red piece stepping 5 to 1 wins, while 5 to 9 leaves the game open.
            assertEquals(GameResult.PLAYER_1_HAS_WON, move(red, 5, 1).after.gameResult);
            assertNull(move(red, 5, 9).after.gameResult);
            Position blue = Position.fromString(board('a', 5, (char) (piece + 4), 20) + " (PLAYER_2 ist dran)");
            assertEquals(GameResult.PLAYER_2_HAS_WON, move(blue, 20, 24).after.gameResult);
            assertNull(move(blue, 20, 16).after.gameResult);
        }
        Position won = Position.fromString(board('a', 1, 'h', 20) + " (PLAYER_1 hat gewonnen)");
        // Once the game has a result, both generators refuse to run.
        assertThrows(IllegalStateException.class, () -> won.getPossibleMoves(buffer()));
        assertThrows(IllegalStateException.class, () -> won.getPossibleKillerMoves(buffer()));
        // A capture that leaves the other side a piece hands the move over.
        Position capture = Position.fromString(board('b', 10, 'e', 6, 'f', 1) + " (PLAYER_1 ist dran)");
        assertEquals(Position.fromString(board('b', 6, 'f', 1) + " (PLAYER_2 ist dran)"), move(capture, 10, 6).after);
    }

    @Test
    public void startPositionInEveryForm() {
        Position start = Position.startPosition();
        // Position's own long form, a different number from the packed start position AIPluginTest
        // sends to the plug-in.
        assertEquals(0x1615171803040221L, start.toLong());
        assertEquals("hgef\n....\n....\n....\n....\nbacd (PLAYER_1 ist dran)", start.toString());
        assertEquals(start, Position.fromString(start.toString()));
        assertEquals(start, Position.fromLong(start.toLong()));
        assertEquals(10, start.getPossibleMoves(buffer()));
        Position drawn = Position.fromString(board('a', 13, 'h', 12) + " (unentschieden)");
        // The suffix "(unentschieden)" gives GameResult.DRAW, and toString writes it back.
        assertEquals(GameResult.DRAW, drawn.gameResult);
        assertEquals(drawn, Position.fromString(drawn.toString()));
    }

    @Test
    public void wrongSuffixOrFlagBitsAreRefused() {
        // The 0x60 bits are cleared, so each assertion below sets them itself.
        long squares = Position.startPosition().toLong() & ~0x60L;
        assertThrows(IllegalArgumentException.class, () -> Position.fromString(board('a', 13, 'h', 12) + " (PLAYER_3 ist dran)"));
        // Refused: neither 0x60 bit, both of them, and neither with 0x6000 added.
        assertThrows(IllegalArgumentException.class, () -> Position.fromLong(squares));
        assertThrows(IllegalArgumentException.class, () -> Position.fromLong(squares | 0x60L));
        assertThrows(IllegalArgumentException.class, () -> Position.fromLong(squares | 0x6000L));
    }
}
