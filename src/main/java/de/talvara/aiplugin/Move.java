/*
 * Holds one move as a pair of positions, with equality and hashing based on both. vonFeld and
 * nachFeld find the moved piece by comparing fields a to h of before and after. The static
 * DIRECTIONS table, built once from the board edge tests, maps a pair of field numbers to a
 * MoveDirection ordinal, or to -1 if the fields are not adjacent.
 */
package de.talvara.aiplugin;

public class Move {
   public boolean isKillerMove;
   public final Position before = new Position();
   public Position after = new Position();
   
   /**
    * Row 0 is null because fields are numbered from 1. For example, row 6 maps target 1 to
    * NORTH_WEST (ordinal 7), target 7 to EAST (ordinal 2) and target 11 to SOUTH_EAST (ordinal 3).
    */
   final private static byte[][] DIRECTIONS = {null, getDirectionsArrayVonFeld(1),  getDirectionsArrayVonFeld(2),  getDirectionsArrayVonFeld(3),  getDirectionsArrayVonFeld(4),  getDirectionsArrayVonFeld(5),  getDirectionsArrayVonFeld(6),  getDirectionsArrayVonFeld(7),  getDirectionsArrayVonFeld(8),   
                                                                                 getDirectionsArrayVonFeld(9), getDirectionsArrayVonFeld(10), getDirectionsArrayVonFeld(11), getDirectionsArrayVonFeld(12), getDirectionsArrayVonFeld(13), getDirectionsArrayVonFeld(14), getDirectionsArrayVonFeld(15), getDirectionsArrayVonFeld(16),
                                                                                getDirectionsArrayVonFeld(17), getDirectionsArrayVonFeld(18), getDirectionsArrayVonFeld(19),  getDirectionsArrayVonFeld(20), getDirectionsArrayVonFeld(21), getDirectionsArrayVonFeld(22), getDirectionsArrayVonFeld(23), getDirectionsArrayVonFeld(24)};   
   
   public static byte getDirection(int vonFeld, int nachFeld) {
      assert(vonFeld >= 1 && vonFeld <= 24);
      assert(nachFeld >= 1 && nachFeld <= 24);
      // A pair that is not adjacent holds -1. That fails the assertion only when assertions are
      // enabled; otherwise -1 is returned.
      final byte direction = DIRECTIONS[vonFeld][nachFeld];
      assert(direction >= 0 && direction <= 7);
      return direction;
   }
   
   @Override
   public int hashCode() {
      // Built from the same two positions that equals compares, so equal moves always get equal
      // hashes.
      return before.hashCode() << 4 ^ after.hashCode();
   }
   
   @Override
   public boolean equals(Object obj) {
      boolean result = false;
      if (obj instanceof Move) {
         final Move other = (Move) obj;
         if (this.before.equals(other.before) && this.after.equals(other.after)) {
            result = true;
         }
      }
      return result;
   }
   
   @Override
   public String toString() {
      final String s1 = before.toString();
      final String s2 = after.toString();
      // Takes each 4-character row of before, skipping the character after it, and appends the
      // matching row of after with its trailing character. This prints the two boards side by side
      // over six rows, with " => " on the third row. Both strings must be long enough for these
      // offsets, or substring throws.
      return s1.substring(0, 4) + "    " + s2.substring(0, 5) +
              s1.substring(5, 9) + "    " + s2.substring(5, 10) +
              s1.substring(10, 14) + " => " + s2.substring(10, 15) +
              s1.substring(15, 19) + "    " + s2.substring(15, 20) + 
              s1.substring(20, 24) + "    " + s2.substring(20, 25) +
              s1.substring(25, 29) + "    " + s2.substring(25);
   }   
   
   public int vonFeld() {
      // Checks a to h in order and returns the before value of the first field that changed to a
      // positive value. If several fields changed, the earliest letter wins.
      if (before.a != after.a && after.a > 0) {
         return before.a;
      } else if (before.b != after.b && after.b > 0) {
         return before.b;
      } else if (before.c != after.c && after.c > 0) {
         return before.c;
      } else if (before.d != after.d && after.d > 0) {
         return before.d;
      } else if (before.e != after.e && after.e > 0) {
         return before.e;
      } else if (before.f != after.f && after.f > 0) {
         return before.f;
      } else if (before.g != after.g && after.g > 0) {
         return before.g;
      } else if (before.h != after.h && after.h > 0) {
         return before.h;
      }
      // If no field changed to a positive value, there is no moved piece to report, so the method
      // fails instead of returning a field number.
      throw new RuntimeException("Should never happen, this:\n" + this);
   }
   
   public int nachFeld() {
      // Uses the same tests in the same order as vonFeld, so the two methods always describe the
      // same piece.
      if (before.a != after.a && after.a > 0) {
         return after.a;
      } else if (before.b != after.b && after.b > 0) {
         return after.b;
      } else if (before.c != after.c && after.c > 0) {
         return after.c;
      } else if (before.d != after.d && after.d > 0) {
         return after.d;
      } else if (before.e != after.e && after.e > 0) {
         return after.e;
      } else if (before.f != after.f && after.f > 0) {
         return after.f;
      } else if (before.g != after.g && after.g > 0) {
         return after.g;
      } else if (before.h != after.h && after.h > 0) {
         return after.h;
      }
      throw new RuntimeException("Should never happen, this:\n" + this);
   }   
   
   // Board of 4 columns and 6 rows, fields numbered 1..24 row by row; -1 marks fields not adjacent.
   private static byte[] getDirectionsArrayVonFeld(final int vonFeld) { 
      // There are 25 slots so that each target field number can be used as the index directly.
      final byte[] result = new byte[25];
      for (int i = 0; i < result.length; i++) {
         result[i] = -1;
      }
      
      // The edge tests keep offsets from wrapping between rows. Without them, WEST from field 5
      // would land on field 4 at the end of the row above, and NORTH from field 1 would index -3.
      if (!obererRand(vonFeld) && !linkerRand(vonFeld)) {
         result[vonFeld + MoveDirection.NORTH_WEST.offset] = MoveDirection.NORTH_WEST.toByte();
      }
      if (!obererRand(vonFeld)) {
         result[vonFeld + MoveDirection.NORTH.offset] = MoveDirection.NORTH.toByte();
      }
      if (!obererRand(vonFeld) && !rechterRand(vonFeld)) {
         result[vonFeld + MoveDirection.NORTH_EAST.offset] = MoveDirection.NORTH_EAST.toByte();
      }  

      if (!linkerRand(vonFeld)) {
         result[vonFeld + MoveDirection.WEST.offset] = MoveDirection.WEST.toByte();
      }
      if (!rechterRand(vonFeld)) {
         result[vonFeld + MoveDirection.EAST.offset] = MoveDirection.EAST.toByte();
      }

      if (!untererRand(vonFeld) && !linkerRand(vonFeld)) {
         result[vonFeld + MoveDirection.SOUTH_WEST.offset] = MoveDirection.SOUTH_WEST.toByte();
      }
      if (!untererRand(vonFeld)) {
         result[vonFeld + MoveDirection.SOUTH.offset] = MoveDirection.SOUTH.toByte();
      }
      if (!untererRand(vonFeld) && !rechterRand(vonFeld)) {
         result[vonFeld + MoveDirection.SOUTH_EAST.offset] = MoveDirection.SOUTH_EAST.toByte();
      }      
      
      return result;
   }
   
   private static boolean obererRand(final int feld) {
      assert(feld >= 1 && feld <= 24);
      return feld <= 4;
   }
   
   private static boolean linkerRand(final int feld) {
      assert(feld >= 1 && feld <= 24);
      return feld == 1 || feld == 5 || feld == 9 || feld == 13 || feld == 17 || feld == 21;
   }   
   
   private static boolean rechterRand(final int feld) {
      assert(feld >= 1 && feld <= 24);
      return feld == 4 || feld == 8 || feld == 12 || feld == 16 || feld == 20 || feld == 24;
   }
   
   private static boolean untererRand(final int feld) {
      assert(feld >= 1 && feld <= 24);
      // The bottom row holds fields 21 to 24.
      return feld >= 21;
   }   
}
