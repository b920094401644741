/*
 * Lists the eight pieces, four kinds for each player. Each piece carries a display name, its
 * owning player and the matching int bit mask from Position.
 */
package de.talvara.aiplugin;

public enum Spielstein {
   SCHERE_PLAYER_1("Schere", Player.PLAYER_1, Position.ROTE_SCHERE),
   STEIN_PLAYER_1("Stein", Player.PLAYER_1, Position.ROTER_STEIN),
   PAPIER_PLAYER_1("Papier", Player.PLAYER_1, Position.ROTES_PAPIER),
   BRUNNEN_PLAYER_1("Brunnen", Player.PLAYER_1, Position.ROTER_BRUNNEN),      
   SCHERE_PLAYER_2("Schere", Player.PLAYER_2, Position.BLAUE_SCHERE),
   STEIN_PLAYER_2("Stein", Player.PLAYER_2, Position.BLAUER_STEIN),
   PAPIER_PLAYER_2("Papier", Player.PLAYER_2, Position.BLAUES_PAPIER),
   BRUNNEN_PLAYER_2("Brunnen", Player.PLAYER_2, Position.BLAUER_BRUNNEN);  

   /**
    * The letter comes from the declaration order, so SCHERE_PLAYER_1 is "a" and BRUNNEN_PLAYER_2
    * is "h". Reordering the constants changes these letters.
    */
   public final String shortName = Character.toString((char) (ordinal() + 'a'));
   public final String name;
   public final Player player;
   public final int bitMask;
   
   private Spielstein(String name, Player player, int bitMask) {
      this.name = name;
      this.player = player;
      this.bitMask = bitMask;
   }
}
