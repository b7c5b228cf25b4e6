/*
 * Handles the storage-permission flow and the screens that follow a denial. A permission result
 * with request code 2000 calls next when every listed permission is granted. Otherwise it shows a
 * dialog explaining why the permission is needed, or, if the system no longer offers that
 * explanation, a dialog that can open the app's settings page. Coming back from settings with
 * request code 2001 checks the storage permissions again and calls next only if they are now
 * granted.
 */
package tech.privofen.system

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import tech.v6x.privofen.R
import tech.v6x.privofen.ShareIntent

object PermissionHelper {
private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun handlePermissionResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray, next: () -> Unit) {

    when(requestCode) {
        // request code of the storage permission request
        2000 -> {
            // The current grant state is read with checkSelfPermission for each permission;
            // grantResults is not consulted.
            if (allPermissionsGranted(activity, permissions)) {
                next()
            } else if (shouldShowRationale(activity, permissions)) {
                // This branch runs while the system still allows asking again. The OK button
                // finishes the activity only when it is a ShareIntent; otherwise the dialog is
                // just dismissed.
                val alertBuilder = AlertDialog.Builder(activity, R.style.DialogStyle)
                val title = TextView(activity.applicationContext)
                title.setText(R.string.request_permissions)
                title.setTextColor(Color.BLACK)
                title.setTypeface(null, Typeface.BOLD)
                title.setPadding(50, 50, 0, 0)
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                alertBuilder.setCustomTitle(title)
                alertBuilder.setMessage(R.string.request_permissions_content)
                alertBuilder.setPositiveButton(R.string.notify_ok) { dialog, which -> (activity as? ShareIntent)?.finish() }
                val dialog = alertBuilder.show()
                // The message view is looked up after show(), because the dialog builds its views
                // only when shown. The cast throws if no message view is found.
                val messageTextView = dialog.findViewById<View>(android.R.id.message) as TextView
                messageTextView.setPadding(50, 10, 50, 0)
                messageTextView.setTextColor(Color.parseColor("#8C000000"))
            } else {
                // This branch runs when no permission wants a rationale, for example after the
                // user chose not to be asked again.
                AlertDialog.Builder(activity).setTitle(R.string.request_permissions).setMessage(R.string.request_permissions_strongly_content)
                        .setPositiveButton(android.R.string.ok) { dialog, which -> (activity as? ShareIntent)?.finish() }
                        // Coming back from the app's settings page arrives as request code 2001.
                        .setNegativeButton(R.string.open_settings) { dialog, which -> activity.startActivityForResult(
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)), 2001) }
                        .show()
            }
        }
    }
}

/**
 * Neither res nor data is read; only the request code and the current grant state decide whether
 * next runs.
 */
fun handleSettingsResult(context: Context, requestCode: Int, res: Int, data: Intent?, next: () -> Unit) {
    when (requestCode) {
        // request code used when returning from the app settings
        2001 -> if (allPermissionsGranted(context, storagePermissions)) {
            next()
        }
    }
}

fun hasStoragePermission(context: Context): Boolean {
    // Below Android 6.0, permissions are granted at install time, so this returns true without any
    // check.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || allPermissionsGranted(context, storagePermissions)
}

/**
 * Returns false at the first denied permission; an empty array yields true.
 */
fun allPermissionsGranted(context: Context, permissions: Array<String>): Boolean {
    permissions.forEach { permission ->
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }
    return true
}

/**
 * Returns true if any permission wants a rationale; an empty array yields false.
 */
fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean {
    permissions.forEach { permission ->
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return true
        }
    }
    return false
}

fun getStoragePermissions(): Array<String> {
    // The shared array itself is returned, so a caller that changes it changes every later storage
    // check.
    return storagePermissions
}
}
