/*
 * Holds one game position on a board of 24 fields, numbered 1 to 24 in rows of four, with four red
 * pieces a to d for player 1 and four blue pieces e to h for player 2. The whole state is packed
 * into one long: one byte per piece (a highest, h lowest) holding its field or 0 for captured,
 * plus flag bits for who moves next or how the game ended. The private constructor, fromString and
 * fromLong decode that long into the public piece fields, werIstDran, gameResult and grid, a
 * per-field array of piece bits. getPossibleMoves and getPossibleKillerMoves only work on a
 * running position: for each legal move they copy this position into a caller-supplied Move's
 * before, build the successor long with byte masks, let the siegOder methods decide win or turn,
 * and then patch the successor's grid at origin and target. equals and hashCode look only at the
 * long.
 */
package de.talvara.aiplugin;

public final class Position {

    /**
     * Each piece has its own bit, so a grid cell holds at most one of these values and a single
     * AND with a blocking mask tests a target field. Red pieces use the low four bits (1 to 8),
     * blue pieces the high four (16 to 128).
     */
    public static final int ROTE_SCHERE = 1;
    public static final int ROTER_STEIN = 2;
    public static final int ROTES_PAPIER = 4;
    public static final int ROTER_BRUNNEN = 8;

    public static final int BLAUE_SCHERE = 16;
    public static final int BLAUER_STEIN = 32;
    public static final int BLAUES_PAPIER = 64;
    public static final int BLAUER_BRUNNEN = 128;

    /**
     * Each mask is 255 minus the bits of the enemy pieces this red piece may capture: 191 = 255 −
     * 64 leaves only blue paper for red scissors, 239 = 255 − 16 leaves blue scissors for the red
     * stone, 95 = 255 − 128 − 32 leaves blue stone and blue well for red paper, 207 = 255 − 48
     * leaves blue scissors and blue stone for the red well. Own pieces and every other enemy piece
     * block the target.
     */
    private static final int BLOCKIERT_ROTE_SCHERE = 191;
    private static final int BLOCKIERT_ROTER_STEIN = 239;
    private static final int BLOCKIERT_ROTES_PAPIER = 95;
    private static final int BLOCKIERT_ROTEN_BRUNNEN = 207;

    /**
     * Same construction for blue: 251 = 255 − 4 leaves red paper for blue scissors, 254 = 255 − 1
     * leaves red scissors for the blue stone, 245 = 255 − 10 leaves red stone and red well for
     * blue paper, 252 = 255 − 3 leaves red scissors and red stone for the blue well.
     */
    private static final int BLOCKIERT_BLAUE_SCHERE = 251;
    private static final int BLOCKIERT_BLAUEN_STEIN = 254;
    private static final int BLOCKIERT_BLAUES_PAPIER = 245;
    private static final int BLOCKIERT_BLAUEN_BRUNNEN = 252;

    /**
     * Bits 5 and 6 lie in h's byte above its five field bits; fields reach at most 24, below 32,
     * so these flags never overlap a piece. Exactly one of them is set while the game runs.
     */
    public static final long PLAYER_1_IST_DRAN_BIT_MASK = 32L;
    public static final long PLAYER_2_IST_DRAN_BIT_MASK = 64L;
    /**
     * The result flags lie in g's byte above its five field bits, so they too never overlap a
     * piece; they are set only when neither turn flag is.
     */
    public static final long PLAYER_1_HAS_WON_BIT_MASK = 8192L; // 13 set
    public static final long PLAYER_2_HAS_WON_BIT_MASK = 16384L; // 14 set
    public static final long DRAW_BIT_MASK = 32768L; // 15 set

    /**
     * Target fields per origin field for a red piece. Entry 0 is empty, so a captured piece yields
     * no moves; entries 1 to 4 are null because a red piece there has already won, so the table
     * relies on no red piece standing on them while play continues. Each entry lists every
     * neighbouring field on the four-wide board, the row toward fields 1 to 4 first: field 6 gives
     * 1, 2, 3, then 5 and 7, then 9, 10, 11.
     */
    private static final int[][] POSSIBLE_MOVES_FOR_PLAYER_1 = new int[][] {
            {}, null, null, null, null,
            {1, 2, 6, 9, 10},
            {1, 2, 3, 5, 7, 9, 10, 11},
            {2, 3, 4, 6, 8, 10, 11, 12},
            {3, 4, 7, 11, 12},
            {5, 6, 10, 13, 14},
            {5, 6, 7, 9, 11, 13, 14, 15},
            {6, 7, 8, 10, 12, 14, 15, 16},
            {7, 8, 11, 15, 16},
            {9, 10, 14, 17, 18},
            {9, 10, 11, 13, 15, 17, 18, 19},
            {10, 11, 12, 14, 16, 18, 19, 20},
            {11, 12, 15, 19, 20},
            {13, 14, 18, 21, 22},
            {13, 14, 15, 17, 19, 21, 22, 23},
            {14, 15, 16, 18, 20, 22, 23, 24},
            {15, 16, 19, 23, 24},
            {17, 18, 22}, {17, 18, 19, 21, 23},
            {18, 19, 20, 22, 24}, {19, 20, 23}
    };

    /**
     * Mirror of the red table for blue pieces: entries 21 to 24 are null since a blue piece there
     * has won, and the row toward 21 to 24 comes first, e.g. field 1 gives 5, 6, then 2, and field
     * 6 gives 9, 10, 11, then 5, 7, then 1, 2, 3.
     */
    private static final int[][] POSSIBLE_MOVES_FOR_PLAYER_2 = new int[][] {
            {},
            {5, 6, 2}, {5, 6, 7, 1, 3}, {6, 7, 8, 2, 4}, {7, 8, 3},
            {9, 10, 6, 1, 2}, {9, 10, 11, 5, 7, 1, 2, 3}, {10, 11, 12, 6, 8, 2, 3, 4}, {11, 12, 7, 3, 4},
            {13, 14, 10, 5, 6}, {13, 14, 15, 9, 11, 5, 6, 7}, {14, 15, 16, 10, 12, 6, 7, 8}, {15, 16, 11, 7, 8},
            {17, 18, 14, 9, 10}, {17, 18, 19, 13, 15, 9, 10, 11}, {18, 19, 20, 14, 16, 10, 11, 12}, {19, 20, 15, 11, 12},
            {21, 22, 18, 13, 14}, {21, 22, 23, 17, 19, 13, 14, 15}, {22, 23, 24, 18, 20, 14, 15, 16}, {23, 24, 19, 15, 16},
            null, null, null, null
    };

    /**
     * Blue h, g, e, f stand on fields 1 to 4, red b, a, c, d on 21 to 24, with player 1 to move;
     * the packed long is 0x1615171803040221: bytes 22, 21, 23, 24 for a to d, then 3, 4, 2 for e
     * to g, and 1 | 32 for h plus the turn flag.
     */
    public static Position startPosition() {
        return fromString("hgef................bacd (PLAYER_1 ist dran)");
    }

    /**
     * Parses the board part character by character and the state part only from the string's
     * ending; a letter missing from the board keeps 0 and counts as captured.
     */
    public static Position fromString(String posAsString) {
        long zahl = 1L;
        long a = 0L, b = 0L, c = 0L, d = 0L, e = 0L, f = 0L, g = 0L, h = 0L;
        int i = 0;
        // zahl is the field the next character describes: '.' and each letter a to h consume one
        // field, any other character, such as the line breaks toString writes, is skipped without
        // advancing. The loop ends after field 24, so a board with fewer fields makes charAt throw
        // StringIndexOutOfBoundsException. A repeated letter keeps its last field.
        while (zahl < 25) {
            if (posAsString.charAt(i) == '.') {
                zahl++;
            }
            if (posAsString.charAt(i) == 'a') {
                a = zahl++;
            }
            if (posAsString.charAt(i) == 'b') {
                b = zahl++;
            }
            if (posAsString.charAt(i) == 'c') {
                c = zahl++;
            }
            if (posAsString.charAt(i) == 'd') {
                d = zahl++;
            }
            if (posAsString.charAt(i) == 'e') {
                e = zahl++;
            }
            if (posAsString.charAt(i) == 'f') {
                f = zahl++;
            }
            if (posAsString.charAt(i) == 'g') {
                g = zahl++;
            }
            if (posAsString.charAt(i) == 'h') {
                h = zahl++;
            }
            i++;
        }
        // Each field value is at most 24 and so fits in the low five bits of its byte, which keeps
        // bits 5 to 7 of every byte free for the flags ORed in below.
        long posAsLong = (a << 56) | (b << 48) | (c << 40) | (d << 32) |
                         (e << 24) | (f << 16) | (g << 8) | h;
        // Exactly one flag is set per string; any other ending throws IllegalArgumentException
        // before a Position is built.
        if (posAsString.endsWith("(PLAYER_1 ist dran)")) {
            posAsLong |= PLAYER_1_IST_DRAN_BIT_MASK;
        } else if (posAsString.endsWith("(PLAYER_2 ist dran)")) {
            posAsLong |= PLAYER_2_IST_DRAN_BIT_MASK;
        } else if (posAsString.endsWith("(unentschieden)")) {
            posAsLong |= DRAW_BIT_MASK;
        } else if (posAsString.endsWith("(PLAYER_1 hat gewonnen)")) {
            posAsLong |= PLAYER_1_HAS_WON_BIT_MASK;
        } else if (posAsString.endsWith("(PLAYER_2 hat gewonnen)")) {
            posAsLong |= PLAYER_2_HAS_WON_BIT_MASK;
        } else {
            throw new IllegalArgumentException();
        }
        return fromLong(posAsLong);
    }

    /**
     * Validation happens in the constructor, which throws IllegalArgumentException for
     * inconsistent flag bits; the piece bytes themselves are not checked.
     */
    public static Position fromLong(long posAsLong) {
        return new Position(posAsLong);
    }

    // Feldnummern (0 = geschlagen) von roter Schere, rotem Stein, rotem Papier, rotem Brunnen
    public int a, b, c, d;
    // Feldnummern (0 = geschlagen) von blauer Schere, blauem Stein, blauem Papier, blauem Brunnen
    public int e, f, g, h;

    /**
     * null once the game has ended, when gameResult is set instead; in a running game gameResult
     * is null. Both are derived from the flag bits of positionAsLong.
     */
    public Player werIstDran;
    public GameResult gameResult;

    /**
     * Indexed by field number, each cell holds the bit of the piece standing there or 0, so move
     * generation tests a target with one array read and one AND. The private constructor skips
     * captured pieces, so index 0 is not written there.
     */
    private final int[] grid = new int[25];

    private long positionAsLong; // Legt die komplette Position fest, bestehend aus allen Figurenpositionen (=> grid),
                                 // wer am Zug ist und ob bereits ein Gewinner feststeht.

    Position() {
    }

    /**
     * Decodes each piece's five field bits, taking a from the whole top byte, then inspects the
     * turn bits (0x60 = bits 5 and 6). One turn bit alone means a running game; no turn bit
     * requires exactly one of the three result bits (0xE000 = bits 13 to 15); both turn bits set,
     * or no turn bit with zero or several result bits, throw IllegalArgumentException.
     */
    private Position(long posAsLong) {
        positionAsLong = posAsLong;
        h = (int) (posAsLong & 0x1F);
        g = (int) ((posAsLong >>> 8) & 0x1F);
        f = (int) ((posAsLong >>> 16) & 0x1F);
        e = (int) ((posAsLong >>> 24) & 0x1F);
        d = (int) ((posAsLong >>> 32) & 0x1F);
        c = (int) ((posAsLong >>> 40) & 0x1F);
        b = (int) ((posAsLong >>> 48) & 0x1F);
        a = (int) (posAsLong >>> 56);

        final long moveState = posAsLong & 0x60L;
        if (moveState == PLAYER_1_IST_DRAN_BIT_MASK) {
            werIstDran = Player.PLAYER_1;
            gameResult = null;
        } else if (moveState == PLAYER_2_IST_DRAN_BIT_MASK) {
            werIstDran = Player.PLAYER_2;
            gameResult = null;
        } else if (moveState == 0L) {
            werIstDran = null;
            final long gameState = posAsLong & 0xE000L;
            if (gameState == PLAYER_1_HAS_WON_BIT_MASK) {
                gameResult = GameResult.PLAYER_1_HAS_WON;
            } else if (gameState == PLAYER_2_HAS_WON_BIT_MASK) {
                gameResult = GameResult.PLAYER_2_HAS_WON;
            } else if (gameState == DRAW_BIT_MASK) {
                gameResult = GameResult.DRAW;
            } else {
                throw new IllegalArgumentException("Invalid position number: " + posAsLong);
            }
            return; // bei beendetem Spiel bleibt grid leer
        } else {
            throw new IllegalArgumentException("Invalid position number: " + posAsLong);
        }

        // A piece on field 0 is captured and gets no cell. If two pieces share a field, the later
        // assignment overwrites the earlier bit.
        if (a > 0) grid[a] = ROTE_SCHERE;
        if (b > 0) grid[b] = ROTER_STEIN;
        if (c > 0) grid[c] = ROTES_PAPIER;
        if (d > 0) grid[d] = ROTER_BRUNNEN;
        if (e > 0) grid[e] = BLAUE_SCHERE;
        if (f > 0) grid[f] = BLAUER_STEIN;
        if (g > 0) grid[g] = BLAUES_PAPIER;
        if (h > 0) grid[h] = BLAUER_BRUNNEN;
    }

    /**
     * Setzt in <code>this</code> dieselbe Position ein, die in <code>other</code> steht.
     * @param other - die zu kopierende Position.
     */
    private void updateToCopyOf(Position other) {
        // Copying into an existing instance lets the before and after Positions held by each
        // buffered Move be overwritten for every generated move instead of being allocated anew.
        positionAsLong = other.positionAsLong;
        a = other.a;
        b = other.b;
        c = other.c;
        d = other.d;
        e = other.e;
        f = other.f;
        g = other.g;
        h = other.h;
        werIstDran = other.werIstDran;
        gameResult = other.gameResult;
        // The contents are copied into this instance's own array, so later edits to one grid do
        // not reach the other.
        System.arraycopy(other.grid, 0, this.grid, 0, 25);
    }

    /**
     * Completes the successor of a player 1 move in place. moveStateAsLong must carry the new
     * piece bytes with every flag bit cleared, which the callers' 0x1F-per-byte masks ensure.
     * Player 1 wins when a red piece stands on field 1 to 4 or e to h are all 0; then only the win
     * flag is added and grid is not copied. Otherwise player 2 is to move and grid receives
     * gridToCopy, the mover's board before the move, which the caller then patches.
     */
    private void siegOderPlayer2IstDran(long moveStateAsLong, int[] gridToCopy) {
        h = (int) (moveStateAsLong & 0x1F);
        g = (int) ((moveStateAsLong >>> 8) & 0x1F);
        f = (int) ((moveStateAsLong >>> 16) & 0x1F);
        e = (int) ((moveStateAsLong >>> 24) & 0x1F);
        d = (int) ((moveStateAsLong >>> 32) & 0x1F);
        c = (int) ((moveStateAsLong >>> 40) & 0x1F);
        b = (int) ((moveStateAsLong >>> 48) & 0x1F);
        a = (int) (moveStateAsLong >>> 56);
        // The low four bytes are e to h; they are all zero only when every blue piece has been
        // captured. Example: with only the blue well left on field 9 these bytes read 0x00000009,
        // so play goes on.
        if (istSteinVonPlayer1AufGrundlinieVonPlayer2() || (moveStateAsLong & 0x1F1F1F1FL) == 0L) {
            positionAsLong = moveStateAsLong | PLAYER_1_HAS_WON_BIT_MASK;
            werIstDran = null;
            gameResult = GameResult.PLAYER_1_HAS_WON;
        } else {
            positionAsLong = moveStateAsLong | PLAYER_2_IST_DRAN_BIT_MASK;
            werIstDran = Player.PLAYER_2;
            gameResult = null;
            System.arraycopy(gridToCopy, 0, grid, 0, 25);
        }
    }

    /**
     * Mirror for a player 2 move: player 2 wins when a blue piece reaches field 21 to 24 or the
     * upper four bytes (a to d) are all zero, else player 1 is to move and grid receives the copy
     * to patch.
     */
    private void siegOderPlayer1IstDran(long moveStateAsLong, int[] gridToCopy) {
        h = (int) (moveStateAsLong & 0x1F);
        g = (int) ((moveStateAsLong >>> 8) & 0x1F);
        f = (int) ((moveStateAsLong >>> 16) & 0x1F);
        e = (int) ((moveStateAsLong >>> 24) & 0x1F);
        d = (int) ((moveStateAsLong >>> 32) & 0x1F);
        c = (int) ((moveStateAsLong >>> 40) & 0x1F);
        b = (int) ((moveStateAsLong >>> 48) & 0x1F);
        a = (int) (moveStateAsLong >>> 56);
        if (istSteinVonPlayer2AufGrundlinieVonPlayer1() || (moveStateAsLong & 0x1F1F1F1F00000000L) == 0L) {
            positionAsLong = moveStateAsLong | PLAYER_2_HAS_WON_BIT_MASK;
            werIstDran = null;
            gameResult = GameResult.PLAYER_2_HAS_WON;
        } else {
            positionAsLong = moveStateAsLong | PLAYER_1_IST_DRAN_BIT_MASK;
            werIstDran = Player.PLAYER_1;
            gameResult = null;
            System.arraycopy(gridToCopy, 0, grid, 0, 25);
        }
    }

    /**
     * The lower bound 1 excludes captured pieces on field 0, so a captured red piece never counts
     * as having reached the target row.
     */
    private boolean istSteinVonPlayer1AufGrundlinieVonPlayer2() {
        return (a >= 1 && a <= 4) || (b >= 1 && b <= 4) ||
                (c >= 1 && c <= 4) || (d >= 1 && d <= 4);
    }

    /**
     * Fields 21 to 24 are the row where the red pieces start; any blue piece there decides the
     * game.
     */
    private boolean istSteinVonPlayer2AufGrundlinieVonPlayer1() {
        return (e >= 21 && e <= 24) || (f >= 21 && f <= 24) ||
                (g >= 21 && g <= 24) || (h >= 21 && h <= 24);
    }

    /**
     * Puts all possible Moves of this Position into movesBuffer, starting at index 0.
     * @param movesBuffer - a non-null Move array
     * @return the number of possible Moves
     */
    public int getPossibleMoves(Move[] movesBuffer) {
        // Every filled Move gets a copy of this position in before and the successor in after,
        // with isKillerMove set; the Moves in movesBuffer and their before and after must already
        // exist. Four pieces with at most eight targets each mean at most 32 entries are written.
        // Moves come grouped by piece (scissors, stone, paper, well) and within a piece in table
        // order.
        if (gameResult != null) {
            throw new IllegalStateException("Spiel ist bereits zu Ende, gameResult: " + gameResult);
        }
        int i = 0;
        if (werIstDran == Player.PLAYER_1) {
            i = addPossibleMovesOfRoteSchere(i, movesBuffer);
            i = addPossibleMovesOfRoterStein(i, movesBuffer);
            i = addPossibleMovesOfRotesPapier(i, movesBuffer);
            i = addPossibleMovesOfRoterBrunnen(i, movesBuffer);
        } else if (werIstDran == Player.PLAYER_2) {
            i = addPossibleMovesOfBlaueSchere(i, movesBuffer);
            i = addPossibleMovesOfBlauerStein(i, movesBuffer);
            i = addPossibleMovesOfBlauesPapier(i, movesBuffer);
            i = addPossibleMovesOfBlauerBrunnen(i, movesBuffer);
        } else {
            throw new IllegalStateException("werIstDran: " + werIstDran);
        }
        // A running position without any legal move is treated as inconsistent, so this throws
        // rather than returning 0.
        if (i <= 0) {
            throw new RuntimeException("No possible moves, position:\n" + this); // should never happen
        }
        return i;
    }

    /**
     * Takes the next free buffer index i and returns the index after the last move it adds, so the
     * four calls for one player fill the buffer consecutively. For each table target, the blocking
     * mask lets through only an empty field or blue paper; the successor long is then built from
     * this position's long, and the copied grid is patched after the siegOder call.
     */
    private int addPossibleMovesOfRoteSchere(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_1[a]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_ROTE_SCHERE) == 0) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                if (temp == 0) { // freies Feld
                    // & binds tighter than |, so the mask first clears a's byte and every flag
                    // bit, then the new field is ORed in; the long cast matters because an int
                    // shifted by 56 shifts by only 56 mod 32 = 24. Example from the start
                    // position, scissors 22 to 18: 0x1615171803040221 masked is
                    // 0x0015171803040201, ORed with 18 in the top byte gives 0x1215171803040201,
                    // and siegOderPlayer2IstDran adds 64 for a low byte of 0x41.
                    m.after.siegOderPlayer2IstDran(positionAsLong & 0x1F1F1F1F1F1F1FL | (long) ziel << 56, grid);
                    m.isKillerMove = false;
                } else if (temp == BLAUES_PAPIER) {
                    // Clearing g's byte as well records the blue paper as captured (field 0),
                    // which the win check then sees if it was the last blue piece.
                    final long killermoveState = positionAsLong & 0x1F1F1F1F1F001FL | (long) ziel << 56; // entferne ROTE_SCHERE (56) und BLAUES_PAPIER (8)
                    m.after.siegOderPlayer2IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else {
                    throw new RuntimeException("Should never happen"); // ROTE_SCHERE? => Blockiert_ROTE_SCHERE verhindert das
                }
                // a still names the origin here because only m.after was decoded anew; clearing it
                // and writing the mover's bit over the target, which replaces any captured piece's
                // bit, brings the copied grid in line with the new long.
                m.after.grid[a] = 0;
                m.after.grid[ziel] = ROTE_SCHERE;
                i++;
            }
        }
        return i;
    }

    /**
     * Same scheme as the scissors for b in byte 48; the only prey is blue scissors, whose byte 24
     * the capture mask clears too.
     */
    private int addPossibleMovesOfRoterStein(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_1[b]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_ROTER_STEIN) == 0) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                if (temp == 0) { // freies Feld
                    m.after.siegOderPlayer2IstDran(positionAsLong & 0x1F001F1F1F1F1F1FL | (long) ziel << 48, grid);
                    m.isKillerMove = false;
                } else if (temp == BLAUE_SCHERE) {
                    final long killermoveState = positionAsLong & 0x1F001F1F001F1F1FL | (long) ziel << 48; // entferne ROTER_STEIN (48) und BLAUE_SCHERE (24)
                    m.after.siegOderPlayer2IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else {
                    throw new RuntimeException("Should never happen"); // ROTER_STEIN? => BLOCKIERT_ROTER_STEIN verhindert das
                }
                m.after.grid[b] = 0;
                m.after.grid[ziel] = ROTER_STEIN;
                i++;
            }
        }
        return i;
    }

    /**
     * Same scheme for c in byte 40, with two possible prey: the blue stone (byte 16) or the blue
     * well (byte 0), each cleared by its own mask.
     */
    private int addPossibleMovesOfRotesPapier(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_1[c]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_ROTES_PAPIER) == 0) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                if (temp == 0) { // freies Feld
                    m.after.siegOderPlayer2IstDran(positionAsLong & 0x1F1F001F1F1F1F1FL | (long) ziel << 40, grid);
                    m.isKillerMove = false;
                } else if (temp == BLAUER_STEIN) {
                    final long killermoveState = positionAsLong & 0x1F1F001F1F001F1FL | (long) ziel << 40; // entferne ROTES_PAPIER (40) und BLAUER_STEIN (16)
                    m.after.siegOderPlayer2IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else if (temp == BLAUER_BRUNNEN) {
                    final long killermoveState = positionAsLong & 0x1F1F001F1F1F1F00L | (long) ziel << 40; // entferne ROTES_PAPIER (40) und BLAUER_BRUNNEN (0)
                    m.after.siegOderPlayer2IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else {
                    throw new RuntimeException("Should never happen"); // ROTES_PAPIER? => BLOCKIERT_ROTES_PAPIER verhindert das
                }
                m.after.grid[c] = 0;
                m.after.grid[ziel] = ROTES_PAPIER;
                i++;
            }
        }
        return i;
    }

    /**
     * Same scheme for d in byte 32, capturing blue scissors (byte 24) or the blue stone (byte 16).
     */
    private int addPossibleMovesOfRoterBrunnen(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_1[d]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_ROTEN_BRUNNEN) == 0) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                if (temp == 0) { // freies Feld
                    m.after.siegOderPlayer2IstDran(positionAsLong & 0x1F1F1F001F1F1F1FL | (long) ziel << 32, grid);
                    m.isKillerMove = false;
                } else if (temp == BLAUE_SCHERE) {
                    final long killermoveState = positionAsLong & 0x1F1F1F00001F1F1FL | (long) ziel << 32; // entferne ROTER_BRUNNEN (32) und BLAUE_SCHERE (24)
                    m.after.siegOderPlayer2IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else if (temp == BLAUER_STEIN) {
                    final long killermoveState = positionAsLong & 0x1F1F1F001F001F1FL | (long) ziel << 32; // entferne ROTER_BRUNNEN (32) und BLAUER_STEIN (16)
                    m.after.siegOderPlayer2IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else {
                    throw new RuntimeException("Should never happen"); // ROTER_BRUNNEN? => BLOCKIERT_ROTEN_BRUNNEN verhindert das
                }
                m.after.grid[d] = 0;
                m.after.grid[ziel] = ROTER_BRUNNEN;
                i++;
            }
        }
        return i;
    }

    /**
     * Blue counterpart of the red scissors for e in byte 24, capturing red paper (byte 40);
     * successors go through siegOderPlayer1IstDran, which hands the turn back to player 1 or
     * declares player 2 the winner.
     */
    private int addPossibleMovesOfBlaueSchere(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_2[e]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_BLAUE_SCHERE) == 0) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                if (temp == 0) { // freies Feld
                    m.after.siegOderPlayer1IstDran(positionAsLong & 0x1F1F1F1F001F1F1FL | (long) ziel << 24, grid);
                    m.isKillerMove = false;
                } else if (temp == ROTES_PAPIER) {
                    final long killermoveState = positionAsLong & 0x1F1F001F001F1F1FL | (long) ziel << 24; // entferne BLAUE_SCHERE (24) und ROTES_PAPIER (40)
                    m.after.siegOderPlayer1IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else {
                    throw new RuntimeException("Should never happen"); // BLAUE_SCHERE? => BLOCKIERT_BLAUE_SCHERE verhindert das
                }
                m.after.grid[e] = 0;
                m.after.grid[ziel] = BLAUE_SCHERE;
                i++;
            }
        }
        return i;
    }

    /**
     * Same scheme for f in byte 16, capturing red scissors.
     */
    private int addPossibleMovesOfBlauerStein(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_2[f]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_BLAUEN_STEIN) == 0) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                if (temp == 0) { // freies Feld
                    m.after.siegOderPlayer1IstDran(positionAsLong & 0x1F1F1F1F1F001F1FL | (long) ziel << 16, grid);
                    m.isKillerMove = false;
                } else if (temp == ROTE_SCHERE) {
                    // The mask has no top byte at all, so it clears a together with f.
                    final long killermoveState = positionAsLong & 0x1F1F1F1F001F1FL | (long) ziel << 16; // entferne BLAUER_STEIN (16) und ROTE_SCHERE (56)
                    m.after.siegOderPlayer1IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else {
                    throw new RuntimeException("Should never happen"); // BLAUER_STEIN? => BLOCKIERT_BLAUEN_STEIN verhindert das
                }
                m.after.grid[f] = 0;
                m.after.grid[ziel] = BLAUER_STEIN;
                i++;
            }
        }
        return i;
    }

    /**
     * Same scheme for g in byte 8, capturing the red stone (byte 48) or the red well (byte 32).
     */
    private int addPossibleMovesOfBlauesPapier(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_2[g]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_BLAUES_PAPIER) == 0) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                if (temp == 0) { // freies Feld
                    m.after.siegOderPlayer1IstDran(positionAsLong & 0x1F1F1F1F1F1F001FL | (long) ziel << 8, grid);
                    m.isKillerMove = false;
                } else if (temp == ROTER_STEIN) {
                    final long killermoveState = positionAsLong & 0x1F001F1F1F1F001FL | (long) ziel << 8; // entferne BLAUES_PAPIER (8) und ROTER_STEIN (48)
                    m.after.siegOderPlayer1IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else if (temp == ROTER_BRUNNEN) {
                    final long killermoveState = positionAsLong & 0x1F1F1F001F1F001FL | (long) ziel << 8; // entferne BLAUES_PAPIER (8) und ROTER_BRUNNEN (32)
                    m.after.siegOderPlayer1IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else {
                    throw new RuntimeException("Should never happen"); // BLAUES_PAPIER? => BLOCKIERT_BLAUES_PAPIER verhindert das
                }
                m.after.grid[g] = 0;
                m.after.grid[ziel] = BLAUES_PAPIER;
                i++;
            }
        }
        return i;
    }

    /**
     * Same scheme for h in the lowest byte, capturing red scissors (byte 56) or the red stone
     * (byte 48).
     */
    private int addPossibleMovesOfBlauerBrunnen(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_2[h]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_BLAUEN_BRUNNEN) == 0) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                if (temp == 0) { // freies Feld
                    // No shift is needed since h sits in the lowest byte; the int target is
                    // widened to long by the OR.
                    m.after.siegOderPlayer1IstDran(positionAsLong & 0x1F1F1F1F1F1F1F00L | ziel, grid);
                    m.isKillerMove = false;
                } else if (temp == ROTE_SCHERE) {
                    final long killermoveState = positionAsLong & 0x1F1F1F1F1F1F00L | ziel; // entferne BLAUER_BRUNNEN (0) und ROTE_SCHERE (56)
                    m.after.siegOderPlayer1IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else if (temp == ROTER_STEIN) {
                    final long killermoveState = positionAsLong & 0x1F001F1F1F1F1F00L | ziel; // entferne BLAUER_BRUNNEN (0) und ROTER_STEIN (48)
                    m.after.siegOderPlayer1IstDran(killermoveState, grid);
                    m.isKillerMove = true;
                } else {
                    throw new RuntimeException("Should never happen"); // BLAUER_BRUNNEN? => BLOCKIERT_BLAUEN_BRUNNEN verhindert das
                }
                m.after.grid[h] = 0;
                m.after.grid[ziel] = BLAUER_BRUNNEN;
                i++;
            }
        }
        return i;
    }

    /**
     * Finds all possible KillerMoves in this Position and puts them into movesBuffer.
     * @return Number of all possible KillerMoves, 0 if there are none.
     */
    public int getPossibleKillerMoves(Move[] movesBuffer) {
        // Same preconditions, buffer rules and piece order as getPossibleMoves, but only captures
        // are added and 0 is returned without an exception when none exists. Each filled Move
        // matches the one getPossibleMoves builds for the same capture.
        if (gameResult != null) {
            throw new IllegalStateException("Spiel ist bereits zu Ende, gameResult: " + gameResult);
        }
        int i = 0;
        if (werIstDran == Player.PLAYER_1) {
            i = addPossibleKillerMovesOfRoteSchere(i, movesBuffer);
            i = addPossibleKillerMovesOfRoterStein(i, movesBuffer);
            i = addPossibleKillerMovesOfRotesPapier(i, movesBuffer);
            i = addPossibleKillerMovesOfRoterBrunnen(i, movesBuffer);
        } else if (werIstDran == Player.PLAYER_2) {
            i = addPossibleKillerMovesOfBlaueSchere(i, movesBuffer);
            i = addPossibleKillerMovesOfBlauerStein(i, movesBuffer);
            i = addPossibleKillerMovesOfBlauesPapier(i, movesBuffer);
            i = addPossibleKillerMovesOfBlauerBrunnen(i, movesBuffer);
        } else {
            throw new IllegalStateException("werIstDran: " + werIstDran);
        }
        return i;
    }

    private int addPossibleKillerMovesOfRoteSchere(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_1[a]) {
            final int temp = grid[ziel];
            // Only blue paper passes, so the capture mask can be applied unconditionally.
            if ((temp & BLOCKIERT_ROTE_SCHERE) == 0 && temp == BLAUES_PAPIER) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                m.after.siegOderPlayer2IstDran(positionAsLong & 0x1F1F1F1F1F001FL | (long) ziel << 56, grid); // entferne ROTE_SCHERE (56) und BLAUES_PAPIER (8)
                m.after.grid[a] = 0;
                m.after.grid[ziel] = ROTE_SCHERE;
                m.isKillerMove = true;
                i++;
            }
        }
        return i;
    }

    private int addPossibleKillerMovesOfRoterStein(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_1[b]) {
            final int temp = grid[ziel];
            // Only blue scissors pass; the mask clears b and e before b gets its new field.
            if ((temp & BLOCKIERT_ROTER_STEIN) == 0 && temp == BLAUE_SCHERE) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                m.after.siegOderPlayer2IstDran(positionAsLong & 0x1F001F1F001F1F1FL | (long) ziel << 48, grid); // entferne ROTER_STEIN (48) und BLAUE_SCHERE (24)
                m.after.grid[b] = 0;
                m.after.grid[ziel] = ROTER_STEIN;
                m.isKillerMove = true;
                i++;
            }
        }
        return i;
    }

    private int addPossibleKillerMovesOfRotesPapier(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_1[c]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_ROTES_PAPIER) == 0 && (temp == BLAUER_STEIN || temp == BLAUER_BRUNNEN)) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                // The mask is picked by which blue piece stands on the target, so exactly that
                // piece's byte is cleared together with c's.
                final long moveState = positionAsLong & (temp == BLAUER_STEIN ?
                                                            0x1F1F001F1F001F1FL :   // entferne ROTES_PAPIER (40) und BLAUER_STEIN (16)
                                                            0x1F1F001F1F1F1F00L);   // entferne ROTES_PAPIER (40) und BLAUER_BRUNNEN (0)
                m.after.siegOderPlayer2IstDran(moveState | (long) ziel << 40, grid);
                m.after.grid[c] = 0;
                m.after.grid[ziel] = ROTES_PAPIER;
                m.isKillerMove = true;
                i++;
            }
        }
        return i;
    }

    private int addPossibleKillerMovesOfRoterBrunnen(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_1[d]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_ROTEN_BRUNNEN) == 0 && (temp == BLAUE_SCHERE || temp == BLAUER_STEIN)) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                // As for red paper: the target's occupant selects which of e or f is cleared along
                // with d.
                final long moveState = positionAsLong & (temp == BLAUE_SCHERE ?
                                                            0x1F1F1F00001F1F1FL :   // entferne ROTER_BRUNNEN (32) und BLAUE_SCHERE (24)
                                                            0x1F1F1F001F001F1FL);   // entferne ROTER_BRUNNEN (32) und BLAUER_STEIN (16)
                m.after.siegOderPlayer2IstDran(moveState | (long) ziel << 32, grid);
                m.after.grid[d] = 0;
                m.after.grid[ziel] = ROTER_BRUNNEN;
                m.isKillerMove = true;
                i++;
            }
        }
        return i;
    }

    private int addPossibleKillerMovesOfBlaueSchere(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_2[e]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_BLAUE_SCHERE) == 0 && temp == ROTES_PAPIER) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                // The mask clears e and c, recording the red paper as captured.
                m.after.siegOderPlayer1IstDran(positionAsLong & 0x1F1F001F001F1F1FL | (long) ziel << 24, grid); // entferne BLAUE_SCHERE (24) und ROTES_PAPIER (40)
                m.after.grid[e] = 0;
                m.after.grid[ziel] = BLAUE_SCHERE;
                m.isKillerMove = true;
                i++;
            }
        }
        return i;
    }

    private int addPossibleKillerMovesOfBlauerStein(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_2[f]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_BLAUEN_STEIN) == 0 && temp == ROTE_SCHERE) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                // The seven-byte mask drops a's top byte entirely, which both removes the red
                // scissors and clears f's old field before the OR.
                m.after.siegOderPlayer1IstDran(positionAsLong & 0x1F1F1F1F001F1FL | (long) ziel << 16, grid); // entferne BLAUER_STEIN (16) und ROTE_SCHERE (56)
                m.after.grid[f] = 0;
                m.after.grid[ziel] = BLAUER_STEIN;
                m.isKillerMove = true;
                i++;
            }
        }
        return i;
    }

    private int addPossibleKillerMovesOfBlauesPapier(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_2[g]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_BLAUES_PAPIER) == 0 && (temp == ROTER_STEIN || temp == ROTER_BRUNNEN)) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                // The occupant, red stone or red well, decides whether b or d is cleared together
                // with g.
                final long moveState = positionAsLong & (temp == ROTER_STEIN ?
                                                            0x1F001F1F1F1F001FL :   // entferne BLAUES_PAPIER (8) und ROTER_STEIN (48)
                                                            0x1F1F1F001F1F001FL);   // entferne BLAUES_PAPIER (8) und ROTER_BRUNNEN (32)
                m.after.siegOderPlayer1IstDran(moveState | (long) ziel << 8, grid);
                m.after.grid[g] = 0;
                m.after.grid[ziel] = BLAUES_PAPIER;
                m.isKillerMove = true;
                i++;
            }
        }
        return i;
    }

    private int addPossibleKillerMovesOfBlauerBrunnen(int i, Move[] movesBuffer) {
        for (int ziel : POSSIBLE_MOVES_FOR_PLAYER_2[h]) {
            final int temp = grid[ziel];
            if ((temp & BLOCKIERT_BLAUEN_BRUNNEN) == 0 && (temp == ROTE_SCHERE || temp == ROTER_STEIN)) {
                final Move m = movesBuffer[i];
                m.before.updateToCopyOf(this);
                // The first mask has no top byte, clearing a; the second clears b; both clear h
                // before its new field is ORed in.
                final long moveState = positionAsLong & (temp == ROTE_SCHERE ?
                                                            0x1F1F1F1F1F1F00L :     // entferne BLAUER_BRUNNEN (0)  und ROTE_SCHERE (56)
                                                            0x1F001F1F1F1F1F00L);   // entferne BLAUER_BRUNNEN (0)  und ROTER_STEIN (48)
                m.after.siegOderPlayer1IstDran(moveState | ziel, grid);
                m.after.grid[h] = 0;
                m.after.grid[ziel] = BLAUER_BRUNNEN;
                m.isKillerMove = true;
                i++;
            }
        }
        return i;
    }

    @Override
    public int hashCode() {
        // Shifting by 29 brings bits 32 to 60 (bytes a to d) down to bits 3 to 31, so after XOR
        // and truncation to int every piece byte and the flag bits affect the hash.
        return (int) (positionAsLong ^ (positionAsLong >>> 29));
    }

    @Override
    public boolean equals(Object o) {
        // Only the packed long is compared; grid and the public fields take no part, so two
        // positions with the same pieces, turn and result are equal.
        return (o instanceof Position) && ((Position) o).positionAsLong == this.positionAsLong;
    }

    /**
     * Die Position als Zahl.
     */
    public long toLong() {
        // For any position built by fromLong, fromString or move generation, passing this value to
        // fromLong yields an equal Position.
        return positionAsLong;
    }

    @Override
    public String toString() {
        // Lists fields 1 to 24 in rows of four, each showing the letter of the first piece found
        // on it or '.'; captured pieces on field 0 never match because counting starts at 1. The
        // start position prints as hgef, four rows of dots, then bacd.
        final StringBuilder result = new StringBuilder(30);
        for (int zahl = 1; ; zahl++) {
            if (zahl == a) {
                result.append('a');
            } else if (zahl == b) {
                result.append('b');
            } else if (zahl == c) {
                result.append('c');
            } else if (zahl == d) {
                result.append('d');
            } else if (zahl == e) {
                result.append('e');
            } else if (zahl == f) {
                result.append('f');
            } else if (zahl == g) {
                result.append('g');
            } else if (zahl == h) {
                result.append('h');
            } else {
                result.append('.');
            }
            // Breaking before the line-break check means no break follows field 24, so the status
            // text stays on the last board row.
            if (zahl == 24) break;
            if (zahl % 4 == 0) result.append('\n');
        }
        // A running game shows whose turn it is, a finished one shows gameResult; each is appended
        // through its string form.
        if (werIstDran != null) {
            result.append(" (").append(werIstDran).append(" ist dran)");
        } else {
            result.append(" (").append(gameResult).append(")");
        }
        return result.toString();
    }
}
