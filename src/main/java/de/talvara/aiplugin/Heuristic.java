package de.talvara.aiplugin;

/**
 * Scores are always from player 1's view, whoever is to move, and negamax flips them with the
 * mover's color. Win scores must keep falling with depth so that an earlier win beats a later one.
 */
public interface Heuristic {

    /**
     * Ein Wert größer als {@code 0} bedeutet einen Vorteil für Spieler 1, und zwar um so mehr, je größer der Wert ist.
     * Ein Wert kleiner als {@code 0} bedeutet einen Vorteil für Spieler 2, auch hier wieder: um so mehr, je weiter unter {@code 0} der Wert liegt.
     * Ein Wert von {@code 0} bedeutet, dass das Spiel ausgeglichen steht.
     *
     * Bei einer konkreten Bewertung sind Sieg oder Niederlage direkt in der aktuellen Suchtiefe immer
     * noch positiver / negativer. So wird ein früherer Sieg einem späteren vorgezogen.
     *
     * @param searchDepth die aktuelle Suchtiefe in Zügen; der Wert erhöht sich mit jedem weiteren Zug.
     *                    Der übergebende Wert für {@code searchDepth} wird direkt als Parameter für eine Verminderung
     *                    des Ergebnisses genutzt, z.B.: {@code 1000000 - searchDepth} für einen Sieg von Spieler 1
     *                    oder {@code (1000000 - searchDepth) * -1} für einen Sieg von Spieler 2 ({@code 1000000}
     *                    kann als "Unendlich" angesehen werden)
     * @param position die Spiel-Position, welche bewertet werden soll
     * @return größer als {@code 0}, wenn Spieler 1 einen Vorteil hat, kleiner als {@code 0}, wenn Spieler 2 einen
     * Vorteil hat.
     */
    float evaluatePositionForPlayer1(int searchDepth, Position position);

}
