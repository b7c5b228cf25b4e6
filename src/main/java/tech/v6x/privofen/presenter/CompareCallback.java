package tech.v6x.privofen.presenter;

/**
 * Presenter of a demo page; the layout binds no action to it.
 */
public interface CompareCallback {
}
