/*
 * Shows pairs of photos for side-by-side comparison. A ViewPager holds one page per pair and a
 * horizontal thumbnail strip holds one item per pair, and both read the same list, so a page and
 * its thumbnail share an index. Each onResume rebuilds that list from PhotoStorage plus the demo
 * pairs that have not been marked as removed. Page index, slider position and pending-restore
 * flags live in the companion object, so they outlive a single activity instance: onStop saves the
 * slider, and the next refresh puts it back. This activity also runs the gallery permission flow
 * and a feedback dialog whose draft text is kept until a send succeeds.
 */
package tech.v6x.privofen

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.transition.ChangeBounds
import android.transition.Explode
import android.transition.Slide
import android.transition.Transition
import android.transition.TransitionManager
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import tech.v6x.privofen.adapter.PhotoSelectAdapter
import tech.v6x.privofen.binding.MainActivityBinding
import tech.v6x.privofen.data.Photo
import tech.v6x.privofen.data.PhotoPair
import tech.v6x.privofen.fragment.DemoPageFragment
import tech.v6x.privofen.api.FeedbackSender
import tech.privofen.system.CustomSnackbar
import tech.privofen.system.FeatureFlags
import tech.privofen.system.PermissionHelper
import tech.privofen.system.PhotoStorage
import tech.privofen.system.ScreenMetrics
import tech.privofen.system.EmailValidatorKt
import tech.v6x.privofen.widget.CompareImageView
import java.util.concurrent.TimeUnit

class MainActivity : AppCompatActivity() {

    /**
     * Sets a fixed 10 raw pixels on every side of each thumbnail, not dp, so neighbouring
     * thumbnails end up 20 px apart on any screen density.
     */
    class ThumbnailSpacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.set(10, 10, 10, 10)
        }
    }

    /**
     * Keeps fragmentsByPosition in step with the fragments the pager has alive, so updateSelection
     * can reach every live page without going through the FragmentManager.
     */
    private inner class PageAdapter(fm: FragmentManager) : android.support.v4.app.FragmentStatePagerAdapter(fm) {
        /**
         * Returning POSITION_NONE makes the pager treat every page as gone on each
         * notifyDataSetChanged, so every page is rebuilt from the current list after a refresh or
         * delete.
         */
        override fun getItemPosition(`object`: Any) = PagerAdapter.POSITION_NONE

        override fun getItem(position: Int): Fragment {
            // The position indexes m_compareTwoPhotosList directly, so the pager count and the
            // list must not drift apart.
            val fragment = DemoPageFragment.create(m_compareTwoPhotosList[position])
            fragmentsByPosition[position] = fragment as DemoPageFragment
            return fragment
        }

        /**
         * FragmentStatePagerAdapter only calls getItem for a new fragment and can hand back an
         * existing or restored one here, so this override also records those.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val obj = super.instantiateItem(container, position)
            fragmentsByPosition[position] = obj as DemoPageFragment
            return obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            // Dropping the entry keeps updateSelection from touching fragments the pager has
            // already destroyed.
            fragmentsByPosition.remove(position)
        }

        override fun getCount() = m_compareTwoPhotosList.size

        /**
         * Returns null for any position whose fragment is not currently alive.
         */
        fun getFragmentAt(position: Int) = fragmentsByPosition[position]
    }

    /**
     * Uses the same list as the pager, so the thumbnail at index i always stands for page i.
     */
    private val thumbnailAdapter = object : PhotoSelectAdapter() {
        override fun getItemCount() = m_compareTwoPhotosList.size
        override fun onItemClick(view: View, index: Int, photo: Photo) {
            // currentPage is set before the pager moves so isSelectable already sees the new page
            // when the list redraws.
            currentPage = index
            m_b.viewPager.currentItem = index
            m_b.thumbnailList.adapter.notifyDataSetChanged()
        }

        override fun getPhoto(index: Int): Photo? {
            return m_compareTwoPhotosList[index].sourcePhoto
        }

        // A thumbnail is drawn as selected when its photo equals the source photo of the page held
        // in currentPage.
        override fun isSelectable(photo: Photo): Boolean {
            return m_compareTwoPhotosList[currentPage].sourcePhoto == photo
        }

        override fun onItemLongClick(view: View, index: Int, photo: Photo): Boolean {
            // PhotoStorage.removePhotoPair matches a stored pair by its after path.
            showDeleteDialog(this@MainActivity, m_compareTwoPhotosList[index].targetPhoto)
            return true
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            updateSelection(position)
            thumbnailAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Set only in onBackPressed; onDestroy reads it to tell a back-button exit apart from any
     * other teardown.
     */
    private var backPressed = false
    private lateinit var m_fbLogger: AppEventsLogger
    private lateinit var m_b: MainActivityBinding
    /**
     * Replaced as a whole on each refreshPhotos; until the first onResume it is the empty list
     * made in onCreate.
     */
    private lateinit var m_compareTwoPhotosList: ArrayList<PhotoPair>
    private val fragmentsByPosition = mutableMapOf<Int, DemoPageFragment>()
    private val thumbnailDecoration = ThumbnailSpacing()
    private lateinit var m_thumbnailLayoutManager: LinearLayoutManager
    /**
     * Feedback drafts. They survive closing the dialog with either button and are cleared only
     * after a send succeeds.
     */
    private var feedbackEmail: String? = null
    private var feedbackContent: String? = null

    /**
     * Requires a non-null uri and photoNumber, because both are unwrapped with !!.
     */
    private fun deletePhoto(deletePhoto: Photo) {
        val path = deletePhoto.uri!!.path
        // A false result means no stored pair matched the path, and the photo is treated as a
        // demo: it is hidden by setting its slot photoNumber % 10, so photoNumber 13 sets slot 3
        // and hides the first demo pair.
        if (!PhotoStorage.INSTANCE.removePhotoPair(path, getSharedPreferences("pref", Context.MODE_PRIVATE))) {
            val removedChecks = PhotoStorage.INSTANCE.loadBooleanArray("RemovedCheckList", applicationContext)
            val photoNumber = deletePhoto.photoNumber!!
            removedChecks[photoNumber % 10] = true
            PhotoStorage.INSTANCE.saveBooleanArray(removedChecks, "RemovedCheckList", applicationContext)
        }
        // Rebuilds the list and pager right away, so the deleted pair disappears without a
        // restart.
        refreshPhotos()
    }

    private fun refreshPhotos() {
        // Stored pairs come first and keep the order loadPhotoPairs returns. The demo pairs follow
        // in the fixed order demo1 to demo5.
        val photoPairs = PhotoStorage.INSTANCE.loadPhotoPairs(getSharedPreferences("pref", Context.MODE_PRIVATE))
        val photos = ArrayList<PhotoPair>()
        for (pair in photoPairs) {
            photos.add(PhotoPair(pair.first, pair.second, 2))
        }
        // A demo pair is shown unless one of its two slots is marked as removed
        val removedChecks = PhotoStorage.INSTANCE.loadBooleanArray("RemovedCheckList", applicationContext)
        if (!removedChecks[2] && !removedChecks[3]) {
            photos.add(PhotoPair(Photo(R.drawable.demo1_blur), Photo(R.drawable.demo1_deblur)))
        }
        if (!removedChecks[4] && !removedChecks[5]) {
            photos.add(PhotoPair(Photo(R.drawable.demo2_blur), Photo(R.drawable.demo2_deblur)))
        }
        if (!removedChecks[6] && !removedChecks[7]) {
            photos.add(PhotoPair(Photo(R.drawable.demo3_blur), Photo(R.drawable.demo3_deblur)))
        }
        if (!removedChecks[8] && !removedChecks[9]) {
            photos.add(PhotoPair(Photo(R.drawable.demo4_blur), Photo(R.drawable.demo4_deblur)))
        }
        if (!removedChecks[0] && !removedChecks[1]) {
            photos.add(PhotoPair(Photo(R.drawable.demo5_blur), Photo(R.drawable.demo5_deblur)))
        }
        m_compareTwoPhotosList = photos
        // Adding a default pair when nothing is left keeps the list from ever being empty, so
        // indexing it by currentPage in isSelectable has at least index 0.
        if (m_compareTwoPhotosList.size == 0) {
            m_compareTwoPhotosList.add(PhotoPair(Photo(R.drawable.default_blur), Photo(R.drawable.default_deblur)))
        }
        m_b.thumbnailList.adapter.notifyDataSetChanged()
        val adapter = m_b.viewPager.adapter as PageAdapter
        adapter.notifyDataSetChanged()
        // Setting the adapter to null and back discards every page fragment and the pager's saved
        // state, which a plain notifyDataSetChanged would not do.
        if (adapterResetNeeded) {
            m_b.viewPager.adapter = null
            m_b.viewPager.adapter = PageAdapter(supportFragmentManager)
            adapterResetNeeded = false
        }
        // currentPage comes from the companion, so a new activity instance reopens on the page the
        // previous one was showing.
        m_b.viewPager.currentItem = currentPage
        updateSelection(currentPage)
        if (sliderRestorePending) {
            // Posted so that it runs after the pager has attached its fragments for the new data.
            // instantiateItem then returns the fragment already at the current position instead of
            // building another one.
            Handler().post {
                val pageAdapter = m_b.viewPager.adapter as PageAdapter
                val fragment: DemoPageFragment = pageAdapter.instantiateItem(m_b.viewPager, m_b.viewPager.currentItem) as DemoPageFragment
                fragment.restore(sliderX, sliderY)
                // Cleared only after the restore has run, so a refresh that happens earlier does
                // not lose the saved coordinates.
                sliderRestorePending = false
            }
        }
    }

    /**
     * The flag is set even if the page has no view yet. In that case the next restore reuses
     * whatever sliderX and sliderY were saved last.
     */
    private fun saveSliderState() {
        sliderRestorePending = true
        val adapter = m_b.viewPager.adapter as PageAdapter
        val currentFragment = adapter.instantiateItem(m_b.viewPager, m_b.viewPager.currentItem) as DemoPageFragment
        val compareImageView = currentFragment.view?.findViewById<CompareImageView>(R.id.compare)
        if (compareImageView != null) {
            val sliderState = compareImageView.sliderInfo
            sliderX = sliderState[0]
            sliderY = sliderState[1]
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Deferred to a later turn of the main looper, so the helper runs after this callback has
        // returned. nextPermissions is passed as the step to run once access is settled.
        Handler().post { PermissionHelper.handleSettingsResult(this@MainActivity, requestCode, resultCode, data, this@MainActivity::nextPermissions) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Resetting the shared page index means the next launch starts at the first pair, and
        // backPressed keeps onDestroy from scheduling a slider restore.
        currentPage = 0
        backPressed = true
        SelectPhotosActivity.setRoamingConfirmed(false)
        finish()
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // Only screen metrics are reloaded; the activity is not recreated here.
        ScreenMetrics.loadMetrics(this)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        m_b = DataBindingUtil.setContentView(this, R.layout.activity_main)
        m_fbLogger = AppEventsLogger.newLogger(this)
        m_b.setActivity(this)
        m_thumbnailLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        m_b.thumbnailList.apply {
            setHasFixedSize(true)
            addItemDecoration(thumbnailDecoration)
            layoutManager = m_thumbnailLayoutManager
            adapter = thumbnailAdapter
        }

        // Starts empty, so the pager and strip show nothing until onResume calls refreshPhotos.
        m_compareTwoPhotosList = ArrayList()
        m_b.viewPager.adapter = PageAdapter(supportFragmentManager)
        m_b.viewPager.addOnPageChangeListener(pageChangeListener)

        // throttleFirst lets through only the first click in each 500 ms window, so a fast double
        // tap opens a single feedback dialog.
        RxView.clicks(m_b.feedbackButton)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    onFeedbackRequested()
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        FeatureFlags.enabled = true
        // Any teardown other than the back button, such as a configuration change, leaves a slider
        // restore pending for the next instance.
        sliderRestorePending = !backPressed
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Answers request code 2000 from requestGalleryAccess. It is deferred the same way as
        // onActivityResult and continues with nextPermissions.
        Handler().post { PermissionHelper.handlePermissionResult(this@MainActivity, requestCode, permissions, grantResults, this@MainActivity::nextPermissions) }
    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt on every resume, so photos added in SelectPhotosActivity show up on
        // return.
        refreshPhotos()
        showThumbnails()
    }

    override fun onStop() {
        super.onStop()
        // Saving here covers leaving for another activity as well as teardown, so onResume can put
        // the slider back.
        saveSliderState()
    }

    /**
     * Puts the chosen page into the shared currentPage, tells each live page whether it is
     * selected, then scrolls the thumbnail strip so the chosen item comes into view.
     */
    private fun updateSelection(selectedPage: Int) {
        currentPage = selectedPage
        // Keys come from the same map that getFragmentAt reads, so the !! lookups below always
        // find a fragment. Pages that are not selected have their slider reset to 0.
        for (position in fragmentsByPosition.keys) {
            if (position == currentPage) {
                (m_b.viewPager.adapter as PageAdapter).getFragmentAt(position)!!.onSelected()
            } else {
                (m_b.viewPager.adapter as PageAdapter).getFragmentAt(position)!!.setSliderFraction(0f)
            }
        }
        // Page 0 scrolls straight back to the start of the strip without measuring anything.
        if (selectedPage == 0) {
            m_b.thumbnailList.scrollToPosition(selectedPage)
            return
        }
        // One step is 80 dp in pixels and each scroll moves 1.5 steps; at 480 dpi that is 240 px,
        // so the strip moves 360 px.
        var snapAmount = dpToPixels(80, applicationContext)
        val view = m_thumbnailLayoutManager.findViewByPosition(currentPage)
        val coords = IntArray(2)
        m_b.thumbnailList.getLocationOnScreen(coords)
        val startX = coords[0]
        // With no laid-out view for the item, the strip moves one step toward it: right when the
        // index is past the first visible item, otherwise left. An item many positions away is not
        // reached in one call.
        if (view == null) {
            snapAmount = if (currentPage > m_thumbnailLayoutManager.findFirstVisibleItemPosition()) snapAmount else -snapAmount
            m_b.thumbnailList.smoothScrollBy(snapAmount * 3 / 2, 0)
            return
        }
        val selectedCoords = IntArray(2)
        view.getLocationOnScreen(selectedCoords)
        val selectedStartX = selectedCoords[0]
        // Takes the item's right edge as its left edge plus one step. With the strip at x 0 and
        // 1080 px wide, an item starting at 900 ends at 1140 at 480 dpi, which is past 1080, so
        // the strip scrolls right.
        val selectedEndX = selectedCoords[0] + snapAmount
        if (selectedEndX > m_b.thumbnailList.width + startX) {
            m_b.thumbnailList.smoothScrollBy(snapAmount * 3 / 2, 0)
        } else if (selectedStartX < startX) {
            m_b.thumbnailList.smoothScrollBy(-snapAmount * 3 / 2, 0)
        }
    }

    /**
     * Reached once storage access is available, whether directly or through the permission
     * helpers. It logs the event and opens photo selection with a fade.
     */
    private fun nextPermissions() {
        m_fbLogger.logEvent("open_gallery")
        val intent = SelectPhotosActivity.createIntent(this)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun requestGalleryAccess() {
        // Saved before leaving, so the slider comes back when this activity resumes.
        saveSliderState()
        if (PermissionHelper.hasStoragePermission(this@MainActivity)) {
            nextPermissions()
        } else {
            ActivityCompat.requestPermissions(this@MainActivity, PermissionHelper.getStoragePermissions(), 2000)
        }
    }

    fun onFeedbackRequested() {
        showFeedbackDialog()
    }

    fun showFeedbackDialog() {
        val builder = AlertDialog.Builder(this, R.style.DialogStyle)
        val dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null)
        // The buttons get null listeners here and real click listeners in onShow. The real ones
        // replace the default handling, which would otherwise close the dialog even when the input
        // is invalid.
        builder.setView(dialogLayout).setPositiveButton(R.string.dialog_feedback_send, null as DialogInterface.OnClickListener?).setNegativeButton(R.string.dialog_feedback_cancel, null as DialogInterface.OnClickListener?)
        val dialog = builder.create()
        // Only touches outside are ignored. The back key can still cancel the dialog, and doing so
        // does not save the drafts.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnShowListener { _dialog ->
            if (_dialog is AlertDialog) {
                // Puts back the drafts kept from the last time the dialog was open.
                if (feedbackEmail != null) {
                    _dialog.findViewById<EditText>(R.id.email).setText(feedbackEmail)
                }
                if (feedbackContent != null) {
                    _dialog.findViewById<EditText>(R.id.content).setText(feedbackContent)
                }

                _dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    feedbackEmail = _dialog.findViewById<EditText>(R.id.email).text.toString()
                    feedbackContent = _dialog.findViewById<EditText>(R.id.content).text.toString()
                    submitFeedback(_dialog, feedbackEmail, feedbackContent!!)
                }
                // Cancel saves the drafts before dismissing, so reopening the dialog shows the
                // same text.
                _dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                    feedbackEmail = _dialog.findViewById<EditText>(R.id.email).text.toString()
                    feedbackContent = _dialog.findViewById<EditText>(R.id.content).text.toString()
                    _dialog.dismiss()
                }
            }
        }
        dialog.show()
    }

    /**
     * Checks the input in order: the message must have at least 2 characters, so "a" fails and
     * "ok" passes. An empty or blank address is allowed, but a non-blank one must pass
     * isValidEmail. Each failure marks its field, and the dialog stays open.
     */
    private fun submitFeedback(dialog: DialogInterface, recipient: String?, message: String) {
        if (message.length < 2) {
            if (dialog is AlertDialog) {
                dialog.findViewById<EditText>(R.id.content).error = getString(R.string.dialog_feedback_content_invalid)
            }
        } else if (recipient != null && !recipient.isBlank() && !EmailValidatorKt.isValidEmail(recipient)) {
            if (dialog is AlertDialog) {
                dialog.findViewById<EditText>(R.id.email).error = getString(R.string.dialog_feedback_email_invalid)
            }
        } else {
            // Only valid input gets here. The dialog closes before sending, and progressView stays
            // visible until one of the two callbacks hides it.
            dialog.dismiss()

            FirebaseAnalytics.getInstance(this@MainActivity).logEvent("click_feedback", Bundle())

            m_b.progressView.visibility = View.VISIBLE
            m_b.progressView.setState(1)

            // The first lambda handles success and the second handles failure; each hides the
            // progress view and shows a snackbar anchored 170 dp from the feedback button.
            FeedbackSender.INSTANCE.sendFeedback(this, recipient, message,
                    {
                        m_b.progressView.visibility = View.GONE
                        // Drafts are cleared only on success, so the next dialog opens empty.
                        feedbackEmail = null
                        feedbackContent = null
                        val snackbar = CustomSnackbar.make(this@MainActivity)
                                .layout(R.layout.snackbar)
                                .background(R.color.black)
                                .duration(CustomSnackbar.Duration.LONG)
                                .anchor(m_b.feedbackButton, dpToPixels(170, this@MainActivity))
                        (snackbar.view!!.findViewById<View>(R.id.snackbar_text) as TextView).setText(R.string.dialog_feedback_completed)
                        (snackbar.view!!.findViewById<View>(R.id.snackbar_button) as TextView).apply {
                            setText(R.string.notify_ok)
                            setOnClickListener {
                                snackbar.dismiss()
                            }
                            setTextColor(this@MainActivity.resources.getColor(R.color.colorMain))
                        }
                        (snackbar.view!!.findViewById<View>(R.id.snackbar_image) as ImageView).setImageDrawable(resources.getDrawable(R.drawable.ico_info))
                        snackbar.show()
                    },
                    {
                        // On failure the drafts are kept, and the indefinite snackbar stays until
                        // the user dismisses it.
                        m_b.progressView.visibility = View.GONE
                        val snackbar = CustomSnackbar.make(this@MainActivity)
                                .layout(R.layout.snackbar)
                                .background(R.color.black)
                                .duration(CustomSnackbar.Duration.INDEFINITE)
                                .anchor(m_b.feedbackButton, dpToPixels(170, this@MainActivity))
                        (snackbar.view!!.findViewById<View>(R.id.snackbar_text) as TextView).setText(R.string.dialog_feedback_failed)
                        (snackbar.view!!.findViewById<View>(R.id.snackbar_button) as TextView).apply {
                            setText(R.string.notify_ok)
                            setOnClickListener {
                                snackbar.dismiss()
                            }
                            setTextColor(this@MainActivity.resources.getColor(R.color.colorMain))
                        }
                        (snackbar.view!!.findViewById<View>(R.id.snackbar_image) as ImageView).setImageDrawable(resources.getDrawable(R.drawable.ico_warning))
                        snackbar.setCallback(object : Snackbar.Callback() {
                            override fun onDismissed(sb: Snackbar?, event: Int) {
                                super.onDismissed(sb, event)
                                // Dismissing the failure snackbar reopens the dialog, already
                                // filled with the kept drafts, so the user can retry.
                                showFeedbackDialog()
                            }
                        })
                        snackbar.show()
                    }
            )
        }
    }

    /**
     * After a 100 ms delay the thumbnail container is hidden. From Lollipop on, the change is
     * animated; older versions just hide it.
     */
    fun hideThumbnails() {
        Handler().postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val rect = Rect()
                m_b.mainRoot.getGlobalVisibleRect(rect)
                val transition = Explode()
                // The explode spreads out from the root's visible rectangle, which is captured
                // when the delayed block runs.
                transition.epicenterCallback = object : Transition.EpicenterCallback() {
                    override fun onGetEpicenter(transition: Transition?): Rect? {
                        return rect
                    }
                }
                transition.duration = 700L
                // The strip is left out of both transitions, so only its container and the
                // surrounding layout animate.
                transition.excludeTarget(m_b.thumbnailList, true)
                TransitionManager.beginDelayedTransition(m_b.thumbnailContainer, transition)
                val changeBounds = ChangeBounds()
                changeBounds.duration = 700L
                changeBounds.excludeTarget(m_b.thumbnailList, true)
                // ChangeBounds on the root animates the other views as they take up the freed
                // space. Both transitions start before the visibility change so they can capture
                // it.
                TransitionManager.beginDelayedTransition(m_b.mainRoot, changeBounds)
            }
            m_b.thumbnailContainer.visibility = View.GONE
        }, 100L)
    }

    /**
     * Mirrors hideThumbnails, but slides the container in from the bottom before making it
     * visible, after the same 100 ms delay.
     */
    private fun showThumbnails() {
        Handler().postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val rect = Rect()
                m_b.mainRoot.getGlobalVisibleRect(rect)
                val slide = Slide(Gravity.BOTTOM)
                slide.epicenterCallback = object : Transition.EpicenterCallback() {
                    override fun onGetEpicenter(transition: Transition?): Rect? {
                        return rect
                    }
                }
                slide.duration = 700L
                slide.excludeTarget(m_b.thumbnailList, true)
                TransitionManager.beginDelayedTransition(m_b.thumbnailContainer, slide)
                val changeBounds = ChangeBounds()
                changeBounds.duration = 700L
                changeBounds.excludeTarget(m_b.thumbnailList, true)
                TransitionManager.beginDelayedTransition(m_b.mainRoot, changeBounds)
            }
            m_b.thumbnailContainer.visibility = View.VISIBLE
        }, 100L)
    }

    /**
     * Confirming deletes the given photo and refreshes the list; the deny button only lets the
     * dialog close.
     */
    private fun showDeleteDialog(context: Context, photo: Photo) {
        val alertDialog = AlertDialog.Builder(context, R.style.DialogStyle)
        val tv = TextView(applicationContext)
        tv.setText(R.string.dialog_delete_title)
        tv.setTextColor(Color.BLACK)
        tv.setTypeface(null, Typeface.BOLD)
        // Padding values are raw pixels, not dp.
        tv.setPadding(50, 50, 0, 0)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        alertDialog.setCustomTitle(tv)
        alertDialog.setMessage(R.string.dialog_delete_contents)
        alertDialog.setPositiveButton(R.string.dialog_delete_confirm, DialogInterface.OnClickListener { dialog, which -> deletePhoto(photo) })
        alertDialog.setNegativeButton(R.string.dialog_delete_deny, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {}
        })
        // The message view is looked up through the result of show(), because it exists only once
        // the dialog has been shown.
        val messageText = alertDialog.show().findViewById<View>(android.R.id.message) as TextView
        messageText.setPadding(50, 10, 50, 0)
        messageText.setTextColor(Color.parseColor("#8C000000"))
    }

    /**
     * Shared by every instance in the process, so the page index and slider state carry over when
     * the activity is recreated.
     */
    companion object {
        /**
         * Read and cleared in refreshPhotos, where a true value forces a full pager rebuild.
         */
        var adapterResetNeeded = false
        var currentPage = 0
        var sliderRestorePending = false
        var sliderX = 0f
        var sliderY = 0f
        /**
         * Multiplies before dividing: densityDpi 480 makes 80 dp 240 px, and 420 dpi makes it
         * 210 px; only the final pixel count is truncated.
         */
        fun dpToPixels(dp: Int, context: Context) = dp * context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
        /**
         * Expects at least two values, x then y. The saved coordinates are applied on the next
         * refreshPhotos.
         */
        fun restoreSliderState(sliderInfo: FloatArray) {
            sliderRestorePending = true
            sliderX = sliderInfo[0]
            sliderY = sliderInfo[1]
        }
    }
}
