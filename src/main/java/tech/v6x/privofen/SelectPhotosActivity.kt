/*
 * Lets the user browse device photos by album in a grid, zoom one into a preview and send it to
 * DeblurActivity. AlbumLoader fills albums through photosModelCallback. The "Total" entry becomes
 * the first photos list, and showAlbum later swaps in another album's list; both adapters read
 * these fields on each bind. Tapping a thumbnail sets selectedPhoto and runs animatePhotoZoom,
 * whose shared listener reverses the zoom and clears the selection. onBackPressed unwinds the
 * album list, snackbar and preview in that order before finishing. Preview state survives
 * recreation under the same Bundle keys that the launch Intent may carry.
 */
package tech.v6x.privofen

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import tech.v6x.privofen.adapter.PhotoListAdapter
import tech.v6x.privofen.adapter.StringListAdapter
import tech.v6x.privofen.binding.SelectPhotosActivityBinding
import tech.v6x.privofen.data.Photo
import tech.v6x.privofen.data.PhotoList
import tech.v6x.privofen.deblur.AlbumLoader
import tech.privofen.system.PhotoStorage
import tech.privofen.system.ScreenMetrics
import tech.privofen.system.SnackbarHelper
import tech.privofen.system.SnackbarHolder
import tech.privofen.system.VariableGridLayoutManager

class SelectPhotosActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Holds the last activity passed to register, which is called each time a deblur launch
         * starts; other classes read it through getInstance. As a companion field, it keeps that
         * activity referenced until register is called again.
         */
        private var instance: SelectPhotosActivity? = null
        fun setRoamingConfirmed(confirmed: Boolean) {
            roamingConfirmed = confirmed
        }

        /**
         * Set once the user accepts the roaming dialog; onDeblurClicked then skips that dialog.
         * Because it lives in the companion object, it stays set for later instances of this
         * activity in the same process.
         */
        private var roamingConfirmed = false

        fun createIntent(context: Context): Intent {
            return Intent(context, SelectPhotosActivity::class.java)
        }

        fun getInstance(): SelectPhotosActivity? {
            return instance
        }

        fun register(activity: SelectPhotosActivity?) {
            instance = activity
        }

    }

    // Instance Variables //////////////////////////////////////////////////////////////////////////

    private lateinit var binding: SelectPhotosActivityBinding
    private lateinit var photosModel: AlbumLoader
    /**
     * The list currently shown in the grid: the "Total" album after a load, or whichever album
     * showAlbum picked. It is null until the first load succeeds, and photoAdapter then reports
     * zero items.
     */
    private var photos: List<Photo>? = null
    /**
     * The photo open in the preview. It is set by onPhotoClicked or restored from a Bundle,
     * cleared on zoom-out, and must be non-null when a deblur is launched.
     */
    private var selectedPhoto: Photo? = null
    private lateinit var layoutManager: VariableGridLayoutManager
    private lateinit var firebaseAnalytics: FirebaseAnalytics


    /**
     * Albums from AlbumLoader, keyed by name and expected to include "Total".
     */
    private var albums: Map<String, PhotoList>? = null
    /**
     * Holds the full label as shown, such as "Camera (12)", not the bare name, so it can be
     * compared against albumAdapter's labels.
     */
    private var selectedAlbum: String? = null

    private lateinit var facebookLogger: AppEventsLogger
    /**
     * The running zoom in or out, kept so a new zoom can cancel it; each animation's end and
     * cancel callbacks reset it to null.
     */
    private var currentAnimator: Animator? = null
    /**
     * Created in onCreate. It holds the currently shown snackbar so that back press and zoom-out
     * can dismiss it.
     */
    private var snackbarHolder: SnackbarHolder? = null


    // Inner Classes ///////////////////////////////////////////////////////////////////////////////

    private val gridDecoration = object : RecyclerView.ItemDecoration() {

        // Cell height in pixels, computed from the first parent width seen and reused for every
        // later item; -1 means it has not been computed yet.
        private var itemHeight = -1

        // Gives each cell a 2dp gap on inner edges only: no left gap in the first column, no right
        // gap in the last, and no top gap in the first row. Example with 4 spans: span index 0
        // gets only a right gap, index 3 only a left one, and positions 0 to 3 get no top gap.
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemCount = layoutManager.spanCount

            if (itemHeight == -1) itemHeight = parent.width / itemCount

            val spacing = ScreenMetrics.dpToPxRounded(2f)

            (view.layoutParams as GridLayoutManager.LayoutParams).let {
                it.height = itemHeight

                // Left edge.
                if (it.spanIndex > 0)
                    outRect.left = spacing

                // Right edge.
                if (it.spanIndex < itemCount - 1)
                    outRect.right = spacing
            }

            val totalItemCount = photoAdapter.itemCount
            val position = parent.getChildAdapterPosition(view)

            // Top edge.
            if (position >= itemCount)
                outRect.top = spacing

            // Bottom edge. The last row leaves room for the deblur bar.
            if (totalItemCount > 0) {
                // With 10 items and 4 spans, (9 / 4) * 4 = 8, so positions 8 and 9 form the last
                // row and take the large bottom inset below; earlier positions get 2dp and return.
                val firstPositionInLastRow = ((totalItemCount - 1) / itemCount) * itemCount
                if (position < firstPositionInLastRow) {
                    outRect.bottom = spacing
                    return
                }
            }
            // Reached for the last row, and for every item when the adapter is empty. The inset is
            // the bottom bar's height plus two 16dp margins, so the final row can scroll clear of
            // the bar.
            outRect.bottom = binding.bottomBar.height + ScreenMetrics.dpToPxRounded(16f) + ScreenMetrics.dpToPxRounded(16f)

        }

    }

    /**
     * Reads photos and selectedPhoto live on each call, so changing those fields and notifying is
     * enough to redraw the grid.
     */
    private val photoAdapter = object : PhotoListAdapter() {
        override fun getPhoto(position: Int): Photo? {
            return photos?.get(position)
        }

        override fun getItemCount(): Int {
            return photos?.size ?: 0
        }

        override fun isSelectable(photo: Photo?): Boolean {
            // Only the photo equal to selectedPhoto is marked; nothing is marked when no photo is
            // selected.
            return (selectedPhoto != null && selectedPhoto == photo)
        }

        override fun onItemClick(view: View, position: Int, photo: Photo) {
            onPhotoClicked(view, position, photo)
        }
    }

    /**
     * Turns albums into labels of the form "name (count)", with keys ordered by photo count,
     * highest first, and the whole list rebuilt on every call.
     */
    private val albumAdapter = object : StringListAdapter() {
        override fun getItem(position: Int): String? {
            val loadedAlbums = albums ?: return null
            // "Total" is inserted first and the rest after it; the sort is stable, so ties keep
            // this order. Example: Total 5, Camera 3, Screens 5 sorts to Total (5), Screens (5),
            // Camera (3).
            val keys = mutableListOf("Total")
            loadedAlbums.keys.filter { it != "Total" }.forEach { keys.add(it) }

            if (keys.size > 1) {
                keys.sortWith(Comparator { key1, key2 ->
                    compareValues(-albums!![key1]!!.photos.size, -albums!![key2]!!.photos.size)
                })

            }
            // The label has the form "name (count)". showAlbum cuts the name back out at the last
            // " (", and isSelected compares whole labels.
            return keys[position] + " (" + albums!![keys[position]]!!.photos.size + ")"
        }

        // Counts map entries, which matches the number of labels getItem builds when "Total" is
        // present in albums.
        override fun getItemCount(): Int {
            return albums?.size ?: 0
        }

        override fun isSelectable(item: String?): Boolean {
            // Matches whole labels, so selectedAlbum must hold the same "name (count)" text that
            // getItem returns.
            return selectedAlbum != null && selectedAlbum == item
        }

        override fun onItemClick(view: View, item: String) {
            // Receives the full label; showAlbum strips the count itself.
            showAlbum(item)
        }
    }

    private val photosModelCallback = object : AlbumLoader.Callback {

        override fun onLoadStarted(photosModel: AlbumLoader) {
        }

        override fun onLoadFailed(photosModel: AlbumLoader, e: Exception) {
            // Stops the pull-to-refresh spinner and reports the exception in a snackbar;
            // previously loaded albums and photos stay as they were.
            binding.refresh.isRefreshing = false
            SnackbarHelper.INSTANCE.showError(binding.rootLayout, e)
        }

        override fun onLoadSucceeded(photosModel: AlbumLoader) {
            // Resets the view to the "Total" album after every successful load, discarding any
            // album chosen earlier; a missing "Total" key throws here.
            albums = photosModel.albums

            photos = albums!!["Total"]!!.photos

            // Built in the same "name (count)" form as albumAdapter's labels, so isSelectable
            // highlights the "Total" row.
            selectedAlbum = "Total (" + photos!!.size + ")"
            val allAlbum = findViewById<TextView>(R.id.selected_album)
            allAlbum.text = selectedAlbum
            photoAdapter.notifyDataSetChanged()
            albumAdapter.notifyDataSetChanged()
            binding.refresh.isRefreshing = false

        }

    }

    /**
     * Asks before deblurring when the connection state is 3. Accepting sets roamingConfirmed, so
     * later taps skip the dialog, then launches DeblurActivity for selectedPhoto just as
     * onDeblurClicked's last branch does, including register. Cancelling does nothing further.
     */
    private fun showRoamingDialog(context: Context) {
        val dialogBuilder = AlertDialog.Builder(context, R.style.DialogStyle)
        dialogBuilder.setMessage(R.string.notify_roaming)
        dialogBuilder.setPositiveButton(R.string.dialog_roaming_accept, object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                setRoamingConfirmed(true)
                val deblurIntent = DeblurActivity.Companion.newIntentForSelectedPhoto(this@SelectPhotosActivity, selectedPhoto!!)
                startActivity(deblurIntent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                register(this@SelectPhotosActivity)
            }
        })
        dialogBuilder.setNegativeButton(R.string.dialog_roaming_cancel, RoamingCancelListener)
        val dialog = dialogBuilder.show()
        val textView = dialog.findViewById<View>(android.R.id.message) as TextView
        // The message view is looked up after show(), once the dialog's content is in place; the
        // padding values are in pixels.
        textView.setPadding(50, 10, 50, 0)
        textView.setTextColor(Color.parseColor("#8C000000"))

    }

    private fun playFallAnimation(list: RecyclerView) {
        // Loads the fall-down layout animation, then notifies so the children are laid out again,
        // and schedules the animation to run on that next layout pass.
        list.layoutAnimation =
                AnimationUtils.loadLayoutAnimation(list.context, R.anim.layout_animation_fall_down)

        list.adapter!!.notifyDataSetChanged()
        list.scheduleLayoutAnimation()
    }

    /**
     * "Zooms" in from a thumbnail view to a hidden "zoomed-in" view by animating its bounds to fit
     * the container area. More specifically:
     *
     *  1. Calculate the starting and ending bounds for the zoomed-in view.
     *  1. Animate each of four positioning/sizing properties (X, Y, SCALE_X, SCALE_Y)
     * simultaneously, from the starting bounds to the ending bounds.
     *  1. Zoom back out by running the reverse animation on click.
     *
     * @param thumbView The `View` that was clicked to initiate the animation.
     * @param zoomInView The zoom-in `View` that should be "expanded" (zoomed in) to fill
     * *                    the container area.
     * @param container The root container `View` that should be used to calculate the
     * *                  starting and ending bounds of the expanded view.
     */
    private fun animatePhotoZoom(thumbView: View, zoomInView: View, container: View) {
        // If there's an ongoing animation, stops it now.
        currentAnimator?.cancel()

        // Calculates the starting and ending bounds for the zoomed-in view.

        val startBounds = Rect()
        // All bounds end up relative to the container's top-left corner, the same origin the X and
        // Y properties use.
        val finalBounds = Rect()
        val globalOffset = Point()

        // The start bounds are the global visible rectangle of the thumbnail, and the
        // final bounds are the global visible rectangle of the container view. Also
        // sets the container view's offset as the origin for the bounds, since that's
        // the origin for the positioning animation properties (X, Y).
        thumbView.getGlobalVisibleRect(startBounds)
        container.getGlobalVisibleRect(finalBounds, globalOffset)
        startBounds.offset(-globalOffset.x, -globalOffset.y)
        finalBounds.offset(-globalOffset.x, -globalOffset.y)

        // Start scaling factors per axis (the end scaling factors are always 1.0).
        val startScaleY = startBounds.height().toFloat() / finalBounds.height()
        val startScaleX = startBounds.width().toFloat() / finalBounds.width()


        // Shows the zoomed-in View. When the animation begins, it will position
        // the zoomed-in View in the place of the thumbnail.
        zoomInView.visibility = View.VISIBLE

        // Sets the pivot point for SCALE_X and SCALE_Y.
        zoomInView.pivotX = 0f
        // With the pivot at the top-left corner, scaling keeps that corner fixed, so animating X
        // and Y to the bounds' left and top lines the view up with the thumbnail at the start.
        zoomInView.pivotY = 0f

        // Constructs and runs the animation of five properties in parallel.
        val set = AnimatorSet()

        // The preview moves, scales and fades in while gallery_layout fades out, all over 400 ms.
        set.play(ObjectAnimator.ofFloat(zoomInView, View.X, startBounds.left.toFloat(), finalBounds.left.toFloat()))
                .with(ObjectAnimator.ofFloat(zoomInView, View.Y, startBounds.top.toFloat(), finalBounds.top.toFloat()))
                .with(ObjectAnimator.ofFloat(zoomInView, View.SCALE_X, startScaleX, 1f))
                .with(ObjectAnimator.ofFloat(zoomInView, View.SCALE_Y, startScaleY, 1f))
                .with(ObjectAnimator.ofFloat(zoomInView, View.ALPHA, 0f, 1f))
                .with(ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.gallery_layout), View.ALPHA, 1f, 0f))
        set.duration = 400
        set.interpolator = DecelerateInterpolator(2.0f)
        // Either ending hides the gallery, so a zoom-in cut short by a zoom-out still leaves
        // gallery_layout GONE until the zoom-out listener makes it visible again.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                currentAnimator = null
                binding.galleryLayout.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                currentAnimator = null
                binding.galleryLayout.visibility = View.GONE
            }
        })
        set.start()
        currentAnimator = set

        // Upon clicking the zoomed-in image, it should zoom back down to the original bounds
        // and show the thumbnail instead of the expanded image.

        val listener = object : View.OnClickListener {
            // Clears the selection and the binding first, and dismisses any snackbar, so a later
            // onBackPressed finds neither a snackbar nor a selected photo.
            override fun onClick(view: View) {
                binding.photo = null
                selectedPhoto = null
                if (snackbarHolder?.snackbar != null) {
                    val snackbar = snackbarHolder!!.snackbar
                    snackbar?.dismiss()
                    snackbarHolder?.snackbar = null
                }

                // If there's an animation in progress, cancel it
                // immediately and proceed with this one.
                currentAnimator?.cancel()

                // Animates the zoomed-in View to its original bounds and hides it.
                val set = AnimatorSet()
                // Only end values are given, so each property animates from wherever the zoom-in
                // left it back to the thumbnail's bounds, which were captured when this zoom
                // began.
                set.play(ObjectAnimator.ofFloat(zoomInView, View.X, startBounds.left.toFloat()))
                        .with(ObjectAnimator.ofFloat(zoomInView, View.Y, startBounds.top.toFloat()))
                        .with(ObjectAnimator.ofFloat(zoomInView, View.SCALE_X, startScaleX))
                        .with(ObjectAnimator.ofFloat(zoomInView, View.SCALE_Y, startScaleY))
                        .with(ObjectAnimator.ofFloat(zoomInView, View.ALPHA, 1f, 0f))
                        .with(ObjectAnimator.ofFloat(this@SelectPhotosActivity.findViewById<ConstraintLayout>(R.id.gallery_layout), View.ALPHA, 0f, 1f))
                set.duration = 400
                set.interpolator = DecelerateInterpolator(2.0f)
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        thumbView.alpha = 1f
                        zoomInView.visibility = View.GONE
                        currentAnimator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        thumbView.alpha = 1f
                        zoomInView.visibility = View.GONE
                        currentAnimator = null
                    }
                })
                // Must follow the cancel above. Cancelling the zoom-in runs its listener, which
                // sets the gallery GONE, and this line makes it visible again so it can fade in.
                binding.galleryLayout.visibility = View.VISIBLE
                set.start()
                currentAnimator = set
            }
        }
        // The same listener serves the preview itself and the exit button, so tapping either one,
        // or onBackPressed clicking the button, zooms back out. Each call to animatePhotoZoom
        // replaces both listeners with one bound to the newest thumbnail.
        zoomInView.setOnClickListener(listener)

        val exitButton = findViewById<ImageButton>(R.id.exitButton)
        exitButton.setOnClickListener(listener)



    }

    // Activity Overrides //////////////////////////////////////////////////////////////////////////
    fun onPhotoClicked(view: View, position: Int, photo: Photo) {
        // Logs the tap to both analytics services before opening the preview.
        val event = Bundle()
        firebaseAnalytics.logEvent("click_photo", event)
        facebookLogger.logEvent("click_photo")

        selectedPhoto = photo
        binding.photo = photo
        binding.beforeDeblurLayout.visibility = View.VISIBLE
        // The zoom starts from the tapped cell's on-screen rectangle and fills the container view.
        val expandedImageView: View = binding.beforeDeblurLayout
        val container = findViewById<ConstraintLayout>(R.id.container)
        this.animatePhotoZoom(view, expandedImageView, container)
    }

    fun showAlbum(albumName: String) {
        // albumName arrives as a full label such as "Camera (12)", which is stored as is and shown
        // in the header.
        selectedAlbum = albumName
        val albumView = findViewById<TextView>(R.id.selected_album)
        albumView.text = selectedAlbum
        val grayCurtain = findViewById<LinearLayout>(R.id.gray_curtain)
        grayCurtain.visibility = View.GONE

        // Example: "Camera (12)" becomes "Camera", and "My Trips (3)" becomes "My Trips". Requires
        // " (" in the label, or substring gets -1 and throws.
        val albumName = selectedAlbum!!.substring(0, selectedAlbum!!.lastIndexOf(" ("))

        // Requires albums to have been loaded, and throws if no album has the stripped name.
        photos = albums!![albumName]!!.photos

        val list = findViewById<RecyclerView>(R.id.list)
        (list.adapter)!!.notifyDataSetChanged()
        // After a 20 ms delay on this thread's looper, refreshes the album list, caps its height
        // and hides it.
        Handler().postDelayed( {

            val albumView = findViewById<RecyclerView>(R.id.album_list)
            albumView.adapter!!.notifyDataSetChanged()
            // Caps the height at 500dp, and Math.min keeps a smaller existing height. A negative
            // height such as WRAP_CONTENT is smaller than any pixel count, so it is kept
            // unchanged.
            albumView.layoutParams.height = Math.min(ScreenMetrics.dpToPx(500f).toInt(), albumView.layoutParams.height)
            albumView.visibility = View.INVISIBLE
}, 20)
    }

    fun dismissDetail() {
        // Clearing selectedPhoto first makes onBackPressed skip its zoom-out branch, so it hides
        // the album list, dismisses a snackbar, or finishes the activity.
        selectedPhoto = null
        onBackPressed()
        binding.list.adapter!!.notifyDataSetChanged()
    }

    fun hideAlbumList() {
        val albumList = findViewById<RecyclerView>(R.id.album_list)
        // Does nothing unless the list is VISIBLE; the gray curtain is hidden along with it.
        if(albumList.visibility == View.VISIBLE) {
            findViewById<RecyclerView>(R.id.album_list).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.gray_curtain).visibility = View.GONE
        }
    }
    fun toggleAlbumList() {
        val view = findViewById<RecyclerView>(R.id.album_list)
        // Only INVISIBLE counts as hidden. Any other visibility goes to hideAlbumList, which acts
        // only on VISIBLE, so a GONE list stays GONE.
        if(view.visibility == View.INVISIBLE) {
            findViewById<RecyclerView>(R.id.album_list).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.gray_curtain).visibility = View.VISIBLE
            playFallAnimation(findViewById(R.id.album_list))
        } else {
            hideAlbumList()
        }
    }

    fun onDeblurClicked() {
        // Reads the stored count and adds one, so 4 becomes 5. The new value is saved back to the
        // same "pref" preferences and logged as both an event parameter and a user property.
        val deblurCount = PhotoStorage.INSTANCE.getDeblurCount(getSharedPreferences("pref", Context.MODE_PRIVATE)) + 1
        val deblurEvent = Bundle()
        deblurEvent.putString("click_deblur", deblurCount.toString())
        PhotoStorage.INSTANCE.saveDeblurCount(getSharedPreferences("pref", Context.MODE_PRIVATE),deblurCount)
        firebaseAnalytics.logEvent("click_deblur_event", deblurEvent)
        facebookLogger.logEvent("click_deblur_event")
        firebaseAnalytics.setUserProperty("deblur_count", deblurCount.toString())
        // A connection state of 0 shows a snackbar tagged for this screen and stores it in
        // snackbarHolder so it can be dismissed later. State 3 shows the roaming dialog unless the
        // user accepted it earlier; any other state launches directly. This requires onCreate to
        // have created snackbarHolder.
        if (snackbarHolder!!.getConnectionState(this) == 0) {
            val rootView = this.findViewById<View>(android.R.id.content)
            snackbarHolder?.let {
                it.snackbar = it.showSnackbar(this, rootView, "SelectPhotosActivityDeblur")
            }

        } else if(snackbarHolder!!.getConnectionState(this) == 3 && !roamingConfirmed){
            showRoamingDialog(this)

        } else {
            // Needs a selected photo; register then records this activity in the companion.
            val deblurIntent = DeblurActivity.Companion.newIntentForSelectedPhoto(this, selectedPhoto!!)
            startActivity(deblurIntent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            register(this)
        }
    }

    /**
     * Handles one layer per press, in priority order: the open album list, then a visible
     * snackbar, then the preview, and only then finishes.
     */
    override fun onBackPressed() {
        val albumList = findViewById<RecyclerView>(R.id.album_list)
        if(albumList.visibility == View.VISIBLE) {
            hideAlbumList()
        }
        else if (snackbarHolder?.snackbar != null) {
            val snackbar = snackbarHolder!!.snackbar
            snackbar?.dismiss()
            snackbarHolder?.snackbar = null
        } else if (selectedPhoto != null) {
            selectedPhoto = null
            val button = findViewById<ImageButton>(R.id.exitButton)
            // callOnClick runs whatever listener the exit button has: the zoom-out listener from
            // animatePhotoZoom, or the plain reset set in onCreate when the preview was restored
            // from a Bundle.
            button.callOnClick()
        } else
            finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        facebookLogger = AppEventsLogger.newLogger(this)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_photos)
        val context = this

        binding.setActivity(this)
        binding.photo = null
        binding.refresh.setColorSchemeResources(R.color.refresh)
        binding.refresh.setOnRefreshListener(this)

        // The span count is widthPixels() divided by 4.5 and rounded; gridDecoration reads it back
        // through layoutManager.spanCount to size cells and choose edge gaps.
        val itemCount = Math.round(ScreenMetrics.widthPixels() / 4.5f)
        layoutManager = VariableGridLayoutManager(context, itemCount)

        binding.list.layoutManager = layoutManager
        binding.list.addItemDecoration(gridDecoration)
        binding.list.adapter = photoAdapter

        val albumList = findViewById<RecyclerView>(R.id.album_list)
        albumList.layoutManager = LinearLayoutManager(this)
        albumList.adapter = albumAdapter

        binding.beforeDeblurLayout.visibility = View.GONE
        binding.galleryLayout.visibility = View.VISIBLE
        // Results from this loader reach photosModelCallback, which fills albums and photos and
        // notifies both adapters.
        photosModel = AlbumLoader(context, photosModelCallback)
        binding.beforeDeblurLayout.visibility = View.GONE
        binding.galleryLayout.visibility = View.VISIBLE

        // Starts INVISIBLE, the state that toggleAlbumList treats as hidden.
        findViewById<RecyclerView>(R.id.album_list).visibility = View.INVISIBLE
        snackbarHolder = SnackbarHolder()

        val extras = intent.extras
        // A launch Intent carrying "selectedPhoto" reopens that photo's preview, using the same
        // keys that onSaveInstanceState writes, and then shows the deblur-failure dialog.
        if (extras != null && extras.containsKey("selectedPhoto")) {
            // The stored ints are View visibility constants and are applied as is; a missing key
            // reads as 0, which is View.VISIBLE.
            binding.beforeDeblurLayout.visibility = extras.getInt("deblurLayoutVisible")
            binding.galleryLayout.visibility = extras.getInt("albumVisible")
            binding.photo = extras.getParcelable("selectedPhoto")
            selectedPhoto = binding.photo

            val button = findViewById<ImageButton>(R.id.exitButton)
            // No zoom ran here, so the exit button gets a plain reset that swaps the layouts back
            // without animation.
            button.setOnClickListener {
                binding.beforeDeblurLayout.visibility = View.GONE
                binding.galleryLayout.visibility = View.VISIBLE
                binding.photo = null
                selectedPhoto = null
            }

            val dialogBuilder = AlertDialog.Builder(this, R.style.DialogStyle)

            dialogBuilder.setMessage(R.string.deblur_fail_message)
            dialogBuilder.setNegativeButton(R.string.deblur_fail_accept, DeblurFailListener)

            val dialog = dialogBuilder.show()

            val textView = dialog.findViewById<View>(android.R.id.message) as TextView
            textView.setPadding(50, 10, 50, 0)
            textView.setTextColor(Color.parseColor("#8C000000"))

        }

        // Runs after the Intent block, so saved state overrides Intent extras when both exist.
        if (savedInstanceState != null) {
            binding.beforeDeblurLayout.visibility = savedInstanceState.getInt("deblurLayoutVisible")
            binding.galleryLayout.visibility = savedInstanceState.getInt("albumVisible")
            binding.photo = savedInstanceState.getParcelable("selectedPhoto")
            selectedPhoto = binding.photo

            val button = findViewById<ImageButton>(R.id.exitButton)
            button.setOnClickListener {
                binding.beforeDeblurLayout.visibility = View.GONE
                binding.galleryLayout.visibility = View.VISIBLE
                binding.photo = null
                selectedPhoto = null
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the loader together with the activity.
        photosModel.release()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds both lists from the current fields, then lets the loader decide whether to
        // reload; a reload reports to photosModelCallback.
        photoAdapter.notifyDataSetChanged()
        albumAdapter.notifyDataSetChanged()
        photosModel.refreshIfStale()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The keys match those read in onCreate; the photo is stored as a Parcelable and may be
        // null.
        outState.putInt("deblurLayoutVisible", binding.beforeDeblurLayout.visibility)
        outState.putInt("albumVisible", binding.galleryLayout.visibility)
        outState.putParcelable("selectedPhoto", selectedPhoto)

    }

    // Implemented Interfaces //////////////////////////////////////////////////////////////////////

    override fun onRefresh() {
        // Pull-to-refresh starts a full reload, and photosModelCallback stops the spinner on
        // success or failure.
        photosModel.load()
    }

}
