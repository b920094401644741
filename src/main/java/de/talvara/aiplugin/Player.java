/*
 * Represents the two players. Each player gives a sign for scores (+1 or -1), its opponent, and
 * the Position bit mask for that player's turn.
 */
package de.talvara.aiplugin;

public enum Player {
   PLAYER_1 {
      public float color() {
         return 1f;
      }

      public Player other() {
         return PLAYER_2;
      }
      
      public long bitMask() {
         return Position.PLAYER_1_IST_DRAN_BIT_MASK;
      }
   },
   
   PLAYER_2 {
      public float color() {
         return -1f;
      }

      public Player other() {
         return PLAYER_1;
      }
      
      public long bitMask() {
         return Position.PLAYER_2_IST_DRAN_BIT_MASK;
      }
   };
   
   public abstract float color();
   public abstract Player other();
   public abstract long bitMask();
}
