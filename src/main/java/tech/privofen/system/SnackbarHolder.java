/*
 * Checks connectivity and builds the indefinite no-connection snackbar for a screen, next to a
 * field that can keep such a snackbar. getConnectionState reads the active network. showSnackbar
 * builds, fills and shows a CustomSnackbar and returns it without storing it in the field.
 */
package tech.privofen.system;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tech.v6x.privofen.R;

/**
 * Holds the no-connection snackbar of a screen, so the screen can dismiss it later.
 */
public final class SnackbarHolder {

    private CustomSnackbar snackbar;

    public CustomSnackbar getSnackbar() {
        return snackbar;
    }

    public void setSnackbar(CustomSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    /**
     * 0 = no connection, 1 = Wi-Fi, 2 = another network, 3 = roaming.
     */
    public int getConnectionState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Roaming is tested before the network type, so a roaming Wi-Fi network gives 3, not 1.
        if (info.isRoaming()) {
            return 3;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * The tag is used only for the log line; view becomes the snackbar's anchor with an offset of
     * 0.
     */
    public CustomSnackbar showSnackbar(Activity activity, View view, String tag) {
        Log.d(tag, "no connection");
        final CustomSnackbar snackbar = CustomSnackbar.make(activity)
                .layout(R.layout.snackbar)
                .background(R.color.black)
                .duration(CustomSnackbar.Duration.INDEFINITE)
                .anchor(view, 0);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setText(R.string.notify_no_connection);
        ((ImageView) snackbar.getView().findViewById(R.id.snackbar_image)).setImageResource(R.drawable.ico_warning);
        // Each lookup goes through getView, which builds the snackbar on first use, so the text,
        // icon and button are all set before show.
        TextView button = snackbar.getView().findViewById(R.id.snackbar_button);
        button.setText(R.string.notify_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the snackbar captured here rather than the field, so the button works
                // even if the returned snackbar is never stored.
                snackbar.dismiss();
            }
        });
        snackbar.show();
        return snackbar;
    }
}
