// Stand-in for the kotlin-android-extensions view lookups of activity_share, which Kotlin 2 no
// longer generates: each property finds its view by id.
package kotlinx.android.synthetic.main.activity_share

import android.app.Activity
import android.widget.ImageButton
import tech.v6x.privofen.R
import tech.v6x.privofen.widget.ProgressView

val Activity.facebookButtonIntent: ImageButton get() = findViewById(R.id.facebookButtonIntent)
val Activity.instagramButtonIntent: ImageButton get() = findViewById(R.id.instagramButtonIntent)
val Activity.progressIntent: ProgressView get() = findViewById(R.id.progressIntent)
val Activity.downloadButtonItent: ImageButton get() = findViewById(R.id.downloadButtonItent)
