/*
 * Scores a non-final position for player 1 as a sum over the fields a to h. Each field's value is
 * bucketed in fours to index a weight table: red fields a to d read the rot table and blue fields
 * e to h the blau table. Each weight is scaled by 1.5 when certain opposing fields are 0.
 */
package de.talvara.aiplugin;

/**
 * Eine Heuristik, die in jeder Funktion {@link #evaluatePositionForPlayer1(Position)} eine andere Bewertung der sich darauf befindlichen Steine vornimmt,
 * je nach Position der Steine.
 */
public class DynamischeSteinBewertungHeuristic extends AbstractHeuristic {

    /**
     * Index (v + 3) / 4 maps 0 to 0, 1..4 to 1, and so on up to 21..24 to 6; a NaN entry makes the
     * whole sum NaN.
     */
    private static final float[] WERT_DISTANCE_ROT = { -100, Float.NaN, 16, 8, 4, 2, 1 };
    private static final float[] WERT_DISTANCE_BLAU = { 100, -1, -2, -4, -8, -16, Float.NaN };

    @Override
    protected float evaluatePositionForPlayer1(Position position) {
        float evaluation = 0;

        // rot
        evaluation += faktorScherePlayer1(position) * WERT_DISTANCE_ROT[(position.a + 3) / 4];
        evaluation += faktorSteinPlayer1(position) * WERT_DISTANCE_ROT[(position.b + 3) / 4];
        evaluation += faktorPapierPlayer1(position) * WERT_DISTANCE_ROT[(position.c + 3) / 4];
        evaluation += faktorBrunnenPlayer1(position) * WERT_DISTANCE_ROT[(position.d + 3) / 4];

        // blau
        evaluation += faktorScherePlayer2(position) * WERT_DISTANCE_BLAU[(position.e + 3) / 4];
        evaluation += faktorSteinPlayer2(position) * WERT_DISTANCE_BLAU[(position.f + 3) / 4];
        evaluation += faktorPapierPlayer2(position) * WERT_DISTANCE_BLAU[(position.g + 3) / 4];
        evaluation += faktorBrunnenPlayer2(position) * WERT_DISTANCE_BLAU[(position.h + 3) / 4];

        return evaluation;
    }

    /**
     * Returns 1.5 only when both f and h are 0, otherwise 1; the other factor methods follow the
     * same rule with their own fields.
     */
    private float faktorScherePlayer1(Position position) {
        return position.f == 0 && position.h == 0 ? 1.5f : 1;
    }

    private float faktorSteinPlayer1(Position position) {
        return position.g == 0 && position.h == 0 ? 1.5f : 1;
    }

    private float faktorPapierPlayer1(Position position) {
        return position.e == 0 ? 1.5f : 1;
    }

    private float faktorBrunnenPlayer1(Position position) {
        return position.g == 0 ? 1.5f : 1;
    }

    private float faktorScherePlayer2(Position position) {
        return position.b == 0 && position.d == 0 ? 1.5f : 1;
    }

    private float faktorSteinPlayer2(Position position) {
        return position.c == 0 && position.d == 0 ? 1.5f : 1;
    }

    private float faktorPapierPlayer2(Position position) {
        return position.a == 0 ? 1.5f : 1;
    }

    private float faktorBrunnenPlayer2(Position position) {
        return position.c == 0 ? 1.5f : 1;
    }

}
