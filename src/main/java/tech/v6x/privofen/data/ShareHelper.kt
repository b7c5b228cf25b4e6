/*
 * Builds a before/after composite image and shares it to Facebook, to Instagram, or through a
 * system chooser. Each public share entry shows a progress view, disables the screen's share
 * controls, and has Glide load the before image into one of six targets. Each target then loads
 * the after image and picks a layout from the before image's orientation. It composes the two
 * images with an arrow and a logo, writes a JPEG through saveBitmapAndGetUri, and fires the
 * matching share intent. Instagram gets the square composites and the other paths get full-size
 * ones, while isFacebookInstalled and isInstagramInstalled are independent package queries.
 */
package tech.v6x.privofen.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.support.v4.content.FileProvider
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import java.io.FileOutputStream

import tech.privofen.system.MediaScanner
import tech.privofen.system.PhotoStorage
import tech.v6x.privofen.DeblurActivity
import tech.v6x.privofen.R
import tech.v6x.privofen.ShareIntent
import tech.v6x.privofen.widget.ProgressView

object ShareHelper {
    /**
     * Gap in pixels left between the two images. Every composite is first filled white, so the gap
     * shows as a thin white divider.
     */
    private const val kParamBorderWidth = 4

    // MARK: side-by-side composite
    private fun composeSideBySide(before: Bitmap, after: Bitmap, arrowBitmap: Bitmap, logoBitmap: Bitmap): Bitmap {
        // Places before and after next to each other, each at after's size. Before is scaled into
        // a box of after's dimensions, so a before image of a different size is stretched rather
        // than cropped. Example: an after image of 1000x1500 gives a 2004x1500 canvas and an icon
        // size of 150.
        val offset = kParamBorderWidth
        val composedWidth = after.width + offset + after.width
        val composedHeight = after.height
        // Arrow and logo sizes scale with the image height, at one tenth of it.
        val objSize = after.height / 10

        val composedBitmap = Bitmap.createBitmap(composedWidth, composedHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(composedBitmap)
        // White background, which is what remains visible in the gap and around a logo with
        // transparent pixels.
        canvas.drawRGB(255,255,255)

        val rectBefore = Rect(0,0,before.width, before.height)
        val rectComposedBefore = Rect(0,0, after.width, after.height)
        // The left slot uses after's width and height, not before's, so both halves always match.
        canvas.drawBitmap(before, rectBefore, rectComposedBefore, null)
        val rectAfter = Rect(0,0,after.width, after.height)
        // The right slot starts just past the gap and runs to the canvas edge.
        val rectComposedAfter = Rect(after.width + offset, 0, composedWidth, composedHeight)
        canvas.drawBitmap(after, rectAfter, rectComposedAfter, null)
        val arrowRect = Rect(0,0,arrowBitmap.width, arrowBitmap.height)
        // The arrow is an objSize square centred on the whole canvas, so it straddles the gap. For
        // 2004x1500 and objSize 150 it spans x 927..1077 and y 675..825.
        val arrowComposedRect = Rect((composedWidth / 2) - (objSize/2),(composedHeight/2) - (objSize/2),(composedWidth/2)+(objSize/2),(composedHeight/2)+(objSize/2))
        canvas.drawBitmap(arrowBitmap, arrowRect, arrowComposedRect, null)

        val logoRect = Rect(0,0,logoBitmap.width, logoBitmap.height)
        // The logo box is six half-icons wide and one half-icon tall, inset one half-icon from the
        // right and bottom edges. For objSize 150 on 2004x1500 that is x 1554..1929 and y
        // 1350..1425, a 5:1 box the logo bitmap is stretched into.
        val logoComposedRect = Rect(composedWidth - (objSize/2)*3 * 2, composedHeight - (objSize/2)*2, composedWidth - (objSize/2), composedHeight - (objSize/2))
        canvas.drawBitmap(logoBitmap, logoRect, logoComposedRect, null)

        return composedBitmap
    }

    // MARK: stacked composite (vertical layout)
    private fun composeStacked(before: Bitmap, after: Bitmap, arrowBitmap: Bitmap, logoBitmap: Bitmap): Bitmap {
        // Vertical counterpart of composeSideBySide: before is stretched to after's size in the
        // top slot and after goes below the gap. Example: after 1500x1000 gives a 1500x2004
        // canvas, with objSize taken as a tenth of the width, here 150.
        val offset = kParamBorderWidth
        val composedWidth = after.width
        val composedHeight = after.height + offset + after.height
        val objSize = after.width / 10

        val composedBitmap = Bitmap.createBitmap(composedWidth, composedHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(composedBitmap)
        canvas.drawRGB(255,255,255)

        val rectBefore = Rect(0,0,before.width, before.height)
        val rectComposedBefore = Rect(0,0, after.width, after.height)
        canvas.drawBitmap(before, rectBefore, rectComposedBefore, null)
        val rectAfter = Rect(0,0,after.width, after.height)
        // The bottom slot starts just below the gap and runs to the bottom edge.
        val rectComposedAfter = Rect(0, after.height + offset, composedWidth, composedHeight)
        canvas.drawBitmap(after, rectAfter, rectComposedAfter, null)
        val arrowRect = Rect(0,0,arrowBitmap.width, arrowBitmap.height)
        // The arrow is centred on the canvas, at (750, 1002) in the example, so it sits across the
        // gap.
        val arrowComposedRect = Rect((composedWidth / 2) - (objSize/2),(composedHeight/2) - (objSize/2),(composedWidth/2)+(objSize/2),(composedHeight/2)+(objSize/2))
        canvas.drawBitmap(arrowBitmap, arrowRect, arrowComposedRect, null)

        val logoRect = Rect(0,0,logoBitmap.width, logoBitmap.height)
        // Same logo formula as the side-by-side layout. On 1500x2004 with objSize 150 it gives x
        // 1050..1425 and y 1854..1929.
        val logoComposedRect = Rect(composedWidth - (objSize/2)*3 * 2, composedHeight - (objSize/2)*2, composedWidth - (objSize/2), composedHeight - (objSize/2))
        canvas.drawBitmap(logoBitmap, logoRect, logoComposedRect, null)

        return composedBitmap
    }

    // MARK: square composite side-by-side (Instagram)
    private fun composeSquareSideBySide(before: Bitmap, after: Bitmap, arrowBitmap: Bitmap, logoBitmap: Bitmap): Bitmap {
        // Fits the side-by-side layout into a square whose side is the shorter side of the full
        // side-by-side canvas. Each image is cropped to a centred band that fills one half of the
        // square instead of being squeezed.
        val offset = kParamBorderWidth
        val composedWidth = after.width + offset + after.width
        val composedHeight = after.height
        // Picks the smaller of the two dimensions, so the output is never larger than the
        // uncropped composite in either direction.
        val composedSize = if (composedWidth > composedHeight) composedHeight else composedWidth
        val objSize = composedSize / 10

        val composedBitmap = Bitmap.createBitmap(composedSize, composedSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(composedBitmap)
        canvas.drawRGB(255,255,255)

        val rectAfter: Rect
        val rectComposedAfter: Rect
        // Converts lengths measured in after pixels into before pixels, so the same central region
        // is cut from before even at a different resolution. A before image twice as wide as after
        // gives ratio 2 and a band twice as many pixels wide.
        val scaleRatio = before.width.toFloat() / after.width
        if (composedWidth > composedHeight) {
            // Usual case. Each half column is (size - gap) / 2 wide, and tmpRange is half of that,
            // the half-width of the centred band. Example: after 1000x1500 gives size 1500 and
            // tmpRange 374, so a 748x1500 band fills x 0..748 or x 752..1500.
            val tmpRange = (composedSize-offset)/4
            val tmp = (scaleRatio * tmpRange).toInt()
            val rectBefore = Rect((before.width/2) - tmp,0,(before.width/2) + tmp,before.height)
            // The left column ends at (size - gap) / 2. This leaves exactly the gap before the
            // right column's start at (size + gap) / 2.
            val rectComposedBefore = Rect(0,0,(composedSize-offset)/2, composedSize)
            canvas.drawBitmap(before, rectBefore, rectComposedBefore, null)
            rectAfter = Rect((after.width/2) - tmpRange,0,(after.width/2) + tmpRange,after.height)
            // For size 1500 the right column starts at 752, making it 748 pixels wide like the
            // band drawn into it.
            rectComposedAfter = Rect(((composedSize + offset)/2), 0, composedSize, composedSize)
        } else {
            // Only reached when after is taller than twice its width plus the gap, where the
            // square side equals the side-by-side width. Then tmpRange equals after.width, and a
            // full-width band 2 * tmpRange tall is cut from the middle. Example: after 400x1000
            // gives size 804 and tmpRange 400, and a 400x800 band fills a 400x804 column.
            val tmpRange = (composedSize-offset)/2
            val tmp = (scaleRatio * tmpRange).toInt()
            val rectBefore = Rect(0,(before.height/2) - tmp,before.width,(before.height/2) + tmp)
            // The left column ends at tmpRange (400 in the example), while the right column begins
            // at (804 + 4) / 2 = 404.
            val rectComposedBefore = Rect(0,0,tmpRange, composedSize)
            canvas.drawBitmap(before, rectBefore, rectComposedBefore, null)
            rectAfter = Rect(0,(after.height/2) - tmpRange,after.width,(after.height/2) + tmpRange)
            rectComposedAfter = Rect(((composedSize + offset)/2), 0, composedSize, composedSize)
        }
        // Draws after with whichever crop and destination the branch chose.
        canvas.drawBitmap(after, rectAfter, rectComposedAfter, null)

        val arrowRect = Rect(0,0,arrowBitmap.width,arrowBitmap.height)
        // The arrow is centred on the square, over the gap between the columns.
        val arrowComposedRect = Rect((composedSize / 2) - (objSize/2),(composedSize/2) - (objSize/2),(composedSize/2)+(objSize/2),(composedSize/2)+(objSize/2))
        canvas.drawBitmap(arrowBitmap, arrowRect, arrowComposedRect, null)

        val logoRect = Rect(0,0,logoBitmap.width, logoBitmap.height)
        // Same logo placement rule as the other layouts, applied to the square side.
        val logoComposedRect = Rect(composedSize - (objSize/2)*3 * 2, composedSize - (objSize/2)*2, composedSize - (objSize/2), composedSize - (objSize/2))
        canvas.drawBitmap(logoBitmap, logoRect, logoComposedRect, null)

        return composedBitmap
    }

    // MARK: square composite stacked (Instagram)
    private fun composeSquareStacked(before: Bitmap, after: Bitmap, arrowBitmap: Bitmap, logoBitmap: Bitmap): Bitmap {
        // Vertical counterpart of composeSquareSideBySide. The square side is the shorter side of
        // the full stacked canvas, and each image is cropped to a centred band filling the top or
        // bottom half.
        val offset = kParamBorderWidth
        val composedWidth = after.width
        val composedHeight = after.height + offset + after.height
        // Taken from heights here, since the band length that varies in the usual case is
        // vertical.
        val scaleRatio = before.height.toFloat() / after.height
        val composedSize = if (composedWidth > composedHeight) composedHeight else composedWidth
        val objSize = composedSize / 10

        val composedBitmap = Bitmap.createBitmap(composedSize, composedSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(composedBitmap)
        canvas.drawRGB(255,255,255)

        val rectAfter: Rect
        val rectComposedAfter: Rect
        // Only reached when after is wider than twice its height plus the gap. Example: after
        // 3000x1000 gives a 3000x2004 stack, size 2004 and tmpRange 1000, so a 2000x1000 centred
        // band fills each 2004x1000 half.
        if (composedWidth > composedHeight) {
            val tmpRange = (composedSize-offset)/2
            val tmp = (scaleRatio * tmpRange).toInt()
            val rectBefore = Rect((before.width/2) - tmp,0,(before.width/2) + tmp,before.height)
            val rectComposedBefore = Rect(0,0,composedSize,tmpRange)
            canvas.drawBitmap(before, rectBefore, rectComposedBefore, null)
            rectAfter = Rect((after.width/2) - tmpRange,0,(after.width/2) + tmpRange,after.height)
            rectComposedAfter = Rect(0,((composedSize + offset)/2),composedSize,composedSize)
        } else {
            // Usual case. Example: after 1500x1000 gives size 1500 and tmpRange 374, so a
            // full-width band 748 tall fills y 0..748 and after's band fills y 752..1500.
            val tmpRange = (composedSize-offset)/4
            val tmp = (scaleRatio * tmpRange).toInt()
            val rectBefore = Rect(0,(before.height/2) - tmp,before.width,(before.height/2) + tmp)
            val rectComposedBefore = Rect(0,0,composedSize,(composedSize-offset)/2)
            canvas.drawBitmap(before, rectBefore, rectComposedBefore, null)
            rectAfter = Rect(0,(after.height/2) - tmpRange,after.width,(after.height/2) + tmpRange)
            rectComposedAfter = Rect(0,((composedSize + offset)/2),composedSize,composedSize)
        }
        canvas.drawBitmap(after, rectAfter, rectComposedAfter, null)

        val arrowRect = Rect(0,0,arrowBitmap.width,arrowBitmap.height)
        val arrowComposedRect = Rect((composedSize / 2) - (objSize/2),(composedSize/2) - (objSize/2),(composedSize/2)+(objSize/2),(composedSize/2)+(objSize/2))
        canvas.drawBitmap(arrowBitmap, arrowRect, arrowComposedRect, null)

        val logoRect = Rect(0,0,logoBitmap.width, logoBitmap.height)
        val logoComposedRect = Rect(composedSize - (objSize/2)*3 * 2, composedSize - (objSize/2)*2, composedSize - (objSize/2), composedSize - (objSize/2))
        canvas.drawBitmap(logoBitmap, logoRect, logoComposedRect, null)

        return composedBitmap
    }

    // MARK: saves the composed bitmap as JPEG, hands it to the media scanner
    // and returns a FileProvider content:// Uri for it.
    private fun saveBitmapAndGetUri(context: Context, bitmap: Bitmap): Uri {
        // The composite goes to the file PhotoStorage supplies, and the returned content Uri
        // points at that same file.
        val file = PhotoStorage.INSTANCE.getSharedImageFile()
        // The stream is flushed and closed before the scan and the Uri, so readers see the
        // complete file; it is closed on failure too.
        FileOutputStream(file).use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.flush()
        }
        // Registers the new JPEG with the media scanner so gallery apps can index it.
        MediaScanner.getInstance(context).scanFile(file!!.absolutePath)
        // The authority string must match a FileProvider declared with that authority, or
        // getUriForFile throws. The content Uri lets other apps open the image without a raw file
        // path.
        return FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            file
        )
    }

    /**
     * Sends the image Uri to Instagram alone. setPackage narrows resolution and the loop pins the
     * first matching activity, while request code 100 is shared by every share launch in this
     * object. If no Instagram activity resolves, the method returns without starting anything.
     */
    private fun shareToInstagram(activity: DeblurActivity, sharedUri: Uri) {
        val sendIntent = Intent(Intent.ACTION_SEND).apply{
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, sharedUri)
            setPackage("com.instagram.android")
        }
        // MATCH_DEFAULT_ONLY keeps only activities declaring the default category, which are the
        // ones an implicit start could reach.
        val piList: List<ResolveInfo> = activity.packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)
        var flag = false
        for(resolveInfo in piList){
            val app = resolveInfo.activityInfo.packageName
            if(app.contains("com.instagram.android")){
                // Sets an explicit component so the launch goes straight to that activity even if
                // the package exposes several send handlers.
                sendIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                flag = true
                break
            }
        }
        if(flag){
            activity.startActivityForResult(sendIntent, 100)
        }
    }

    /**
     * Same steps as the overload above. Calls made with a ShareIntent resolve here, while calls
     * typed as DeblurActivity pick the more specific overload.
     */
    private fun shareToInstagram(activity: Activity, sharedUri: Uri) {
        val sendIntent = Intent(Intent.ACTION_SEND).apply{
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, sharedUri)
            setPackage("com.instagram.android")
        }
        val piList: List<ResolveInfo> = activity.packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)
        var flag = false
        for(resolveInfo in piList){
            val app = resolveInfo.activityInfo.packageName
            if(app.contains("com.instagram.android")){
                sendIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                flag = true
                break
            }
        }
        if(flag){
            activity.startActivityForResult(sendIntent, 100)
        }
    }

    /**
     * Sends the image Uri to Facebook alone, by the same pin-the-first-match steps used for
     * Instagram. If nothing resolves, it returns without launching.
     */
    private fun shareToFacebook(activity: DeblurActivity, sharedUri: Uri) {
        val sendIntent = Intent(Intent.ACTION_SEND).apply{
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, sharedUri)
            setPackage("com.facebook.katana")
        }
        val piList: List<ResolveInfo> = activity.packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)
        var flag = false
        for(resolveInfo in piList){
            val app = resolveInfo.activityInfo.packageName
            if(app.contains("com.facebook.katana")){
                sendIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                flag = true
                break
            }
        }
        if(flag){
            activity.startActivityForResult(sendIntent, 100)
        }
    }

    /**
     * Activity-typed overload used by the ShareIntent targets. Its body matches the DeblurActivity
     * version.
     */
    private fun shareToFacebook(activity: Activity, sharedUri: Uri) {
        val sendIntent = Intent(Intent.ACTION_SEND).apply{
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, sharedUri)
            setPackage("com.facebook.katana")
        }
        val piList: List<ResolveInfo> = activity.packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)
        var flag = false
        for(resolveInfo in piList){
            val app = resolveInfo.activityInfo.packageName
            if(app.contains("com.facebook.katana")){
                sendIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                flag = true
                break
            }
        }
        if(flag){
            activity.startActivityForResult(sendIntent, 100)
        }
    }

    private fun shareViaChooser(activity: DeblurActivity, sharedUri: Uri) {
        val piList: MutableList<ResolveInfo> = activity.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, sharedUri)
            }, 0
        )
        val targetShareIntents = ArrayList<Intent>()
        for(pi in piList) {
            val info = pi.activityInfo
            val packageName = info.packageName
            // Compares exact package names, unlike the contains() checks in the direct-share
            // methods.
            if((packageName != "com.facebook.katana") and (packageName != "com.instagram.android")) {
                val targetShare = Intent(Intent.ACTION_SEND).apply {
                    type = "image/*"
                    putExtra(Intent.EXTRA_STREAM, sharedUri)
                    setPackage(packageName)
                }
                targetShareIntents.add(targetShare)
            }
        }

        // Hides the progress view that the shareDeblur entry points showed, just before the
        // chooser appears.
        val progressBar = activity.findViewById<ProgressView>(R.id.progress)
        progressBar.visibility = View.GONE

        // The first filtered intent becomes the chooser's base target and the rest are added as
        // initial intents, so each handler is listed once. At least one non-excluded handler must
        // exist, because removeAt(0) throws on an empty list.
        val chooserIntent = Intent.createChooser(targetShareIntents.removeAt(0), activity.getString(R.string.share_title))
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toTypedArray())
        activity.startActivityForResult(chooserIntent, 100)
    }

    /**
     * Activity-typed overload. It differs from the one above only in hiding R.id.progressIntent,
     * the view the shareIntent entry points use.
     */
    private fun shareViaChooser(activity: Activity, sharedUri: Uri) {
        val piList: MutableList<ResolveInfo> = activity.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, sharedUri)
            }, 0
        )
        val targetShareIntents = ArrayList<Intent>()
        for(pi in piList) {
            val info = pi.activityInfo
            val packageName = info.packageName
            if((packageName != "com.facebook.katana") and (packageName != "com.instagram.android")) {
                val targetShare = Intent(Intent.ACTION_SEND).apply {
                    type = "image/*"
                    putExtra(Intent.EXTRA_STREAM, sharedUri)
                    setPackage(packageName)
                }
                targetShareIntents.add(targetShare)
            }
        }

        val progressBar = activity.findViewById<ProgressView>(R.id.progressIntent)
        progressBar.visibility = View.GONE

        val chooserIntent = Intent.createChooser(targetShareIntents.removeAt(0), activity.getString(R.string.share_title))
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toTypedArray())
        activity.startActivityForResult(chooserIntent, 100)
    }

    // MARK: targets that load the after image, compose it with the before image and share the result
    class DeblurFacebookTarget(private val activity: DeblurActivity): SimpleTarget<Bitmap>() {
        /**
         * Receives the before bitmap and only then starts a second Glide load for the after image.
         * The nested callback keeps resource, so composing starts only once both bitmaps exist.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            Glide.with(activity).asBitmap()
                .load(activity.getAfterUri())
                .into(object: SimpleTarget<Bitmap>() {
                    override fun onResourceReady(afterResource: Bitmap, transition2: Transition<in Bitmap>?) {
                        val logoBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.share_logo_privofen)
                        // Layout follows the before image's orientation. A portrait before goes
                        // side by side with the horizontal arrow, and a landscape or square one is
                        // stacked with the vertical arrow.
                        val composedBitmap =
                            if(resource.width < resource.height){
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_horizontal)
                                composeSideBySide(resource, afterResource, arrowBitmap, logoBitmap)
                            }else{
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_vertical)
                                composeStacked(resource, afterResource, arrowBitmap, logoBitmap)
                            }
                        // The save runs before the share call, because the intent needs the
                        // FileProvider Uri of the written file.
                        val sharedUri = saveBitmapAndGetUri(activity, composedBitmap)
                        shareToFacebook(activity, sharedUri)
                        return
                    }
                })
            return
        }
    }

    class DeblurInstagramTarget(private val activity: DeblurActivity): SimpleTarget<Bitmap>() {
        /**
         * Same two-step load as the Facebook target, but it builds the square composites before
         * handing off to Instagram.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            Glide.with(activity).asBitmap()
                .load(activity.getAfterUri())
                .into(object: SimpleTarget<Bitmap>() {
                    override fun onResourceReady(afterResource: Bitmap, transition2: Transition<in Bitmap>?) {
                        val logoBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.share_logo_privofen)
                        // Portrait before images give the square side-by-side crop, and others
                        // give the square stacked crop.
                        val composedBitmap =
                            if(resource.width < resource.height){
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_horizontal)
                                composeSquareSideBySide(resource, afterResource, arrowBitmap, logoBitmap)
                            }else{
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_vertical)
                                composeSquareStacked(resource, afterResource, arrowBitmap, logoBitmap)
                            }
                        val sharedUri = saveBitmapAndGetUri(activity, composedBitmap)
                        shareToInstagram(activity, sharedUri)
                        return
                    }
                })
            return
        }
    }

    class DeblurChooserTarget(private val activity: DeblurActivity): SimpleTarget<Bitmap>() {
        /**
         * Same two-step load and full-size layouts as the Facebook target, ending in the chooser.
         * The chooser also hides the progress view.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            Glide.with(activity).asBitmap()
                .load(activity.getAfterUri())
                .into(object: SimpleTarget<Bitmap>() {
                    override fun onResourceReady(afterResource: Bitmap, transition2: Transition<in Bitmap>?) {
                        val logoBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.share_logo_privofen)
                        val composedBitmap =
                            if(resource.width < resource.height){
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_horizontal)
                                composeSideBySide(resource, afterResource, arrowBitmap, logoBitmap)
                            }else{
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_vertical)
                                composeStacked(resource, afterResource, arrowBitmap, logoBitmap)
                            }
                        val sharedUri = saveBitmapAndGetUri(activity, composedBitmap)
                        shareViaChooser(activity, sharedUri)
                        return
                    }
                })
            return
        }
    }

    class ShareIntentFacebookTarget(private val activity: ShareIntent): SimpleTarget<Bitmap>() {
        /**
         * ShareIntent version of the Facebook target. It reaches the Activity overload of
         * shareToFacebook.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            Glide.with(activity).asBitmap()
                .load(activity.getAfterUri())
                .into(object: SimpleTarget<Bitmap>() {
                    override fun onResourceReady(afterResource: Bitmap, transition2: Transition<in Bitmap>?) {
                        val logoBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.share_logo_privofen)
                        // Orientation of the before image chooses between side-by-side and
                        // stacked, as in the Deblur targets.
                        val composedBitmap =
                            if(resource.width < resource.height){
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_horizontal)
                                composeSideBySide(resource, afterResource, arrowBitmap, logoBitmap)
                            }else{
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_vertical)
                                composeStacked(resource, afterResource, arrowBitmap, logoBitmap)
                            }
                        val sharedUri = saveBitmapAndGetUri(activity, composedBitmap)
                        shareToFacebook(activity, sharedUri)
                        return
                    }
                })
            return
        }
    }

    class ShareIntentInstagramTarget(private val activity: ShareIntent): SimpleTarget<Bitmap>() {
        /**
         * ShareIntent version of the Instagram target, using the square crops.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            Glide.with(activity).asBitmap()
                .load(activity.getAfterUri())
                .into(object: SimpleTarget<Bitmap>() {
                    override fun onResourceReady(afterResource: Bitmap, transition2: Transition<in Bitmap>?) {
                        val logoBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.share_logo_privofen)
                        // Portrait before images give composeSquareSideBySide, and others give
                        // composeSquareStacked.
                        val composedBitmap =
                            if(resource.width < resource.height){
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_horizontal)
                                composeSquareSideBySide(resource, afterResource, arrowBitmap, logoBitmap)
                            }else{
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_vertical)
                                composeSquareStacked(resource, afterResource, arrowBitmap, logoBitmap)
                            }
                        val sharedUri = saveBitmapAndGetUri(activity, composedBitmap)
                        shareToInstagram(activity, sharedUri)
                        return
                    }
                })
            return
        }
    }

    class ShareIntentChooserTarget(private val activity: ShareIntent): SimpleTarget<Bitmap>() {
        /**
         * ShareIntent version of the chooser target. Its share call hides R.id.progressIntent.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            Glide.with(activity).asBitmap()
                .load(activity.getAfterUri())
                .into(object: SimpleTarget<Bitmap>() {
                    override fun onResourceReady(afterResource: Bitmap, transition2: Transition<in Bitmap>?) {
                        val logoBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.share_logo_privofen)
                        // Same orientation rule as the other full-size targets.
                        val composedBitmap =
                            if(resource.width < resource.height){
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_horizontal)
                                composeSideBySide(resource, afterResource, arrowBitmap, logoBitmap)
                            }else{
                                val arrowBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.img_after_vertical)
                                composeStacked(resource, afterResource, arrowBitmap, logoBitmap)
                            }
                        val sharedUri = saveBitmapAndGetUri(activity, composedBitmap)
                        shareViaChooser(activity, sharedUri)
                        return
                    }
                })
            return
        }
    }

    // MARK: Facebook Share
    fun isFacebookInstalled(activity: Activity): Boolean {
        // share intent
        val sendIntent = Intent(Intent.ACTION_SEND).apply{
            type = "image/*"
        }
        var flag = false
        activity.packageManager.queryIntentActivities(sendIntent, 0).forEach {
            val app = it.activityInfo.packageName
            if(app.contains("com.facebook.katana")){
                flag = true
                return@forEach
            }
        }
        return flag
    }


    /**
     * Shows and restarts the progress view and disables sharing before the asynchronous load is
     * queued. Composing, saving and sending all happen later, in DeblurFacebookTarget.
     */
    fun shareDeblurToFacebook(activity: DeblurActivity) {
        val progressBar = activity.findViewById<ProgressView>(R.id.progress)
        progressBar.visibility = View.VISIBLE
        activity.findViewById<ProgressView>(R.id.progress).setStateAndRestart(1)
        activity.disableShare()

        // Loads the before image first. The target then loads the after image, so both bitmaps are
        // ready together only inside the inner callback.
        Glide.with(activity).asBitmap()
            .load(activity.getBeforeUri())
            .into(DeblurFacebookTarget(activity))
    }

    /**
     * ShareIntent entry for Facebook. It uses R.id.progressIntent and disableClicks in place of
     * the Deblur screen's view and method.
     */
    fun shareIntentToFacebook(activity: ShareIntent) {
        val progressBar = activity.findViewById<ProgressView>(R.id.progressIntent)
        progressBar.visibility = View.VISIBLE
        activity.findViewById<ProgressView>(R.id.progressIntent).setStateAndRestart(1)
        activity.disableClicks()

        Glide.with(activity).asBitmap()
            .load(activity.getBeforeUri())
            .into(ShareIntentFacebookTarget(activity))
    }

    /**
     * Same query as isFacebookInstalled, matching package names that contain the Instagram id. The
     * forEach again runs to the end, with flag only ever set to true.
     */
    fun isInstagramInstalled(activity: Activity): Boolean {
        val sendIntent = Intent(Intent.ACTION_SEND).apply{
            type = "image/*"
        }
        var flag = false
        activity.packageManager.queryIntentActivities(sendIntent, 0).forEach {
            val app = it.activityInfo.packageName
            if(app.contains("com.instagram.android")){
                flag = true
                return@forEach
            }
        }
        return flag
    }

    /**
     * Deblur entry for Instagram. After the same progress and disable steps, the load feeds
     * DeblurInstagramTarget, which produces a square composite.
     */
    fun shareDeblurToInstagram(activity: DeblurActivity) {
        val progressBar = activity.findViewById<ProgressView>(R.id.progress)
        progressBar.visibility = View.VISIBLE
        activity.findViewById<ProgressView>(R.id.progress).setStateAndRestart(1)
        activity.disableShare()

        Glide.with(activity).asBitmap()
            .load(activity.getBeforeUri())
            .into(DeblurInstagramTarget(activity))
    }

    /**
     * ShareIntent entry for Instagram, ending in the square composites of
     * ShareIntentInstagramTarget.
     */
    fun shareIntentToInstagram(activity: ShareIntent) {
        val progressBar = activity.findViewById<ProgressView>(R.id.progressIntent)
        progressBar.visibility = View.VISIBLE
        activity.findViewById<ProgressView>(R.id.progressIntent).setStateAndRestart(1)
        activity.disableClicks()

        Glide.with(activity).asBitmap()
            .load(activity.getBeforeUri())
            .into(ShareIntentInstagramTarget(activity))
    }

    /**
     * Deblur entry for the chooser. This is the path whose final step hides R.id.progress again.
     */
    fun shareDeblurViaChooser(activity: DeblurActivity) {
        val progressBar = activity.findViewById<ProgressView>(R.id.progress)
        progressBar.visibility = View.VISIBLE
        activity.findViewById<ProgressView>(R.id.progress).setStateAndRestart(1)
        activity.disableShare()

        Glide.with(activity).asBitmap()
            .load(activity.getBeforeUri())
            .into(DeblurChooserTarget(activity))
    }

    /**
     * ShareIntent entry for the chooser. shareViaChooser later hides the R.id.progressIntent view
     * shown here.
     */
    fun shareIntentViaChooser(activity: ShareIntent) {
        val progressBar = activity.findViewById<ProgressView>(R.id.progressIntent)
        progressBar.visibility = View.VISIBLE
        activity.findViewById<ProgressView>(R.id.progressIntent).setStateAndRestart(1)
        activity.disableClicks()

        Glide.with(activity).asBitmap()
            .load(activity.getBeforeUri())
            .into(ShareIntentChooserTarget(activity))
    }
}
