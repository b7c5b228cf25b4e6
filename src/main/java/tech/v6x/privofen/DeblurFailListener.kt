/*
 * No-op handler for the deblur-failure dialog's button; the dialog closes itself.
 */
package tech.v6x.privofen

import android.content.DialogInterface

internal object DeblurFailListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {

    }
}
