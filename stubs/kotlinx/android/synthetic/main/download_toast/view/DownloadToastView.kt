// Stand-in for the kotlin-android-extensions view lookup of download_toast, which Kotlin 2 no
// longer generates: the property finds its view by id.
package kotlinx.android.synthetic.main.download_toast.view

import android.view.View
import android.widget.TextView
import tech.v6x.privofen.R

val View.toast_text: TextView get() = findViewById(R.id.toast_text)
