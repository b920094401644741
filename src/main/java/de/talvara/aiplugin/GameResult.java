package de.talvara.aiplugin;

public enum GameResult {
    /**
     * Each result is one distinct bit: 8192, 16384 and 32768.
     */
    PLAYER_1_HAS_WON("PLAYER_1 hat gewonnen", 0b10_0000_0000_0000l),
    PLAYER_2_HAS_WON("PLAYER_2 hat gewonnen", 0b100_0000_0000_0000l),
    DRAW("unentschieden", 0b1000_0000_0000_0000l);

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
        // Returns the description, not name(), so fromString(toString()) throws.
        return description;
    }
}
