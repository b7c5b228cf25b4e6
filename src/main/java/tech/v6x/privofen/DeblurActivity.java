/*
 * Shows a before/after comparison of a photo and lets the user save or share the result. When
 * opened with one selected photo, it runs the deblurrer at once behind a progress view. On output
 * it slides the compare view and fades in the button bar; with no output it sends the photo back
 * to the selection screen. When opened with a stored pair, it replays the pair's slider position,
 * and for level 2 pairs it takes both photos from the pair. Download copies the after photo into
 * an album through SaveImageTask and records the before/after paths in shared preferences; share
 * actions go through ShareHelper behind the shareEnabled gate.
 */
package tech.v6x.privofen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.databinding.ViewDataBinding;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import tech.v6x.privofen.binding.DeblurActivityBinding;
import tech.v6x.privofen.data.Photo;
import tech.v6x.privofen.data.PhotoPair;
import tech.v6x.privofen.data.ShareHelper;
import tech.v6x.privofen.deblur.Deblurrer;
import tech.privofen.system.FileUtils;
import tech.privofen.system.PhotoStorage;
import tech.privofen.system.ScreenMetrics;
import tech.privofen.system.SingleFileScanner;
import tech.privofen.system.ViewFadeInAnimator;
import tech.v6x.privofen.widget.CompareImageView;
import tech.v6x.privofen.widget.ProgressView;

public final class DeblurActivity extends AppCompatActivity {
   /**
    * Static, and set by the companion's intent builders. onCreate sets it again from the extra of
    * the intent that started it, since a later builder call or a new process changes it.
    */
   private static DeblurActivity.DeblurCompanion.EntryMode entryMode;
   /**
    * Holds the intent builders. Each one sets the static entry mode and puts the matching extra.
    */
   public static final DeblurActivity.DeblurCompanion Companion = new DeblurActivity.DeblurCompanion(null);
   /**
    * Assigned in onCreate from the data-binding layout. Every accessor checks it and throws
    * UninitializedPropertyAccessException if it is read before then.
    */
   private DeblurActivityBinding binding;
   /**
    * Set from the SELECTED_PHOTO extra, or from the source photo of a level 2 pair. Other pairs
    * leave it unset, so getBeforePhoto and getBeforeUri throw for them.
    */
   private Photo beforePhoto;
   /**
    * Both loggers are created in onCreate and must exist before any download or share click, which
    * logs to both.
    */
   private FirebaseAnalytics firebaseAnalytics;
   private AppEventsLogger fbLogger;
   /**
    * Subscription of the running deblur. It is disposed before a new deblur starts, on back and in
    * closeWithDelay, so a stale result never reaches the callbacks.
    */
   private io.reactivex.disposables.Disposable deblurDisposable;
   /**
    * Null until a deblur returns output or a level 2 pair supplies its target. downloadPhoto and
    * getAfterUri raise a NullPointerException while it is null.
    */
   private Photo afterPhoto;
   /**
    * Lazily created map from view id to the view found for it. It is filled by findCachedViewById.
    */
   private HashMap viewCache;
   private boolean hasAfterPhoto = true;
   /**
    * Gate checked by all three share methods. disableShare clears it, and enableShare sets it
    * again, which onActivityResult does after request 100.
    */
   private boolean shareEnabled = true;
   // horizontal toast offsets, indexed by the number of visible share buttons
   private final float[] toastOffsets = new float[]{36.0F, 68.0F, 100.0F};
   /**
    * Starts at 2 and drops by one for each share button hidden in onCreate. With both apps
    * installed the toast sits 100 dp off centre, with one missing 68 dp, and with both missing 36
    * dp.
    */
   private int toastOffsetIndex = 2;

   /**
    * Static accessor for the anonymous callbacks below, which need the private binding; it throws
    * when the binding is not set yet.
    */
   public static final DeblurActivityBinding getBinding(DeblurActivity activity) {
      DeblurActivityBinding currentBinding = activity.binding;
      if(currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_binding");
      }

      return currentBinding;
   }

   /**
    * Called by the companion's intent builders before the activity exists.
    */
   public static final void setEntryMode(DeblurActivity.DeblurCompanion.EntryMode mode) {
      DeblurActivity.entryMode = mode;
   }

   /**
    * Lets the deblur result callback store its photo in the private field.
    */
   public static final void setAfterPhoto(DeblurActivity activity, Photo photo) {
      activity.afterPhoto = photo;
   }

   public static final Photo getBeforePhoto(DeblurActivity activity) {
      Photo photo = activity.beforePhoto;
      if(photo == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_beforePhoto");
      }

      return photo;
   }

   /**
    * The x offset follows the visible share buttons, and the y offset is 83 dp in pixels.
    */
   private final void showDownloadToast(int textRes) {
      LayoutInflater inflater = this.getLayoutInflater();
      View container = this.findViewById(R.id.downloadToast);
      // With a non-null root the toast layout is attached to the downloadToast container, and the
      // container itself is returned. So the toast shows that container, and the text view is
      // looked up inside it.
      View toastView = inflater.inflate(R.layout.download_toast, (ViewGroup)container);
      Toast toast = new Toast(this.getApplicationContext());
      toast.setDuration(Toast.LENGTH_SHORT);
      // Worked example: with one share app missing, the index is 1, so the toast is offset by
      // dpToPx(68) horizontally and dpToPx(83) up from the bottom.
      toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, (int)ScreenMetrics.Companion.dpToPx(this.toastOffsets[this.toastOffsetIndex]), (int)ScreenMetrics.Companion.dpToPx(83.0F));
      toast.setView(toastView);
      View textView = toastView.findViewById(R.id.toast_text);
      ((TextView)textView).setText(textRes);
      toast.show();
   }

   /**
    * Shows the progress view in state 1, builds the result and error callbacks, drops any earlier
    * deblur subscription and starts a new deblur for beforePhoto. The progress view is handed to
    * the deblurrer too.
    */
   private final void startDeblur() {
      DeblurActivityBinding currentBinding = this.binding;
      if(currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_binding");
      }

      ProgressView progress = currentBinding.progressView;
      Intrinsics.checkExpressionValueIsNotNull(progress, "m_binding.progress");
      progress.setVisibility(View.VISIBLE);
      currentBinding = this.binding;
      if(currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_binding");
      }

      currentBinding.progressView.setState(1);
      MainActivity.Companion.setCurrentPage(0);
      // A result with output keeps this screen and finishes the selection screen behind it. A
      // result without output reopens the selection screen with the before photo, then closes both
      // the old selection screen and this one.
      Consumer<Deblurrer.DeblurResult> onResult = new Consumer<Deblurrer.DeblurResult>() {
         @Override
         public final void accept(Deblurrer.DeblurResult result) {
            if(result.output != null) {
               // The after photo must be stored before the button bar appears, because the
               // download and share actions read it.
               DeblurActivity.setAfterPhoto(DeblurActivity.this, result.photo);
               DeblurActivity.getBinding(DeblurActivity.this).compareImage.setTargetPhoto(result.photo);
               // Any message from the compare view's slide fades in the button bar over 200 ms;
               // the message content is not read.
               Handler handler = new Handler() {
                  @Override
                  public void handleMessage(Message msg) {
                     Intrinsics.checkParameterIsNotNull(msg, "msg");
                     ViewFadeInAnimator.fadeIn(DeblurActivity.getBinding(DeblurActivity.this).buttonBar, 200);
                  }
               };
               DeblurActivity.getBinding(DeblurActivity.this).compareImage.slideWithHandler(handler);
               ProgressView progressView = DeblurActivity.getBinding(DeblurActivity.this).progressView;
               Intrinsics.checkExpressionValueIsNotNull(progressView, "m_binding.progress");
               progressView.setVisibility(View.GONE);
               // The selection screen is expected to still be alive here. If getInstance returns
               // null, throwNpe raises a NullPointerException before finish is reached.
               SelectPhotosActivity selectActivity = SelectPhotosActivity.Companion.getInstance();
               if(selectActivity == null) {
                  Intrinsics.throwNpe();
               }

               selectActivity.finish();
            } else {
               Intent intent = SelectPhotosActivity.Companion.createIntent(DeblurActivity.this);
               // The visibility values travel as plain int extras for the new selection screen to
               // apply to its layouts.
               intent.putExtra("deblurLayoutVisible", View.VISIBLE);
               intent.putExtra("albumVisible", View.INVISIBLE);
               intent.putExtra("selectedPhoto", DeblurActivity.getBeforePhoto(DeblurActivity.this));
               DeblurActivity.this.startActivity(intent);
               SelectPhotosActivity selectActivity = SelectPhotosActivity.Companion.getInstance();
               if(selectActivity == null) {
                  Intrinsics.throwNpe();
               }

               selectActivity.finish();
               DeblurActivity.this.finish();
            }

         }
      };
      // On failure the progress view is reset to state 0 and hidden, and the screen stays open. A
      // message of "timeout" toasts "Error : timeout"; a null message toasts "Error : null", since
      // StringBuilder appends null as that text.
      Consumer<Throwable> onError = new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            DeblurActivity.getBinding(DeblurActivity.this).progressView.setStateAndRestart(0);
            ProgressView progressView = DeblurActivity.getBinding(DeblurActivity.this).progressView;
            Intrinsics.checkExpressionValueIsNotNull(progressView, "m_binding.progress");
            progressView.setVisibility(View.GONE);
            StringBuilder message = new StringBuilder();
            message.append("Error : ");
            message.append(error.getMessage());
            Toast.makeText(DeblurActivity.this, message.toString(), Toast.LENGTH_SHORT).show();
         }
      };
      // Disposing first keeps a second deblur from racing an earlier one over the same views and
      // photo fields.
      io.reactivex.disposables.Disposable disposable = this.deblurDisposable;
      if(disposable != null) {
         disposable.dispose();
      }

      Deblurrer deblurrer = Deblurrer.INSTANCE;
      Context context = this;
      Photo before = this.beforePhoto;
      if(before == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_beforePhoto");
      }

      DeblurActivityBinding progressBinding = this.binding;
      if(progressBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_binding");
      }

      ProgressView progressView = progressBinding.progressView;
      Intrinsics.checkExpressionValueIsNotNull(progressView, "m_binding.progress");
      // The returned disposable is kept so later calls and the back handling can cancel this run.
      this.deblurDisposable = deblurrer.deblurPhoto(context, before, onResult, onError, progressView);
   }

   /**
    * A view that findViewById cannot find is stored as null, so the get misses again and each
    * later call searches once more.
    */
   public View findCachedViewById(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(viewId));
      if(view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(Integer.valueOf(viewId), view);
      }

      return view;
   }

   /**
    * Checked in onCreate to hide the Facebook button and shift the toast offset.
    */
   public final boolean canShareToFacebook() {
      return ShareHelper.INSTANCE.isFacebookInstalled(this);
   }

   /**
    * Checked in onCreate to hide the Instagram button and shift the toast offset.
    */
   public final boolean canShareToInstagram() {
      return ShareHelper.INSTANCE.isInstagramInstalled(this);
   }

   /**
    * The subscription is touched only if isDisposed() is false. 200 ms later the back handling runs, which
    * also hands the slider state to MainActivity, and then the screen finishes.
    */
   public final void closeWithDelay() {
      io.reactivex.disposables.Disposable disposable = this.deblurDisposable;
      if(disposable != null && !disposable.isDisposed()) {
         disposable.dispose();
      }

      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
         @Override
         public final void run() {
            DeblurActivity.this.onBackPressed();
            DeblurActivity.this.finish();
         }
      }, 200L);
   }

   public final void disableShare() {
      this.shareEnabled = false;
   }

   /**
    * Does nothing while external storage is not mounted. Otherwise it logs the click to both
    * analytics services and works out a target file in the album with the same name as the after
    * photo.
    */
   public final void downloadPhoto() {
      if(PhotoStorage.INSTANCE.isExternalStorageMounted()) {
         Bundle params = new Bundle();
         FirebaseAnalytics analytics = this.firebaseAnalytics;
         if(analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_firebaseAnalytics");
         }

         analytics.logEvent("click_download", params);
         AppEventsLogger logger = this.fbLogger;
         if(logger == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_fbLogger");
         }

         logger.logEvent("click_download");
         // The album is looked up by its directory name "Dr. Blur" on every call.
         File albumDirectory = PhotoStorage.INSTANCE.getAlbumDirectory("Dr. Blur");
         PhotoStorage storage = PhotoStorage.INSTANCE;
         Photo after = this.afterPhoto;
         if(after == null) {
            Intrinsics.throwNpe();
         }

         Uri afterUri = after.getUri();
         if(afterUri == null) {
            Intrinsics.throwNpe();
         }

         // Because the name comes from the after photo's URI, downloading the same result twice
         // targets the same file.
         String fileName = storage.getFileName(afterUri);
         File targetFile = new File(albumDirectory, fileName);
         // An existing file counts as already downloaded: the download_again toast shows and
         // nothing is copied, scanned or recorded.
         if(targetFile.exists()) {
            this.showDownloadToast(R.string.download_again);
         } else {
            DeblurActivity.SaveImageTask task = new DeblurActivity.SaveImageTask();
            // SaveImageTask copies only the first pair, so a single pair is built.
            Pair[] pairs = new Pair[1];
            Photo source = this.afterPhoto;
            if(source == null) {
               Intrinsics.throwNpe();
            }

            Uri sourceUri = source.getUri();
            if(sourceUri == null) {
               Intrinsics.throwNpe();
            }

            pairs[0] = new Pair<Uri, File>(sourceUri, targetFile);
            // The copy runs in the background. The scan, the pair record and the toast wait for it,
            // and a failed copy shows an error instead.
            Object copied;
            try {
               copied = task.execute(pairs).get();
            } catch (Exception e) {
               copied = e;
            }
            // The result is either the task's value (Unit, or the copy exception it returned) or
            // an exception thrown by get itself. Either kind of exception ends here with the error
            // toast.
            if(copied instanceof Exception) {
               this.showDownloadToast(R.string.error_has_occurred);
               return;
            }
            Context applicationContext = this.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            SingleFileScanner scanner = new SingleFileScanner(applicationContext, targetFile);
            PhotoStorage pairStorage = PhotoStorage.INSTANCE;
            Photo before = this.beforePhoto;
            if(before == null) {
               Intrinsics.throwUninitializedPropertyAccessException("m_beforePhoto");
            }

            Uri beforeUri = before.getUri();
            if(beforeUri == null) {
               Intrinsics.throwNpe();
            }

            // The stored before value is the URI's path component, while the after value is the
            // new file's absolute path.
            String beforePath = beforeUri.getPath();
            Intrinsics.checkExpressionValueIsNotNull(beforePath, "m_beforePhoto.uri!!.path");
            String newPath = targetFile.getAbsolutePath();
            Intrinsics.checkExpressionValueIsNotNull(newPath, "newFile.absolutePath");
            // Pairs are kept in the private preference file named "pref".
            SharedPreferences preferences = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
            Intrinsics.checkExpressionValueIsNotNull(preferences, "getSharedPreferences(\"pref\", Context.MODE_PRIVATE)");
            pairStorage.savePhotoPair(beforePath, newPath, preferences);
            this.showDownloadToast(R.string.download);
            ((ImageButton)this.findCachedViewById(ResourceIds.IdConstants.downloadButton)).setImageResource(R.drawable.ic_btn_save_done);
            ((ImageButton)this.findCachedViewById(ResourceIds.IdConstants.downloadButton)).setBackgroundResource(R.drawable.save_done_button_background);
            // Raised after each newly saved pair for MainActivity to act on.
            MainActivity.Companion.setAdapterResetNeeded(true);
         }
      }

   }

   public final void enableShare() {
      this.shareEnabled = true;
   }

   /**
    * Throws a NullPointerException while no after photo is set.
    */
   public final Uri getAfterUri() {
      Photo after = this.afterPhoto;
      if(after == null) {
         Intrinsics.throwNpe();
      }

      return after.getUri();
   }

   public final Uri getBeforeUri() {
      Photo before = this.beforePhoto;
      if(before == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_beforePhoto");
      }

      return before.getUri();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request 100 hides the progress view, deletes the shared image file and re-opens the share
      // gate. getSharedImageFile must return non-null here or throwNpe raises a
      // NullPointerException.
      if(requestCode == 100) {
         ProgressView progressView = (ProgressView)this.findCachedViewById(ResourceIds.IdConstants.progress);
         Intrinsics.checkExpressionValueIsNotNull(progressView, "progress");
         progressView.setVisibility(View.GONE);
         File sharedFile = PhotoStorage.INSTANCE.getSharedImageFile();
         if(sharedFile == null) {
            Intrinsics.throwNpe();
         }

         sharedFile.delete();
         this.enableShare();
      }

   }

   @Override
   public void onBackPressed() {
      // The default handling runs first; after it, any running deblur is disposed and the compare
      // view's slider state is handed to MainActivity.
      super.onBackPressed();
      // A deblur still running is dropped with the screen.
      if(this.deblurDisposable != null) {
         this.deblurDisposable.dispose();
      }
      DeblurActivityBinding currentBinding = this.binding;
      if(currentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_binding");
      }

      CompareImageView compareImage = currentBinding.compareImage;
      Intrinsics.checkExpressionValueIsNotNull(compareImage, "m_binding.compare");
      float[] sliderInfo = compareImage.getSliderInfo();
      Intrinsics.checkExpressionValueIsNotNull(sliderInfo, "sliderInfo");
      MainActivity.Companion.restoreSliderState(sliderInfo);
      // Zero resources remove the transition animation.
      this.overridePendingTransition(0, 0);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Metrics are reloaded because dpToPx, used for the toast position, depends on the current
      // screen configuration.
      ScreenMetrics.Companion.loadMetrics(this);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The file cache is cleared each time this screen is created, before super.onCreate.
      FileUtils fileUtils = FileUtils.INSTANCE;
      Context applicationContext = this.getApplicationContext();
      Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
      fileUtils.clearCache(applicationContext);
      super.onCreate(savedInstanceState);
      Context context = this;
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
      Intrinsics.checkExpressionValueIsNotNull(analytics, "FirebaseAnalytics.getInstance(this)");
      this.firebaseAnalytics = analytics;
      AppEventsLogger logger = AppEventsLogger.newLogger(context);
      Intrinsics.checkExpressionValueIsNotNull(logger, "AppEventsLogger.newLogger(this)");
      this.fbLogger = logger;
      Activity activity = this;
      ViewDataBinding dataBinding = DataBindingUtil.setContentView(activity, R.layout.activity_deblur);
      Intrinsics.checkExpressionValueIsNotNull(dataBinding, "DataBindingUtil.setConte\u2026R.layout.activity_deblur)");
      this.binding = (DeblurActivityBinding)dataBinding;
      // The mode is decided by the presence of the SELECTED_PHOTO extra, not by the static value a
      // builder set.
      entryMode = this.getIntent().hasExtra("SELECTED_PHOTO")
         ? DeblurActivity.DeblurCompanion.EntryMode.AFTER_SELECT_PHOTO : DeblurActivity.DeblurCompanion.EntryMode.AFTER_MAIN;
      if(entryMode == DeblurActivity.DeblurCompanion.EntryMode.AFTER_SELECT_PHOTO) {
         Parcelable selected = this.getIntent().getParcelableExtra("SELECTED_PHOTO");
         Intrinsics.checkExpressionValueIsNotNull(selected, "intent.getParcelableExtra(SELECTED_PHOTO)");
         this.beforePhoto = (Photo)selected;
         DeblurActivityBinding currentBinding = this.binding;
         if(currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_binding");
         }

         Photo before = this.beforePhoto;
         if(before == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_beforePhoto");
         }

         // A blank target photo fills the pair until the deblur result replaces it in the compare
         // view.
         Photo emptyPhoto = new Photo();
         currentBinding.setPhotoPair(new PhotoPair(before, emptyPhoto, 0, 4, null));
         currentBinding = this.binding;
         if(currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_binding");
         }

         currentBinding.setActivity(this);
         // Deblurring starts immediately; the binding and the activity must be set on the binding
         // first, because the callbacks read them.
         this.startDeblur();
      } else {
         ViewDataBinding pairBinding = DataBindingUtil.setContentView(activity, R.layout.activity_deblur);
         Intrinsics.checkExpressionValueIsNotNull(pairBinding, "DataBindingUtil.setConte\u2026R.layout.activity_deblur)");
         this.binding = (DeblurActivityBinding)pairBinding;
         DeblurActivityBinding currentBinding = this.binding;
         if(currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_binding");
         }

         // The pair comes from the SELECTED_TWO_PHOTO extra. If it is missing, the getPhotoPair
         // checks below raise a NullPointerException.
         currentBinding.setPhotoPair((PhotoPair)this.getIntent().getParcelableExtra("SELECTED_TWO_PHOTO"));
         currentBinding = this.binding;
         if(currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_binding");
         }

         CompareImageView compareImage = currentBinding.compareImage;
         DeblurActivityBinding pairSource = this.binding;
         if(pairSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_binding");
         }

         PhotoPair pair = pairSource.getPhotoPair();
         if(pair == null) {
            Intrinsics.throwNpe();
         }

         float positionX = pair.getPositionX();
         pairSource = this.binding;
         if(pairSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_binding");
         }

         PhotoPair pairForY = pairSource.getPhotoPair();
         if(pairForY == null) {
            Intrinsics.throwNpe();
         }

         // The slider is restored to the pair's stored x and y before it animates to the stored x.
         compareImage.startAutoSlide(positionX, pairForY.getPositionY());
         currentBinding = this.binding;
         if(currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_binding");
         }

         compareImage = currentBinding.compareImage;
         pairSource = this.binding;
         if(pairSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_binding");
         }

         pair = pairSource.getPhotoPair();
         if(pair == null) {
            Intrinsics.throwNpe();
         }

         compareImage.animateTo(pair.getPositionX());
         DeblurActivityBinding activityBinding = this.binding;
         if(activityBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_binding");
         }

         activityBinding.setActivity(this);
         activityBinding = this.binding;
         if(activityBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_binding");
         }

         PhotoPair levelPair = activityBinding.getPhotoPair();
         if(levelPair == null) {
            Intrinsics.throwNpe();
         }

         // Only a level 2 pair supplies both photos and fades in the button bar, over 400 ms after
         // a 500 ms delay. Other levels leave both photos unset and the button bar hidden.
         if(levelPair.getLevel() == 2) {
            activityBinding = this.binding;
            if(activityBinding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("m_binding");
            }

            PhotoPair sourcePair = activityBinding.getPhotoPair();
            if(sourcePair == null) {
               Intrinsics.throwNpe();
            }

            this.beforePhoto = sourcePair.getSourcePhoto();
            activityBinding = this.binding;
            if(activityBinding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("m_binding");
            }

            PhotoPair targetPair = activityBinding.getPhotoPair();
            if(targetPair == null) {
               Intrinsics.throwNpe();
            }

            this.afterPhoto = targetPair.getTargetPhoto();
            (new Handler()).postDelayed(new Runnable() {
               @Override
               public final void run() {
                  ViewFadeInAnimator.fadeIn(DeblurActivity.getBinding(DeblurActivity.this).buttonBar, 400);
               }
            }, 500L);
         } else {
            // Set only here.
            this.hasAfterPhoto = false;
         }

         ((ImageButton)this.findCachedViewById(ResourceIds.IdConstants.downloadButton)).setImageResource(R.drawable.ic_btn_save_done);
         ((ImageButton)this.findCachedViewById(ResourceIds.IdConstants.downloadButton)).setBackgroundResource(R.drawable.save_done_button_background);
      }

      ImageButton shareButton;
      // Each hidden share button lowers the toast offset index, so the index matches the number of
      // visible buttons.
      if(!this.canShareToFacebook()) {
         shareButton = (ImageButton)this.findCachedViewById(ResourceIds.IdConstants.facebookButton);
         Intrinsics.checkExpressionValueIsNotNull(shareButton, "facebookButton");
         shareButton.setVisibility(View.GONE);
         this.toastOffsetIndex--;
      }

      if(!this.canShareToInstagram()) {
         shareButton = (ImageButton)this.findCachedViewById(ResourceIds.IdConstants.instagramButton);
         Intrinsics.checkExpressionValueIsNotNull(shareButton, "instagramButton");
         shareButton.setVisibility(View.GONE);
         this.toastOffsetIndex--;
      }

   }

   /**
    * Does nothing while share is disabled; otherwise it logs the click to both analytics services
    * before handing the activity to ShareHelper.
    */
   public final void shareToFacebook() {
      if(this.shareEnabled) {
         Bundle params = new Bundle();
         FirebaseAnalytics analytics = this.firebaseAnalytics;
         if(analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_firebaseAnalytics");
         }

         analytics.logEvent("click_facebook_share", params);
         AppEventsLogger logger = this.fbLogger;
         if(logger == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_fbLogger");
         }

         logger.logEvent("click_facebook_share");
         ShareHelper.INSTANCE.shareDeblurToFacebook(this);
      }

   }

   /**
    * Same gate and logging as shareToFacebook, with Instagram event names.
    */
   public final void shareToInstagram() {
      if(this.shareEnabled) {
         Bundle params = new Bundle();
         FirebaseAnalytics analytics = this.firebaseAnalytics;
         if(analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_firebaseAnalytics");
         }

         analytics.logEvent("click_instagram_share", params);
         AppEventsLogger logger = this.fbLogger;
         if(logger == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_fbLogger");
         }

         logger.logEvent("click_instagram_share");
         ShareHelper.INSTANCE.shareDeblurToInstagram(this);
      }

   }

   /**
    * Uses the share gate but logs no analytics event.
    */
   public final void shareToOthers() {
      if(this.shareEnabled) {
         ShareHelper.INSTANCE.shareDeblurViaChooser(this);
      }

   }

   /**
    * Intent builders for the two entry paths; each sets the static mode as a side effect.
    */
   public static final class DeblurCompanion {
      private DeblurCompanion() {
      }

      public DeblurCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      /**
       * The photo travels as the SELECTED_PHOTO extra, which makes onCreate choose the
       * single-photo path and start deblurring.
       */
      public final Intent newIntentForSelectedPhoto(Context context, Photo selectedPhoto) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(selectedPhoto, "selectedPhoto");
         DeblurActivity.setEntryMode(DeblurActivity.DeblurCompanion.EntryMode.AFTER_SELECT_PHOTO);
         Intent intent = new Intent(context, DeblurActivity.class);
         intent.putExtra("SELECTED_PHOTO", selectedPhoto);
         return intent;
      }

      /**
       * The pair travels as the SELECTED_TWO_PHOTO extra. onCreate reads it whenever
       * SELECTED_PHOTO is absent.
       */
      public final Intent newIntentForTwoPhotos(Context context, PhotoPair selectedTwoPhotos) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(selectedTwoPhotos, "selectedTwoPhotos");
         DeblurActivity.setEntryMode(DeblurActivity.DeblurCompanion.EntryMode.AFTER_MAIN);
         Intent intent = new Intent(context, DeblurActivity.class);
         intent.putExtra("SELECTED_TWO_PHOTO", selectedTwoPhotos);
         return intent;
      }

      public static enum EntryMode {
         AFTER_SELECT_PHOTO,
         AFTER_MAIN;
      }
   }

   /**
    * Only params[0] is copied. On success Unit is returned. A failure is printed and the exception
    * returned instead of thrown, so it never escapes the background thread; downloadPhoto checks
    * it.
    */
   public static final class SaveImageTask extends AsyncTask<Pair<? extends Uri, ? extends File>, Void, Object> {
      protected Object saveImage(Pair<? extends Uri, ? extends File>... params) {
         Intrinsics.checkParameterIsNotNull(params, "params");

         try {
            // The source URI's content is copied to the target file from the pair.
            PhotoStorage.INSTANCE.copyFile(params[0].getFirst(), params[0].getSecond());
            return Unit.INSTANCE;
         } catch (Exception e) {
            e.printStackTrace();
            return e;
         }
      }

      @Override
      public Object doInBackground(Pair<? extends Uri, ? extends File>... params) {
         return this.saveImage(params);
      }
   }
}
