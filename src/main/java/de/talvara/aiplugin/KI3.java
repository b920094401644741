package de.talvara.aiplugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * iterative vertiefende Analysetiefe und Variante des Negamax-Algorithmus
 */
public class KI3 implements KI {

    /**
     * Static, so it is shared by every instance and thread. It is keyed by position.toLong() and
     * holds the best move's index in getPossibleMoves order. Insertion order means the oldest
     * insert is evicted first, and the map stays below 50000 entries.
     */
    static Map<Long, Integer> BEST_MOVES_CACHE = new LinkedHashMap<Long, Integer>(50000, 1f) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Integer> eldest) {
            return size() >= 50000;
        }
    };

    Heuristic heuristic;

    int maxSearchDepth;

    /**
     * Each search takes a fresh id. Any later increment makes the running search throw at its next
     * leaf.
     */
    AtomicLong counter = new AtomicLong(0);

    private int level;

    private final Move[][] possibleMovesBuffer;

    public KI3() {
        // There is one 32-slot move list per depth 0..7, so a position may have at most 32 moves.
        // Returned moves are buffer-0 slots and are overwritten by the next search.
        possibleMovesBuffer = new Move[8][32];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 32; j++) {
                possibleMovesBuffer[i][j] = new Move();
            }
        }
    }

    void setLevel(int level) {
        if (level < 1 || level > 7) {
            throw new IllegalArgumentException("Invalid method parameter level: " + level);
        }
        // level starts at 0, so the first call always builds a heuristic. Level 1 searches to
        // depth 2 without the killer-move decorator.
        if (level != this.level) {
            if (level == 1) {
                this.heuristic = new DynamischeSteinBewertungHeuristic();
                this.maxSearchDepth = 2;
            } else {
                this.heuristic = new KillerMoveAwareHeuristicDecorator(new DynamischeSteinBewertungHeuristic());
                this.maxSearchDepth = level;
            }
            this.level = level;
        }
    }

    @Override
    public List<Move> getPossibleReplies(Position position) throws InterruptedException {
        long id = counter.incrementAndGet();
        assert position.gameResult == null;
        int maxSearchDepthBackup = this.maxSearchDepth;
        try {
            // Iterative deepening: depths 3 up to max-1 only fill the cache for move ordering, and
            // their results are dropped. For example, level 6 searches 3, 4, 5, then 6. Levels up
            // to 3 skip this loop.
            for (int i = 3; i < maxSearchDepthBackup; i++) {
                this.maxSearchDepth = i;
                findBestMoves(id, position);
            }
        } finally {
            // Restored even on interruption so that the next search uses the full depth.
            this.maxSearchDepth = maxSearchDepthBackup;
        }
        return findBestMoves(id, position);
    }

    private List<Move> findBestMoves(long id, Position position) throws InterruptedException {
        // The root never narrows the window, so equal scores stay exact and every tied best move
        // is kept.
        float alpha = Float.NEGATIVE_INFINITY;
        float beta = Float.POSITIVE_INFINITY;

        Move[] possibleMoves = possibleMovesBuffer[0];
        int numPossibleMoves = position.getPossibleMoves(possibleMoves);

        Move move = possibleMoves[0];

        float bestEvaluation = -negamax(id, 1, move.after, alpha, beta);
        List<Move> bestMoves = new ArrayList<>();

        bestMoves.add(move);
        for (int i = 1; i < numPossibleMoves; i++) {
            move = possibleMoves[i];
            float evaluation = -negamax(id, 1, move.after, alpha, beta);
            if (evaluation > bestEvaluation) {
                bestEvaluation = evaluation;
                bestMoves.clear();
                bestMoves.add(move);
            } else if (evaluation == bestEvaluation) {
                bestMoves.add(move);
            }
        }

        if (bestMoves.isEmpty()) {
            throw new RuntimeException("bestMoves.isEmpty() -- position:\n" + position);
        }

        return bestMoves;
    }

    /**
     * Perform a negamax search for the most valuable move for the player that's turn it is.
     *
     * @param  position the position to evaluate
     * @param  searchDepth the current depth of the search. Initially, this method
     * will be called with a value of 1.
     * @param  alpha the highest score that has been found so far, for the player
     * that's turn it is at a parent node. Initially, this is negative infinity.
     * @param  beta the lowest score that has been found so far, for the opponent
     * of the player that's turn it is at a parent position. Initially, this is
     * positive infinity.
     * @return the score of the most valuable move for the player that's
     * turn it is, from the perspective of that player.
     */
    private float negamax(long id, final int searchDepth, final Position position, final float alpha, final float beta) throws InterruptedException {
        float bestEvaluation;
        if (position.gameResult == GameResult.PLAYER_1_HAS_WON) {
            bestEvaluation = Player.PLAYER_2.color() * heuristic.evaluatePositionForPlayer1(searchDepth, position);
        } else if (position.gameResult == GameResult.PLAYER_2_HAS_WON) {
            bestEvaluation = Player.PLAYER_1.color() * heuristic.evaluatePositionForPlayer1(searchDepth, position);
        } else if (searchDepth >= maxSearchDepth) {
            // Cancellation is checked only at the depth limit.
            long temp = counter.longValue();
            if (id != temp) {
                throw new InterruptedException("id: " + id + ", counter: " + temp);
            }
            bestEvaluation = position.werIstDran.color() * heuristic.evaluatePositionForPlayer1(searchDepth, position);
        } else {
            Move[] possibleMoves = possibleMovesBuffer[searchDepth];
            int numPossibleMoves = position.getPossibleMoves(possibleMoves);
            Move firstMove = possibleMoves[0];
            // Searching the cached best move first improves cutoffs. Only after and isKillerMove
            // are swapped, so indices keep getPossibleMoves order and slot cachedBestIndex now
            // holds the original first move.
            Integer cachedBestIndex = BEST_MOVES_CACHE.get(position.toLong());
            if (cachedBestIndex != null) {
                Move bestMove = possibleMoves[cachedBestIndex.intValue()];
                Position tempPosition = firstMove.after;
                boolean tempIsKillerMove = firstMove.isKillerMove;
                firstMove.after = bestMove.after;
                firstMove.isKillerMove = bestMove.isKillerMove;
                bestMove.after = tempPosition;
                bestMove.isKillerMove = tempIsKillerMove;
            }
            bestEvaluation = -negamax(id, searchDepth + 1, firstMove.after, -beta, -alpha);
            float max = Math.max(alpha, bestEvaluation);
            if (!(max >= beta)) {
                for (int i = 1; i < numPossibleMoves; i++) {
                    final Move move = possibleMoves[i];
                    final float evaluation = -negamax(id, searchDepth + 1, move.after, -beta, -max);
                    if (evaluation > bestEvaluation) {
                        bestEvaluation = evaluation;
                        if (cachedBestIndex == null) {
                            BEST_MOVES_CACHE.put(position.toLong(), i);
                        } else if (cachedBestIndex.intValue() == i) {
                            BEST_MOVES_CACHE.remove(position.toLong());
                        } else {
                            BEST_MOVES_CACHE.put(position.toLong(), i);
                        }
                    }
                    max = Math.max(max, evaluation);
                    if (max >= beta) {
                        break;
                    }
                }
            }
        }
        return bestEvaluation;
    }

    public void stopCalculateReply() {
        counter.incrementAndGet();
    }
}
