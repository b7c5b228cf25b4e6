/*
 * Shows two images in one view, split by a horizontal divider: the target drawable is drawn above
 * the divider and the source drawable below it. Both use the same zoomed and panned bounds, which
 * come from this view's own Glide-loaded drawable and its image matrix. Until the base, target and
 * source drawables all exist, only the base image is drawn. While no finger is down, onDraw moves
 * sliderFraction a little and asks for the next frame, so the slide runs as a redraw loop. Touch
 * drags the divider, pans, pinch-zooms and taps to pause or resume; slideWithHandler adds a mode
 * that sends one Handler message when a down-and-back pass ends.
 */
package tech.v6x.privofen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

import tech.v6x.privofen.R;
import tech.v6x.privofen.data.Photo;
import tech.privofen.system.DensityKey;
import tech.privofen.system.FeatureFlags;
import tech.privofen.system.FileUtils;
import tech.privofen.system.ScreenMetrics;

public class CompareImageView extends AppCompatImageView {

    /**
     * Set asynchronously by the Glide callbacks; target fills the part above the divider, source
     * the part below.
     */
    private Drawable targetDrawable;
    private Drawable sourceDrawable;

    // rects of the target (displayed) image, invalid until onDraw is called
    private RectF imageBounds = new RectF();
    /**
     * imageBounds scaled by zoomScale around its centre and shifted by the clamped pan offsets;
     * touch handlers read the value from the last frame.
     */
    private RectF drawnBounds = new RectF();

    /**
     * Visible display frame, refreshed at the start of each onDraw; a change in its width resets
     * zoom and pan.
     */
    private Rect windowFrame;

    private ScaleGestureDetector scaleDetector;
    private TapListener tapListener;
    private GestureDetector gestureDetector;

    private float dividerHalfWidth;
    private Paint dividerPaint;

    /**
     * NaN means no finger is down, and isTouching checks only touchY. animateTo sets both to 0,
     * which counts as touching and stops the automatic sliding.
     */
    private float touchY = Float.NaN;
    private float touchX = Float.NaN;

    /**
     * Non-null only in the watch-the-animation mode; it gets message 0 once and is then cleared.
     */
    private Handler completionHandler = null;

    /**
     * Direction reported by getSliderInfo; it is flipped whenever the slider bounces off 0 or 1.
     */
    private boolean slideForward;
    /**
     * Divider position as a fraction, 0 at the top of the shown image and 1 at the bottom.
     */
    private float sliderFraction;
    /**
     * Per-frame step before easing; its sign is the direction and 0 means paused.
     */
    private float slideSpeed;
    /**
     * lastFrameTime and previousSlider measure how fast the divider moved since the last frame,
     * which sets the length of the gradient trail.
     */
    private long lastFrameTime;
    private float previousSlider;

    private float zoomScale = 1;
    private float offsetX = 0;
    private float offsetY = 0;

    /**
     * draggingDivider is set on a press within 100 px of the divider. zooming is set once two
     * pointers are seen and blocks panning until the next up.
     */
    private boolean draggingDivider = false;
    private boolean zooming = false;
    private float downX = 0;
    private float downY = 0;

    // setup constructors
    public CompareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        tapListener = new TapListener();
        gestureDetector = new GestureDetector(context, tapListener);
        init();
    }

    public CompareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        tapListener = new TapListener();
        gestureDetector = new GestureDetector(context, tapListener);
        init();
    }

    public CompareImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        tapListener = new TapListener();
        gestureDetector = new GestureDetector(context, tapListener);
        init();
    }

    /**
     * Single taps are left to onTouchEvent. A double tap clicks the view with id exitButton in the
     * parent, so the parent must be a ViewGroup that holds it.
     */
    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            ImageView exitButton = ((ViewGroup) getParent()).findViewById(R.id.exitButton);
            exitButton.callOnClick();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Zoom is multiplicative and clamped to 1..5, e.g. 4.0 * 1.5 = 6 becomes 5.
            zoomScale *= detector.getScaleFactor();
            zoomScale = Math.max(1, Math.min(zoomScale, 5.0f));
            invalidate();
            return true;
        }
    }

    /**
     * Vertical gradient from y to y + h that fades to fully transparent; a negative h makes it run
     * upward. The start alpha is a * 255 cast down, so 0.3 gives 76. A single Paint is reused and
     * its shader is replaced on each call.
     */
    private Paint createDividerGradient(float y, float h, float a) {
        if(gradientPaint == null) {
            gradientPaint = new Paint();
        }
        LinearGradient gradient = new LinearGradient(0, y, 0, y + h,
                (((int) (a * 255) << 24) + 0xFFFFFF) & ~0xF35181, 0, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
        return gradientPaint;
    }

    /**
     * Chevron built around y = 0: two strokes from a tip at x + w/2 back to x, at -3h/10 and
     * +3h/10 (±15 for h = 50), so it points right. The caller shifts it onto the divider.
     */
    private Path createLeftArrow(float x, float w, float h) {
        float top = -h / 2;
        Path path = new Path();
        float midY = h / 2 + top;
        path.moveTo(x, midY);
        float tipX = w / 2 + x;
        path.lineTo(tipX, midY);
        path.lineTo(x, h / 5 + top);
        path.moveTo(x, midY);
        path.lineTo(tipX, midY);
        path.lineTo(x, h * 4 / 5 + top);
        return path;
    }

    /**
     * Mirror of createLeftArrow: the tip is at x - w/2, so the chevron points left and sits inside
     * the right end of the divider.
     */
    private Path createRightArrow(float x, float w, float h) {
        float top = -h / 2;
        Path path = new Path();
        float midY = h / 2 + top;
        path.moveTo(x, midY);
        float tipX = x - w / 2;
        path.lineTo(tipX, midY);
        path.lineTo(x, h / 5 + top);
        path.moveTo(x, midY);
        path.lineTo(tipX, midY);
        path.lineTo(x, h * 4 / 5 + top);
        return path;
    }

    private void updateWindowFrame() {
        int formerWidth = windowFrame.width();
        getWindowVisibleDisplayFrame(windowFrame);
        // A width change, such as a rotation, makes the old zoom and offsets meaningless, so they
        // return to their defaults.
        if(formerWidth != windowFrame.width()) {
            zoomScale = 1;
            offsetX = 0;
            offsetY = 0;
        }
    }

    private void panBy(float x, float y) {
        // Panning applies only on an axis where the zoomed image is larger than the window (height
        // less the status bar); onDraw clamps the offsets afterwards.
        if(drawnBounds.width() > windowFrame.width()) {
            offsetX += x;
        }
        if(drawnBounds.height() > (windowFrame.height() - getStatusBarHeight())) {
            offsetY += y;
        }
        invalidate(); // re-draw it
    }

    private void init() {
        windowFrame = new Rect();
        getWindowVisibleDisplayFrame(windowFrame);

        // 1 dp each side gives a 2 dp divider bar.
        dividerHalfWidth = ScreenMetrics.Companion.dpToPx(1);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorMain));

        lastFrameTime = System.currentTimeMillis();
        previousSlider = 0;
        sliderFraction = 0;
        slideSpeed = 0;
        slideForward = true; // moving down by default

        // When the flag is set, this instance starts sliding at 0.005 and clears the flag.
        // Otherwise slideSpeed stays 0 and the divider rests at the top until reset, a tap or
        // slideWithHandler starts it.
        if(FeatureFlags.enabled) {
            FeatureFlags.enabled = false; // only one time
            slideSpeed = 0.005f;
        }
    }

    private void loadSourceImage(Uri uri) {
        // The target size is the view size at call time; the callback may run off the UI thread,
        // hence postInvalidate.
        Glide.with(this)
                .load(uri)
                .apply(getRequestOptions(uri))
                .into(new SimpleTarget<Drawable>(getWidth(), getHeight()) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        sourceDrawable = resource;
                        postInvalidate(); // make an invalidate from non-UI thread
                    }
                });
    }

    private Paint gradientPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is refreshed before drawing so that a rotation resets zoom before any bounds
        // are computed.
        updateWindowFrame();

        Drawable currentImage = getDrawable();
        // The base drawable gives the layout bounds; nothing is overlaid until both loaded
        // drawables are present.
        if(currentImage == null || targetDrawable == null || sourceDrawable == null) {
            return;
        }

        if(!isTouching()) {
            if(completionHandler == null) {
                // we're in the manual mode
                float sliderSpeedDelta = (0.55f - Math.abs(sliderFraction - 0.5f)) * 5;
                // up and down slides of the same length
                sliderFraction += slideSpeed * sliderSpeedDelta;
                // An overshoot past 0 or 1 reverses speed and direction, and the clamp pulls the
                // fraction back into range.
                if (sliderFraction < 0 || sliderFraction > 1) {
                    slideSpeed *= -1;
                    slideForward = !slideForward;
                }
                sliderFraction = FileUtils.INSTANCE.clamp(sliderFraction, 0, 1);
            }
            else {
                // we're in the look-at-the-animation mode
                if(slideSpeed > 0) { // first go to the bottom of the page
                    float sliderSpeedDelta = (0.55f - Math.abs(sliderFraction - 0.5f)) * 5;
                    sliderFraction += slideSpeed * sliderSpeedDelta;
                } else { // then move to the middle again
                    // The return leg eases around 0.75: the factor is 1.375 at 0.75 and 0.125 at
                    // 0.5 or 1.
                    float sliderSpeedDelta = (0.275f - Math.abs(sliderFraction - 0.75f)) * 5;
                    sliderFraction += slideSpeed * sliderSpeedDelta;
                }

                if (sliderFraction < 0 || sliderFraction > 1) {
                    slideSpeed *= -1;
                    slideForward = !slideForward;
                }
                sliderFraction = FileUtils.INSTANCE.clamp(sliderFraction, 0, 1);
                // skip to the next stage already
                if(slideSpeed < 0 && sliderFraction < 0.5f) {
                    completionHandler.sendEmptyMessage(0);
                    completionHandler = null; // move from looking-at-the-animation mode back to the temporary-manual mode
                    animateTo(0.5f);
                    return;
                }
            }

            // Frames keep being requested even at speed 0, as long as no finger is down.
            ViewCompat.postInvalidateOnAnimation(this); // re-draw it
        }

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        // where is the view displayed
        imageBounds.set(currentImage.getBounds());
        // The drawable's intrinsic bounds are mapped through the image matrix into view
        // coordinates, then shifted by the padding.
        getImageMatrix().mapRect(imageBounds);
        imageBounds.offset(getPaddingStart(), getPaddingTop());

        drawnBounds.set(imageBounds);
        float centerX = (drawnBounds.left + drawnBounds.right) / 2;
        float centerY = (drawnBounds.top + drawnBounds.bottom) / 2;
        float scaledWidth = drawnBounds.width() * zoomScale;
        float scaledHeight = drawnBounds.height() * zoomScale;
        float xPan = offsetX;
        float yPan = offsetY;
        // The pan is capped at |scaled/2 - canvas/2|. With a 1000 px canvas and an image scaled to
        // 2000, the cap is 500, so an offset of 700 becomes 500.
        xPan = Math.abs(xPan) > Math.abs(scaledWidth / 2 - canvasWidth / 2) ? scaledWidth / 2 - canvasWidth / 2 : xPan;
        yPan = Math.abs(yPan) > Math.abs(scaledHeight / 2 - canvasHeight / 2) ? scaledHeight / 2 - canvasHeight / 2 : yPan;
        // The capped value loses the sign; if the stored offset was negative, e.g. -700, the
        // result is negated to -500.
        offsetX = xPan * offsetX < 0 ? xPan * -1 : xPan;
        offsetY = yPan * offsetY < 0 ? yPan * -1 : yPan;

        drawnBounds.set(centerX - scaledWidth/2 + offsetX, centerY - scaledHeight/2 + offsetY,
                centerX + scaledWidth/2 + offsetX, centerY + scaledHeight/2 + offsetY);

        canvas.save();
        float combinedSlider = getDividerPosition();
        // The target is clipped to the area above the divider; REPLACE then swaps that clip for
        // the area below it for the source. save and restore keep the clip from outliving this
        // draw.
        canvas.clipRect(0, 0, canvasWidth, combinedSlider);
        targetDrawable.setBounds(Math.round(drawnBounds.left), Math.round(drawnBounds.top),
                Math.round(drawnBounds.right), Math.round(drawnBounds.bottom));
        targetDrawable.draw(canvas);

        canvas.clipRect(0, combinedSlider, canvasWidth, canvasHeight, Region.Op.REPLACE);
        sourceDrawable.setBounds(Math.round(drawnBounds.left), Math.round(drawnBounds.top),
                Math.round(drawnBounds.right), Math.round(drawnBounds.bottom));
        sourceDrawable.draw(canvas);

        float leftX = Math.max(drawnBounds.left, 0); // display divider or sliders from 0 on
        // The divider ends are kept within the screen width.
        float rightX = Math.min(drawnBounds.right, ScreenMetrics.Companion.getScreenWidth()); // same

        // check for landscape
        if(windowFrame.width() > windowFrame.height() && drawnBounds.width() > windowFrame.width()) {
            rightX = windowFrame.width(); // don't place divider/sliders outside window frame :)
        }

        // position the divider
        canvas.drawRect(leftX, combinedSlider - dividerHalfWidth,
                rightX, combinedSlider + dividerHalfWidth, dividerPaint);

        canvas.restore(); // finished

        // compute the slide speed
        long passedTime = lastFrameTime;
        lastFrameTime = System.currentTimeMillis();
        // Negative change in fraction per millisecond; the +0.001 terms avoid dividing by zero.
        // Because of them the value is nonzero unless the fraction fell by exactly 0.001. E.g.
        // +0.01 over 16 ms gives about -0.000687, /5 = -0.000137, and a gradient height of about
        // -0.004.
        float sliderSpeed = -(sliderFraction - previousSlider + 0.001f) / (lastFrameTime - passedTime + 0.001f);

        // then divide that speed by some constant factor
        sliderSpeed /= 5;

        previousSlider = sliderFraction;

        float gradientH = sliderSpeed * 30;
        float gradientTop = combinedSlider + gradientH;

        if(gradientH != 0) {
            canvas.drawRect(leftX, gradientTop, rightX, combinedSlider, // gradient above colorMain slider
                    createDividerGradient(combinedSlider, gradientH, 0.3f));
        }

        // The arrows are drawn after restore, so no clip applies; each is moved to the divider y
        // plus half a dp.
        int arrowWidth = 50;
        int arrowHeight = 50;
        Path leftArrow = createLeftArrow((int) leftX, arrowWidth, arrowHeight);
        Path rightArrow = createRightArrow((int) rightX, arrowWidth, arrowHeight);
        leftArrow.offset(0, ScreenMetrics.Companion.dpToPx(1) / 2 + combinedSlider);
        rightArrow.offset(0, combinedSlider + ScreenMetrics.Companion.dpToPx(1)/ 2);
        canvas.drawPath(leftArrow, dividerPaint);
        canvas.drawPath(rightArrow, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With two pointers, events go only to the scale detector; the gesture detector sees
        // single-pointer events only.
        if(ev.getPointerCount() == 2) {
            scaleDetector.onTouchEvent(ev);
            zooming = true;
            return true;
        }
        if(ev.getPointerCount() == 1) {
            gestureDetector.onTouchEvent(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchY = ev.getY();
                    touchX = ev.getX();
                    downX = touchX;
                    downY = touchY;
                    ViewCompat.postInvalidateOnAnimation(this); // redraw
                    // A press within 100 px of the divider starts a divider drag instead of a pan.
                    if(isNearDivider(ev.getY())) {
                        draggingDivider = true;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if(zooming) {
                        return true;
                    }
                    if(draggingDivider) {
                        setDividerPosition(ev.getY());
                        return true;
                    }
                    // Pans by the distance moved since the previous move event, not since the
                    // press.
                    panBy(ev.getX() - touchX, ev.getY() - touchY);
                    touchY = ev.getY();
                    touchX = ev.getX();
                    return true;
                // Cancel resets the touch state, then falls through into the up handling. Because
                // downX/downY are zeroed, the tap test there measures from (0, 0).
                case MotionEvent.ACTION_CANCEL:
                    draggingDivider = false;
                    touchY = Float.NaN;
                    touchX = Float.NaN;
                    downX = 0;
                    downY = 0;
                case MotionEvent.ACTION_UP:
                    if(zooming) {
                        touchY = Float.NaN;
                        touchX = Float.NaN;
                        zooming = false;
                        ViewCompat.postInvalidateOnAnimation(this);
                        return true;
                    }
                    // Tap test on Manhattan distance: moves of 10 and 15 px total 25, under 30, so
                    // the gesture counts as a tap and toggles the slide.
                    if(Math.abs(downY - ev.getY()) + Math.abs(downX - ev.getX()) < 30) {
                        downX = 0;
                        downY = 0;
                        toggleSlide(); // on tap pause or unpause or skip to the other stage
                    }
                    touchY = Float.NaN;
                    touchX = Float.NaN;
                    ViewCompat.postInvalidateOnAnimation(this); // redraw
                    draggingDivider = false;
                    return true;
                default:
                    return true;
            }
        }
        return true;
    }

    private void loadTargetImage(Uri uri) {
        Glide.with(getContext())
                .load(uri)
                .apply(getRequestOptions(uri))
                .into(new SimpleTarget<Drawable>(getWidth(), getHeight()) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        targetDrawable = resource;
                        postInvalidate(); // make an invalidate from non-UI thread
                    }
                });
    }

    private RequestOptions getRequestOptions(Uri uri) {
        RequestOptions reqOptions;

        // A local file gets a cache signature of length@lastModified with no disk cache, so an
        // edited file loads again. Other URIs are keyed by screen density. Both are limited to
        // 1000 px.
        File file = new File(uri.getPath());
        String signature = file.length() + "@" + file.lastModified();
        if(file.isFile()) {
            // this is a local file
            reqOptions = new RequestOptions().override(1000).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new ObjectKey(signature));
        } else {
            reqOptions = new RequestOptions().override(1000)
                    .signature(new DensityKey(getResources().getDisplayMetrics().densityDpi));
        }

        return reqOptions;
    }

    public void setSourcePhoto(Photo photo) {
        // Loading straight into this view sets the base drawable and image matrix that onDraw maps
        // the bounds from; the same URI is loaded again as sourceDrawable.
        Glide.with(this).load(photo.getUri()).apply(getRequestOptions(photo.getUri())).into(this);

        // Without a base drawable the source waits for a layout change. The listener removes
        // itself once a layout with a drawable present has started the load.
        if(getDrawable() == null) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (getDrawable() != null && photo.getUri() != null) {
                        loadSourceImage(photo.getUri());
                        v.removeOnLayoutChangeListener(this);
                    }
                }
            });
        } else if(getDrawable() != null && photo.getUri() != null) {
            loadSourceImage(photo.getUri());
        }
    }

    /**
     * Like setSourcePhoto, this waits for the base drawable. That drawable comes only from
     * setSourcePhoto, so the target load starts after it exists.
     */
    public void setTargetPhoto(Photo photo) {
        if(getDrawable() == null) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (getDrawable() != null && photo.getUri() != null) {
                        loadTargetImage(photo.getUri());
                        v.removeOnLayoutChangeListener(this);
                    }
                }
            });
        } else if(getDrawable() != null && photo.getUri() != null) {
            loadTargetImage(photo.getUri());
        }
    }

    private boolean isTouching() {
        return !Float.isNaN(touchY);
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension, giving 0 when the resource is absent.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private boolean isNearDivider(float y) {
        return Math.abs(y - getDividerPosition()) < 100;
    }

    /**
     * Inverse of getDividerPosition. When unzoomed, a top of 100 and a height of 800 turn a touch
     * at 500 into 0.5. When zoomed, the position is measured from max(top, 0) over the window
     * height.
     */
    private void setDividerPosition(float position) {
        float newFraction = 0;
        if(drawnBounds.top < windowFrame.top || drawnBounds.bottom > windowFrame.bottom) {
            // there is zoom in progress
            newFraction = (position - Math.max(drawnBounds.top, 0)) / windowFrame.height();
        } else {
            newFraction = (position - drawnBounds.top) / drawnBounds.height();
        }
        sliderFraction = newFraction;
        sliderFraction = FileUtils.INSTANCE.clamp(sliderFraction, 0, 1);
        invalidate();
    }

    private float getDividerPosition() {
        // The visible top of the image plus a fraction of the shorter of image height and window
        // height, so when zoomed the divider spans only the window.
        return Math.max(drawnBounds.top, 0)
                + (Math.min(drawnBounds.height(), windowFrame.height()) * sliderFraction);
    }

    /**
     * Restarts forward sliding in manual mode and clears the touch marker so the loop moves again;
     * the position is kept.
     */
    public void reset() {
        slideSpeed = 0.005f;
        slideForward = true;
        touchY = Float.NaN;
        touchX = Float.NaN;
        completionHandler = null;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Jumps to pos and freezes there: speed is 0, and touch is set to 0 so onDraw does not
     * advance. previousSlider matches pos, so no trail spike appears.
     */
    public void animateTo(float pos) {
        slideSpeed = 0;
        sliderFraction = pos;
        previousSlider = pos;
        lastFrameTime = System.currentTimeMillis();
        touchY = 0;
        touchX = 0;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Only the sign of speed is used; the step is always ±0.005. No redraw is requested and the
     * touch state is left as it is.
     */
    public void startAutoSlide(float pos, float speed) {
        slideForward = speed > 0;
        sliderFraction = pos;
        slideSpeed = slideForward ? 0.005f : -0.005f;
    }

    /**
     * In handler mode a tap first ends the pass early by sending the message. Then it pauses, or
     * resumes in the remembered direction.
     */
    private void toggleSlide() {
        {
            if(completionHandler != null) {
                completionHandler.sendEmptyMessage(0);
                completionHandler = null;
            }

            if(slideSpeed == 0) {
                slideSpeed = slideForward ? 0.005f : -0.005f;
            } else {
                slideSpeed = 0;
            }
        }
    }

    /**
     * Starts a forward pass in watch-the-animation mode; the handler is messaged when the pass
     * returns past the middle.
     */
    public void slideWithHandler(Handler handler) {
        slideSpeed = 0.005f;
        slideForward = true;
        touchY = Float.NaN;
        touchX = Float.NaN;
        completionHandler = handler;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Returns [position fraction, +1 or -1 for direction].
     */
    public float[] getSliderInfo() {
        float sliderSpeedSign = slideForward ? 1 : -1;
        return new float[] { sliderFraction, sliderSpeedSign };
    }
}
