/*
 * Checks Move's square accessors, its side-by-side before/after printout, and that
 * Move.getDirection with MoveDirection.fromByte names each neighbour's direction by its square
 * offset.
 */
package de.talvara.aiplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoveTest {

    @Test
    public void aMoveNamesItsSquaresAndShowsBothBoards() {
        Move move = PositionTest.move(Position.startPosition(), 22, 17);
        assertEquals(22, move.vonFeld());
        assertEquals(17, move.nachFeld());
        // 22 to 17 is one row up and one column left, offset -5.
        assertEquals(MoveDirection.NORTH_WEST, MoveDirection.fromByte(Move.getDirection(22, 17)));
        assertEquals("hgef    hgef\n"
            + "....    ....\n"
            + ".... => ....\n"
            + "....    ....\n"
            + "....    a...\n"
            + "bacd    b.cd (PLAYER_2 ist dran)", move.toString());
    }

    @Test
    public void everyNeighbourLiesInTheDirectionOfItsOffset() {
        for (int vonFeld = 1; vonFeld <= 24; vonFeld++) {
            for (int nachFeld = 1; nachFeld <= 24; nachFeld++) {
                if (PositionTest.adjacent(vonFeld, nachFeld)) {
                    MoveDirection direction = MoveDirection.fromByte(Move.getDirection(vonFeld, nachFeld));
                    // Squares run four to a row, so offsets are ±1, ±3, ±4 or ±5; e.g. 10 to 6
                    // gives -4.
                    assertEquals(vonFeld + ">" + nachFeld, nachFeld - vonFeld, direction.offset);
                }
            }
        }
    }
}
