/*
 * Maps each CustomSnackbar.Duration ordinal to a fixed case number, 1 to 3 for INDEFINITE, SHORT
 * and LONG, filled once when the class loads; any other constant keeps the default 0.
 */
package tech.privofen.system;

public final class SnackbarDurationSwitchMap {
    public static final int[] CASES =
        new int[CustomSnackbar.Duration.values().length];

    static {
        CASES[CustomSnackbar.Duration.INDEFINITE.ordinal()] = 1;
        CASES[CustomSnackbar.Duration.SHORT.ordinal()] = 2;
        CASES[CustomSnackbar.Duration.LONG.ordinal()] = 3;
    }
}
