/*
 * Scores a position for player 1 by first following the moves that getPossibleKillerMoves reports,
 * and calls the wrapped heuristic only once none remain. Finished games score 1000000 minus the
 * depth, negated for a player 2 win. With one reported move, that move is followed directly. With
 * several, the value is taken as the max or min over their resulting positions, depending on whose
 * turn it is. Recursion runs evaluatePositionForPlayer1, then
 * doKillerMovesAndEvaluatePositionForPlayer1, then max or min, and back, with the depth one higher
 * at each level.
 */
package de.talvara.aiplugin;

public class KillerMoveAwareHeuristicDecorator implements Heuristic {
   /**
    * One row per search depth, each with room for six moves, so searchDepth must stay below 16 or
    * indexing the buffer throws.
    */
   final private Move[][] possibleKillerMovesBuffer = new Move[16][6];   
   
   final private AbstractHeuristic decoratedHeuristic;
   
   public KillerMoveAwareHeuristicDecorator(AbstractHeuristic heuristicToBeDecorated) {
      // Every slot gets a Move before any evaluation, so a row handed to getPossibleKillerMoves
      // never holds null.
      for (int i = 0; i < possibleKillerMovesBuffer.length; i++) {
         for (int j = 0; j < possibleKillerMovesBuffer[i].length; j++) {
            possibleKillerMovesBuffer[i][j] = new Move();
         }
      }
      decoratedHeuristic = heuristicToBeDecorated;
   }
   
   @Override
   public float evaluatePositionForPlayer1(int searchDepth, final Position position) {
      // Earlier wins score higher: a player 1 win seen at depth 2 gives 999998 and at depth 5
      // gives 999995.
      return position.gameResult == GameResult.PLAYER_1_HAS_WON ?  1000000 - searchDepth :
         position.gameResult == GameResult.PLAYER_2_HAS_WON ?  (1000000 - searchDepth) * -1 : 
            doKillerMovesAndEvaluatePositionForPlayer1(searchDepth, position);
   }  
   
   private float doKillerMovesAndEvaluatePositionForPlayer1(int searchDepth, final Position position) {
      // Each depth uses its own row, so the children evaluated at depth + 1 do not overwrite the
      // moves this level is still looping over.
      final Move[] possibleKillerMoves = possibleKillerMovesBuffer[searchDepth];
      final int n = position.getPossibleKillerMoves(possibleKillerMoves);
      return n == 0 ? decoratedHeuristic.evaluatePositionForPlayer1(position):
         n == 1 ? evaluatePositionForPlayer1(searchDepth + 1, possibleKillerMoves[0].after) :
         position.werIstDran == Player.PLAYER_1 ? max(searchDepth + 1, possibleKillerMoves, n) : 
            min(searchDepth + 1, possibleKillerMoves, n);         
   }
   
   private float max(final int searchDepthAfterMove, final Move[] possibleKillerMoves, final int n) {
      // Reached only when n is at least 2, so element 0 always exists as the starting value.
      float max = evaluatePositionForPlayer1(searchDepthAfterMove, possibleKillerMoves[0].after);
      for (int i = 1; i < n; i++) {
         final float temp = evaluatePositionForPlayer1(searchDepthAfterMove, possibleKillerMoves[i].after);
         if (temp > max) {
            max = temp;
         }
      }      
      return max;
   }
   
   private float min(final int searchDepthAfterMove, final Move[] possibleKillerMoves, final int n) {
      float min = evaluatePositionForPlayer1(searchDepthAfterMove, possibleKillerMoves[0].after);
      for (int i = 1; i < n; i++) {
         final float temp = evaluatePositionForPlayer1(searchDepthAfterMove, possibleKillerMoves[i].after);
         if (temp < min) {
            min = temp;
         }
      }      
      return min;
   }   
}
