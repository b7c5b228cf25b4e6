/*
 * Shows a generic error snackbar that stays until it is dismissed or replaced. When the details
 * text is non-empty, it adds a Details action that opens the text in a dialog through
 * DetailsClickListener. The Throwable overload passes the throwable's toString, or null, so a null
 * throwable gives the snackbar without the action.
 */
package tech.privofen.system;

import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import tech.v6x.privofen.R;

public final class SnackbarHelper {

    public static final SnackbarHelper INSTANCE = new SnackbarHelper();

    private SnackbarHelper() {
    }

    public final void showError(View view, String details) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        final Snackbar snackbar = Snackbar.make(view, R.string.error_has_occurred,
            Snackbar.LENGTH_INDEFINITE);
        if (!TextUtils.isEmpty(details)) {
            snackbar.setAction(R.string.details, new DetailsClickListener(details));
        }
        snackbar.show();
    }

    public final void showError(View view, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        String details = throwable != null ? throwable.toString() : null;
        showError(view, details);
    }
}
