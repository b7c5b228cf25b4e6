/*
 * No-op handler for the roaming dialog's cancel button; the dialog simply closes.
 */
package tech.v6x.privofen

import android.content.DialogInterface

internal object RoamingCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {

    }
}
