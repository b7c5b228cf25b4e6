/*
 * Click handler that opens an alert dialog showing the stored details text, with one OK button
 * that only dismisses it; SnackbarHelper attaches it as the snackbar's Details action.
 */
package tech.privofen.system;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

final class DetailsClickListener implements View.OnClickListener {

    final String details;

    DetailsClickListener(String details) {
        this.details = details;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkExpressionValueIsNotNull(view, "v");
        Context context = view.getContext();
        new AlertDialog.Builder(context).setMessage(this.details).setPositiveButton(android.R.string.ok, null).show();
    }
}
