/*
 * Lists the eight directions with their field-number offsets on a board four fields wide, and
 * converts each direction to and from a byte holding its ordinal.
 */
package de.talvara.aiplugin;

public enum MoveDirection {
   NORTH(-4),
   NORTH_EAST(-3),
   EAST(1),
   SOUTH_EAST(5),
   SOUTH(4),
   SOUTH_WEST(3),
   WEST(-1),
   NORTH_WEST(-5);

   public final int offset;

   MoveDirection(int offset) { 
      this.offset = offset;
   }
   
   public static MoveDirection fromByte(final int i) {
      // Masking with 7 maps any int to one of the eight constants, for example 9 gives 1, which is
      // NORTH_EAST.
      return values()[i & 7];
   }
   
   public byte toByte() {
      return (byte) ordinal();
   }
}
