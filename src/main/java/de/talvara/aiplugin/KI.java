/*
 * Engine contract: the best replies to a position, possibly ending in InterruptedException.
 */
package de.talvara.aiplugin;

import java.util.List;

public interface KI {

    List<Move> getPossibleReplies(Position position) throws InterruptedException;

}
