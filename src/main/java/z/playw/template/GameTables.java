/*
 * Holds the game's fixed tuning data as public static arrays: per-level rows, cost, limit and tier
 * lists, and two lists of image file names. Everything is read directly by index, so each array's
 * length and order is part of its contract.
 */
package z.playw.template;

public final class GameTables {

    /**
     * Not final, so it can change at run time; its start value 5 is the highest valid row index of
     * levelTable.
     */
    public static int maxLevel = 5;

    /**
     * Six rows, indexes 0 to 5, each with 15 entries; column 3 holds -1 in some rows and a
     * positive value in others.
     */
    public static final short[][] levelTable = {
        {2, 2, 80, -1, 8, 70,  150, 260, 20, 5, 8, 10, 30, 10, 5},

        {2, 2, 25, 80, 8, 100, 200, 350, 10, 12, 12, 20, 30, 10, 10},

        {4, 4, 25, -1, 8, 80,  200, 320, 15, 10, 15, 20, 30, 10, 10},

        {3, 3, 25, -1, 8, 80,  160, 240, 15, 8, 12, 16, 30, 10, 10},

        {1, 1, 20, 80, 8, 200, 300, 350, 20, 8, 15, 20, 30, 10, 20},

        {3, 3, 20, -1, 8, 60,  180, 200, 10, 10, 45, 60, 30, 10, 20}
    };

    public static final int[] projectileParams = {120, 10, 10};

    public static final int[] timeLimits = {240, 40, 10};

    public static final int[] healthCosts = {800, 20, 10, 10, 5};

    public static final int[] powerCosts = {200, 300, 600};

    public static final int[] maxHealth = {400, 600, 800, 1000};

    public static final int[] cooldowns = {300, 400, 500, 600};

    public static final int[] spawnCounts = {100, 180, 260, 340};

    public static final int[] tierValues = {10, 20, 35, 50};

    public static final int[][] powerStats = {{20, 40, 0}, {25, 50, 1}, {30, 60, 2}, {35, 70, 3}};

    public static final int[] specialCosts = {5, 7, 10, 12};

    /**
     * Four rows of four; each row never decreases from left to right.
     */
    public static final int[][] specialPhases = {{0, 0, 0, 0}, {0, 0, 1, 1}, {0, 1, 1, 2}, {0, 1, 2, 3}};

    public static final int[][] flashSteps = {{0, 10}, {1, 10}, {0, 10}, {0, 10}, {1, 10}};

    public static final int[][][] routes = {{{1, 5}, {1, 5}}, {{1, 2}, {1, 2}}, {{3, 4}, {3, 4}}};

    /**
     * Both file lists hold five names, so any index valid in one is valid in the other.
     */
    public static final String[] treeFiles = {"tree01.zif", "plant01.zif", "roadblock.zif", "flag.zif", "light01.zif"};

    public static final String[] deadTreeFiles = {"deadtree.zif", "deadgrass.zif", "blood4.zif", "fireflag.zif", "twistlight.zif"};

    public static final int[] thresholds = {1660, 240, 2870, 2477, 2490, 2132, 2096};

    public static final int[] bonusLimits = {400, 20, 10, 10, 5};

    public static final int[] weaponCosts = {500, 20, 10, 10, 5};

    static {
        // these arrays are built but never read
        int[] altStartValues = {120, 10, 30};
        int[] spawnTable = {31, 31, 31, 31};
        byte[] weights = {4, 2, 2, 2, 2, 2, 2, 2, 2};
    }
}
