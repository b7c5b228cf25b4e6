package tech.privofen.system;

public final class SnackbarDurationSwitchMap {
    /**
     * Sized from values(), so every Duration ordinal has a slot; constants not set below stay 0.
     */
    public static final int[] $SwitchMap$tech$v6x$privofen$system$CustomSnackbar$Duration =
        new int[CustomSnackbar.Duration.values().length];

    static {
        $SwitchMap$tech$v6x$privofen$system$CustomSnackbar$Duration[CustomSnackbar.Duration.INDEFINITE.ordinal()] = 1;
        $SwitchMap$tech$v6x$privofen$system$CustomSnackbar$Duration[CustomSnackbar.Duration.SHORT.ordinal()] = 2;
        $SwitchMap$tech$v6x$privofen$system$CustomSnackbar$Duration[CustomSnackbar.Duration.LONG.ordinal()] = 3;
    }
}
