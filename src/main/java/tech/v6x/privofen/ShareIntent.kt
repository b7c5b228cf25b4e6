/*
 * Takes an image shared from another app, deblurs it, and lets the user compare, save or share the
 * result. Creation clears the cache and sets up analytics. Setup then runs at once if storage
 * permission is held; otherwise PermissionHelper runs it after the permission or settings result,
 * with nextPermissions as the callback. Setup turns the shared URI into the before photo and
 * starts a deblur, keeping its subscription in loadDisposable so a new load or a back press can
 * dispose it. A deblur result with output sets afterPhoto, which saving and getAfterUri need, and
 * the clickable flag gates the three share actions.
 */
package tech.v6x.privofen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.android.synthetic.main.activity_share.*
import kotlinx.android.synthetic.main.download_toast.view.*
import tech.privofen.system.FeatureFlags
import tech.privofen.system.FileUtils
import tech.privofen.system.PermissionHelper
import tech.privofen.system.PhotoStorage
import tech.privofen.system.ScreenMetrics
import tech.privofen.system.SingleFileScanner
import tech.privofen.system.ViewFadeInAnimator
import tech.v6x.privofen.binding.ShareActivityBinding
import tech.v6x.privofen.data.Photo
import tech.v6x.privofen.data.PhotoPair
import tech.v6x.privofen.data.ShareHelper
import tech.v6x.privofen.deblur.Deblurrer

/**
 * The launching intent must carry extras with EXTRA_STREAM holding a Uri, because setup
 * dereferences both with !! and a cast.
 */
class ShareIntent : AppCompatActivity() {
    private lateinit var m_binding: ShareActivityBinding
    private lateinit var m_beforePhoto: Photo
    /**
     * Subscription of the running deblur; loadPhoto disposes the old one before replacing it, and
     * cancelAndFinish disposes it on exit.
     */
    private var loadDisposable: Disposable? = null
    /**
     * Stays null until a deblur result with output arrives, so getAfterUri and downloadPhoto,
     * which use !! on it, must only run after that.
     */
    private var afterPhoto: Photo? = null
    /**
     * Read by shareToFacebook, shareToInstagram and shareToMore; request code 100 in
     * onActivityResult sets it back to true.
     */
    private var clickable = true
    /**
     * Set when the before photo points at the cache copy, and downloadPhoto then skips recording
     * the before/after pair.
     */
    private var fromLocalCopy = false
    private lateinit var m_firebaseAnalytics: FirebaseAnalytics
    private lateinit var m_fbLogger: AppEventsLogger

    /**
     * Opening the FileOutputStream creates or truncates the cache file, so a null stream still
     * yields an existing empty file, and every call overwrites the previous copy.
     */
    private fun copyToTempFile(stream: InputStream?): File? {
        val newTempFile = createTempFile()
        val outputStream = FileOutputStream(newTempFile)
        if (stream != null) {
            // use closes both streams even when copyTo throws; an IOException from the copy
            // propagates to resolveFilePath.
            stream.use { inputStream ->
                outputStream.use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            try {
                outputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return newTempFile
    }

    /**
     * The name is fixed, so only one temporary copy exists at a time, inside the external cache
     * directory.
     */
    private fun createTempFile(): File {
        return File(getExternalCacheDir(), "tempFile.jpg")
    }

    /**
     * Inflates the custom toast layout and places it at the bottom centre, offset 99 dp
     * horizontally and 83 dp vertically.
     */
    private fun showToast(messageRes: Int) {
        val toastLayout = layoutInflater.inflate(
            R.layout.download_toast, findViewById<ViewGroup>(R.id.downloadToast)
        )
        val toast = Toast(applicationContext).apply {
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, ScreenMetrics.dpToPx(99f).toInt(), ScreenMetrics.dpToPx(83f).toInt())
            view = toastLayout
        }
        toastLayout.toast_text.setText(messageRes)
        toast.show()
    }

    /**
     * Runs only once storage permission is available. It sets the content view, so the binding and
     * the synthetic views exist only after this call.
     */
    private fun nextPermissions() {
        m_binding = DataBindingUtil.setContentView(
            this, R.layout.activity_share) as ShareActivityBinding
        val extras = intent.extras!!
        m_beforePhoto = extras.get(Intent.EXTRA_STREAM).let {
            val uri = it as Uri
            // Google Photos URIs are always copied into the cache file, so the before photo points
            // at that copy and fromLocalCopy blocks saving the pair later. Other URIs use the
            // file's real path, and are copied only when the provider has none.
            if (!FileUtils.INSTANCE.isGooglePhotosUri(uri)) {
                try {
                    return@let Photo(FileUtils.INSTANCE.pathToUri(FileUtils.INSTANCE.getRealPathFromUri(this, uri)))
                } catch (e: Exception) {
                    // no real path: copied below
                }
            }
            // A photo that cannot be read closes the screen with an error.
            val path = resolveFilePath(uri) ?: run {
                Toast.makeText(this, R.string.error_has_occurred, Toast.LENGTH_SHORT).show()
                // This return leaves nextPermissions itself, so for an unreadable photo no photo
                // pair is bound and no deblur starts.
                return finish()
            }
            fromLocalCopy = true
            Photo(FileUtils.INSTANCE.pathToUri(path))
        }

        // The after photo stays empty until a deblur result replaces the target photo in the
        // compare view.
        m_binding.setPhotoPair(PhotoPair(m_beforePhoto, Photo()))
        m_binding.setShareIntent(this)
        // The whole extras bundle is sent as the event parameters.
        m_firebaseAnalytics.logEvent("deblur_from_share_intent",
            extras)
        m_fbLogger.logEvent("deblur_from_share_intent")

        // Needs m_binding and m_beforePhoto, which are set above.
        loadPhoto()

        // Share buttons for apps that are not installed are removed from the layout.
        if (!isFacebookAvailable()) {
            facebookButtonIntent.visibility = View.GONE
        }

        if (!isInstagramAvailable()) {
            instagramButtonIntent.visibility = View.GONE
        }
    }

    /**
     * Shows the progress view in state 1 and passes it to the deblurrer, which reports through the
     * two consumers below.
     */
    private fun loadPhoto() {
        m_binding.progressView.visibility = View.VISIBLE
        m_binding.progressView.setState(1)

        val onDeblurred = Consumer<Deblurrer.DeblurResult> {
            // A result with no output leaves the progress view showing and afterPhoto unchanged.
            if (it.output != null) {
                afterPhoto = it.photo
                m_binding.compareImage.setTargetPhoto(it.photo)
                @SuppressLint("HandlerLeak")
                val handler = object : Handler() {
                    override fun handleMessage(msg: Message) {
                        ViewFadeInAnimator.fadeIn(m_binding.buttonBar, 200)
                    }
                }
                m_binding.compareImage.slideWithHandler(handler)
                m_binding.progressView.visibility = View.GONE
                FeatureFlags.enabled = true
            }
        }

        // A failure puts the progress view back to state 0 and hides it. afterPhoto stays null, so
        // saving and sharing have nothing to use.
        val onError = Consumer<Throwable> {
            m_binding.progressView.setStateAndRestart(0)
            m_binding.progressView.visibility = View.GONE
        }

        // Without this, two deblurs could both write to the same binding.
        loadDisposable?.let {
            it.dispose()
        }
        loadDisposable = Deblurrer.INSTANCE.deblurPhoto(this, m_beforePhoto, onDeblurred, onError, m_binding.progressView)
    }

    // Copies the shared content into a temporary file and returns that file's path
    fun resolveFilePath(uri: Uri): String? {
        var input: InputStream? = null
        // A URI with no authority is never opened and yields null.
        if (uri.authority != null) {
            try {
                input = contentResolver.openInputStream(uri)
                // copyToTempFile never returns null, so the !! cannot fail here.
                return copyToTempFile(input)!!.path
            } catch (e: IOException) {
                // unreadable content: fall through to null
            } finally {
                try {
                    input?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Also reached when opening or copying throws an IOException.
        return null
    }

    fun isFacebookAvailable(): Boolean {
        return ShareHelper.isFacebookInstalled(this)
    }

    fun isInstagramAvailable(): Boolean {
        return ShareHelper.isInstagramInstalled(this)
    }

    fun enableClicks() {
        clickable = true
    }

    fun disableClicks() {
        clickable = false
    }

    /**
     * Throws if no deblur result with output has arrived yet.
     */
    fun getAfterUri(): Uri? {
        return afterPhoto!!.uri
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 hides the share progress view, deletes the image file PhotoStorage holds for
        // sharing, and re-enables clicks. Any other code is passed to the settings handler.
        when (requestCode) {
            100 -> {
                progressIntent.visibility = View.GONE
                PhotoStorage.INSTANCE.sharedImageFile!!.delete()
                enableClicks()
            }
            else -> Handler().post {
                PermissionHelper.handleSettingsResult(this, requestCode, resultCode, data, this::nextPermissions)
            }
        }
    }

    override fun onBackPressed() {
        // A deblur still running is dropped with the screen.
        cancelAndFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before any copy into the cache file is made during this launch.
        FileUtils.INSTANCE.clearCache(applicationContext)

        super.onCreate(savedInstanceState)

        m_firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        m_fbLogger = AppEventsLogger.newLogger(this)

        if (PermissionHelper.hasStoragePermission(this)) {
            nextPermissions()
        } else {
            // The answer arrives in onRequestPermissionsResult under request code 2000.
            ActivityCompat.requestPermissions(
                this,
                PermissionHelper.getStoragePermissions(),
                2000
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Posted for the same reason as the settings result: the handler runs after this callback
        // returns.
        Handler().post {
            PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults, this::nextPermissions)
        }
    }

    fun getBeforeUri(): Uri? {
        return m_beforePhoto.uri
    }

    /**
     * Disposes only a subscription that is still live, then closes the screen.
     */
    fun cancelAndFinish() {
        loadDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        finish()
    }

    /**
     * Does nothing when external storage is not mounted. If a file with the derived name already
     * exists, it shows the download_again toast and copies nothing.
     */
    fun downloadPhoto() {
        if (!PhotoStorage.INSTANCE.isExternalStorageMounted()) {
            return
        }

        val dir = PhotoStorage.INSTANCE.getAlbumDirectory("Privofen")
        val fileName = PhotoStorage.INSTANCE.getFileName(afterPhoto!!.uri!!)

        val newFile = File(dir, fileName)
        if (newFile.exists()) {
            showToast(R.string.download_again)
            return
        }

        // The scan, the pair record and the toast wait for the copy; a failed copy shows an error.
        if (DownloadTask().execute(Pair(afterPhoto!!.uri!!, newFile)).get() is Exception) {
            showToast(R.string.error_has_occurred)
            return
        }
        SingleFileScanner(applicationContext, newFile)

        // The pair is recorded only when the before photo is the provider's real file, using the
        // path part of its URI.
        if (!fromLocalCopy) {
            PhotoStorage.INSTANCE.savePhotoPair(
                m_beforePhoto.uri!!.path, newFile.absolutePath,
                getSharedPreferences("pref", Context.MODE_PRIVATE)
            )
        }

        showToast(R.string.download)
        // After a first save, a second tap finds the file already there and only shows the
        // download_again toast.
        downloadButtonItent.setImageResource(R.drawable.ic_btn_save_done)
        downloadButtonItent.setBackgroundResource(R.drawable.save_done_button_background)
    }

    /**
     * The result is whatever copyFile returns, or the caught exception; downloadPhoto only tests
     * whether it is an Exception.
     */
    class DownloadTask : AsyncTask<Pair<Uri, File>, Void, Any>() {

        /**
         * Failures are returned as the exception instead of being thrown, so the task never
         * crashes; downloadPhoto checks it.
         */
        override fun doInBackground(vararg params: Pair<Uri, File>): Any {
            return try {
                PhotoStorage.INSTANCE.copyFile(params[0].first, params[0].second)
            } catch (e: Exception) {
                return e.apply { printStackTrace() }
            }
        }
    }

    /**
     * Each of the three share actions does nothing while clickable is false.
     */
    fun shareToFacebook() {
        if (clickable) {
            ShareHelper.shareIntentToFacebook(this)
        }
    }

    fun shareToInstagram() {
        if (clickable) {
            ShareHelper.shareIntentToInstagram(this)
        }
    }

    fun shareToMore() {
        if (clickable) {
            ShareHelper.shareIntentViaChooser(this)
        }
    }

    companion object
}
