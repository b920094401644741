/*
 * Each game outcome carries a German description, returned by toString, and its bit mask from
 * Position.
 */
package de.talvara.aiplugin;

public enum GameResult {
    PLAYER_1_HAS_WON("PLAYER_1 hat gewonnen", Position.PLAYER_1_HAS_WON_BIT_MASK),
    PLAYER_2_HAS_WON("PLAYER_2 hat gewonnen", Position.PLAYER_2_HAS_WON_BIT_MASK),
    DRAW("unentschieden", Position.DRAW_BIT_MASK);

    /**
     * Expects the constant name, not the description; unknown names throw, and null yields null.
     */
    public static GameResult fromString(String name) {
        return name == null ? null : GameResult.valueOf(name);
    }

    private final String description;
    private final long bitMask;

    GameResult(String description, long bitMask) {
        this.description = description;
        this.bitMask = bitMask;
    }

    public long bitMask() {
        return bitMask;
    }

    @Override
    public String toString() {
        return description;
    }
}
