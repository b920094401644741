package de.talvara.aiplugin;

/**
 * Subclasses score only unfinished positions, because finished games are handled here.
 */
public abstract class AbstractHeuristic implements Heuristic {

    @Override
    public final float evaluatePositionForPlayer1(int searchDepth, Position position) {
        // A win scores 1000000 minus depth, e.g. 999997 at depth 3, so a quicker win rates higher.
        // DRAW falls through to the positional score.
        return position.gameResult == GameResult.PLAYER_1_HAS_WON
            ? 1000000 - searchDepth
            : position.gameResult == GameResult.PLAYER_2_HAS_WON
            ? (1000000 - searchDepth) * -1
            : evaluatePositionForPlayer1(position);
    }

    /**
     * Ein Wert größer als {@code 0} bedeutet einen Vorteil für Spieler 1, und zwar um so mehr, je größer der Wert ist.
     * Ein Wert kleiner als {@code 0} bedeutet einen Vorteil für Spieler 2, auch hier wieder: um so mehr, je weiter unter {@code 0} der Wert liegt.
     * Ein Wert von {@code 0} bedeutet, dass das Spiel ausgeglichen steht.
     *
     * @param position die Spiel-Position, welche bewertet werden soll
     * @return größer als {@code 0}, wenn Spieler 1 einen Vorteil hat, kleiner als {@code 0}, wenn Spieler 2 einen
     * Vorteil hat.
     */
    protected abstract float evaluatePositionForPlayer1(Position position);

}
