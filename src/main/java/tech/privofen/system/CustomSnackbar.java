/*
 * Builds a Snackbar whose content is an inflated app layout. make starts a builder, and the fluent
 * setters only store values. getView turns those values into a single Snackbar on its first call.
 * show and setCallback call getView first, so both work on that one instance, while dismiss does
 * nothing until it exists.
 */
package tech.privofen.system;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builder for a Snackbar that shows an app layout instead of the default text. The Snackbar is
 * built when its view is first asked for, so layout, background, duration and anchor must be set
 * before getView or show.
 */
public final class CustomSnackbar {

    /**
     * Used as the inflation context and the colour source, and, when there is no anchor, for
     * finding the content view to act as parent.
     */
    private final Activity activity;
    private int layoutId;
    private int colorId;
    private Duration duration = Duration.SHORT;
    private View anchorView;
    private int anchorOffset;
    /**
     * Null until getView first runs; after that, setter calls no longer change what is shown.
     */
    private Snackbar snackbar;

    private CustomSnackbar(Activity activity) {
        this.activity = activity;
    }

    public static CustomSnackbar make(Activity activity) {
        return new CustomSnackbar(activity);
    }

    public CustomSnackbar layout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CustomSnackbar background(int colorId) {
        this.colorId = colorId;
        return this;
    }

    public CustomSnackbar duration(Duration duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The snackbar is attached through the anchor's parents and raised offset pixels above the
     * bottom.
     */
    public CustomSnackbar anchor(View view, int offset) {
        this.anchorView = view;
        this.anchorOffset = offset;
        return this;
    }

    public View getView() {
        if (snackbar == null) {
            View parent = anchorView != null ? anchorView : activity.findViewById(android.R.id.content);
            snackbar = Snackbar.make(parent, "", length());
            ViewGroup snackbarLayout = (ViewGroup) snackbar.getView();
            // Removes the Snackbar's own children so the inflated layout is its only content;
            // inflate with attachToRoot true then adds that layout straight into snackbarLayout.
            snackbarLayout.removeAllViews();
            LayoutInflater.from(activity).inflate(layoutId, snackbarLayout, true);
            // A colorId of 0, the default, keeps the Snackbar's own background.
            if (colorId != 0) {
                snackbarLayout.setBackgroundColor(ContextCompat.getColor(activity, colorId));
            }
            ((ViewGroup.MarginLayoutParams) snackbarLayout.getLayoutParams()).bottomMargin = anchorOffset;
        }
        return snackbar.getView();
    }

    private int length() {
        // Looks up the duration's ordinal in SnackbarDurationSwitchMap.CASES: 1 gives indefinite,
        // 3 gives long, and any other value gives short.
        switch (SnackbarDurationSwitchMap.CASES[duration.ordinal()]) {
            case 1:
                return Snackbar.LENGTH_INDEFINITE;
            case 3:
                return Snackbar.LENGTH_LONG;
            default:
                return Snackbar.LENGTH_SHORT;
        }
    }

    @SuppressWarnings("deprecation")
    public void setCallback(Snackbar.Callback callback) {
        getView();
        snackbar.setCallback(callback);
    }

    public void show() {
        getView();
        snackbar.show();
    }

    /**
     * Before the first getView there is no Snackbar, so this does nothing.
     */
    public void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public enum Duration {
        INDEFINITE, SHORT, LONG
    }
}
