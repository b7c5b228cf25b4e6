/*
 * Keeps a history of up to ten before/after photo path pairs in SharedPreferences, along with
 * helpers for picture folders, file copying, a counter and boolean arrays. Each pair sits in a
 * numbered slot from 1 to 10. savePhotoPair fills the lowest empty slot or, when slot 10 is taken,
 * drops slot 1 and shifts the rest down. Saving, removePhotoPair and the missing-file check in
 * loadPhotoPairs can leave gaps, which compactSlots closes. Reads right after apply rely on
 * SharedPreferences updating its in-memory values at once, so each shift sees the result of the
 * one before it.
 */
package tech.privofen.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import kotlin.Pair;
import org.apache.commons.io.FilenameUtils;
import tech.v6x.privofen.data.Photo;

public final class PhotoStorage {
  private final static String LOG_TAG = "Storage";

  public final static PhotoStorage INSTANCE = new PhotoStorage();

  private PhotoStorage() {

  }

  // Preference keys of one of the ten history slots: the "before" path and the "after" path.
  private final Pair<String, String> slotKeys(int slot) {
    // Slot 3, for example, gives the keys "3before" and "3after".
    return new Pair<>(slot + "before", slot + "after");
  }

  // Moves the pair stored in the given slot one slot down and clears the given slot.
  public final void shiftSlot(int slot, SharedPreferences.Editor editor, SharedPreferences preferences) {
    Pair<String, String> keys = slotKeys(slot);
    String beforeKey = keys.getFirst();
    String afterKey = keys.getSecond();

    Pair<String, String> lastKeys = slotKeys(slot - 1);
    String lastBeforeKey = lastKeys.getFirst();
    String lastAfterKey = lastKeys.getSecond();

    editor.putString(lastBeforeKey, preferences.getString(beforeKey, ""));
    editor.putString(lastAfterKey, preferences.getString(afterKey, ""));
    editor.apply();

    editor.remove(beforeKey);
    editor.remove(afterKey);
    editor.apply();
  }

  /**
   * Removes every slot whose before path equals path, so a photo saved again does not appear twice
   * in the history.
   */
  private final void removeMatchingSlot(String path
      , SharedPreferences.Editor editor
      , SharedPreferences preferences
  ) {
    for (int i = 1; i < 11; i++) {
      Pair<String, String> pair = slotKeys(i);

      if (path.equals(preferences.getString(pair.getFirst(), ""))) {
        editor.remove(pair.getFirst());
        editor.remove(pair.getSecond());
        editor.apply();
      }
    }
  }

  /**
   * The folder under the public Pictures directory is returned even when mkdirs fails, and mkdirs
   * also returns false when the folder already exists.
   */
  public final File getAlbumDirectory(String albumName) {
    File file = new File(
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
        , albumName
    );

    if (!file.mkdirs()) {
      Log.e("error", "Directory not created");
    }

    return file;
  }

  /**
   * Takes the last segment of the URI path, so /a/b/c.jpg gives c.jpg.
   */
  public final String getFileName(Uri uri) {
    return FilenameUtils.getName(uri.getPath());
  }

  /**
   * Builds the list from slot 10 down to 1, so higher slots come first. It drops any slot whose
   * before or after file no longer exists, then compacts the remaining slots.
   */
  public final ArrayList<Pair<Photo, Photo>> loadPhotoPairs(SharedPreferences preferences) {
    ArrayList<Pair<Photo, Photo>> list = new ArrayList<>(0);

    SharedPreferences.Editor editor = preferences.edit();

    for (int i = 10; i >= 1; i--) {

      Pair<String, String> pair = PhotoStorage.INSTANCE.slotKeys(i);
      String beforeKey = pair.getFirst();
      String afterKey = pair.getSecond();

      // Only the before key decides whether a slot counts as occupied.
      if (preferences.contains(beforeKey)) {
        String before = preferences.getString(beforeKey, "");
        String after = preferences.getString(afterKey, "");

        File beforeFile = new File(before);
        File afterFile = new File(after);

        if (!beforeFile.exists() || !afterFile.exists()) {
          editor.remove(beforeKey);
          editor.remove(afterKey);
          editor.apply();
        } else {
          Photo beforePhoto = new Photo(Uri.fromFile(beforeFile));
          Photo afterPhoto = new Photo(Uri.fromFile(afterFile));

          list.add(new Pair<>(beforePhoto, afterPhoto));
        }

      }
    }

    PhotoStorage.INSTANCE.compactSlots(editor, preferences);

    return list;
  }

  // Closes gaps below the highest occupied slot by shifting the slots above each gap down.
  public final void compactSlots(SharedPreferences.Editor editor, SharedPreferences preferences) {
    // Highest occupied slot seen so far. It stays null until the downward scan meets the first
    // occupied slot.
    Integer topSlot = null;

    for (int i = 10; i >= 1; i--) {
      Pair<String, String> pair = slotKeys(i);
      String beforeKey = pair.getFirst();

      if (preferences.contains(beforeKey)) {
        if (topSlot == null) {
          topSlot = i;
        }
      } else if (topSlot != null) {
        // With slots 1, 3 and 5 occupied: at i=4 slot 5 moves to 4 and the top becomes 4; at i=2
        // slots 3 and 4 move to 2 and 3. This leaves slots 1 to 3 filled.
        for (int j = i + 1; j < topSlot + 1; j++) {
          this.shiftSlot(j, editor, preferences);
        }
        // The highest occupied slot moved down with the rest.
        topSlot--;
      }
    }

  }

  public final void savePhotoPair(String before, String after, SharedPreferences preferences) {
    SharedPreferences.Editor editor = preferences.edit();

    Pair<String, String> last = slotKeys(10);
    Pair<String, String> first = slotKeys(1);
    String lastBeforeKey = last.getFirst();
    String lastAfterKey = last.getSecond();
    String firstBeforeKey = first.getFirst();
    String firstAfterKey = first.getSecond();

    // A taken slot 10 means there is no room at the top, so the pair in slot 1 is dropped to make
    // space.
    if (preferences.contains(lastBeforeKey)) {
      editor.remove(firstBeforeKey);
      editor.remove(firstAfterKey);
      editor.apply();

      // Ascending order copies each slot into the one below before that slot is itself
      // overwritten, leaving slot 10 empty.
      for (int i = 2; i < 11; i++) {
        this.shiftSlot(i, editor, preferences);
      }

      // This runs after the shift and before slot 10 is written, so the new pair is never removed
      // here. Any match leaves a gap, which is closed on the next load.
      removeMatchingSlot(before, editor, preferences);

      editor.putString(lastBeforeKey, before);
      editor.putString(lastAfterKey, after);
      editor.apply();
    } else {
      // Otherwise the pair goes into the lowest empty slot.
      for (int i = 1; i < 11; i++) {
        Pair<String, String> pair = slotKeys(i);
        String beforeKey = pair.getFirst();
        String afterKey = pair.getSecond();

        if (preferences.contains(beforeKey)) {
          continue;
        }

        // An earlier entry with the same before path is dropped here, possibly leaving a gap.
        removeMatchingSlot(before, editor, preferences);

        editor.putString(beforeKey, before);
        editor.putString(afterKey, after);
        editor.apply();

        return;
      }
    }
  }

  /**
   * Matches on the after path and removes only the first matching slot. Returns whether one was
   * found; the gap is left for compactSlots.
   */
  public final boolean removePhotoPair(String path, SharedPreferences preferences) {
    SharedPreferences.Editor editor = preferences.edit();

    for (int i = 1; i < 11; i++) {
      Pair<String, String> pair = slotKeys(i);
      String after = pair.getSecond();

      if (path.equals(preferences.getString(after, ""))) {
        editor.remove(pair.getFirst());
        editor.remove(pair.getSecond());
        editor.apply();

        return true;
      }
    }

    return false;
  }

  /**
   * Always the same file name in the public Pictures directory, so each use replaces the previous
   * shared image.
   */
  public final File getSharedImageFile() {
    return new File(
        android.os.Environment.getExternalStoragePublicDirectory(
          android.os.Environment.DIRECTORY_PICTURES
        )
        , "shar_img.jpg"
    );
  }

  /**
   * Only the URI path is used, so sourceUri must name a local file. On an IOException the partial
   * destination is deleted and the exception rethrown.
   */
  public final void copyFile(Uri sourceUri, File destination) throws IOException {
    try (FileChannel sourceChannel = new FileInputStream(new File(sourceUri.getPath())).getChannel();
         FileChannel destinationChannel = new FileOutputStream(destination).getChannel()) {
      // Copies the whole source, from position 0 in the destination, in one transferFrom call.
      destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
    } catch (IOException e) {
      destination.delete();
      throw e;
    }
  }

  public final boolean isExternalStorageMounted() {
    return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
  }

  public final void saveDeblurCount(SharedPreferences preferences, int num) {
    SharedPreferences.Editor editor = preferences.edit();
    // Read back by getDeblurCount, which gives 0 when nothing was saved.
    editor.putInt("deblur_count", num);
    editor.apply();
  }

  public final int getDeblurCount(SharedPreferences preferences) {
    return preferences.getInt("deblur_count", 0);
  }

  /**
   * Stores the length under name_size and each element under name_index, so an array named flags
   * with length 2 uses flags_size, flags_0 and flags_1. commit writes synchronously and returns
   * whether it succeeded.
   */
  public final boolean saveBooleanArray(boolean[] array, String arrayName, Context context) {
    SharedPreferences.Editor editor = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE).edit();

    editor.putInt(arrayName + "_size", array.length);
    int length = array.length;
    for (int i = 0; i < length; ++i)
      editor.putBoolean(arrayName + "_" + i, array[i]);

    return editor.commit();
  }

  public final boolean[] loadBooleanArray(String arrayName, Context context) {
    SharedPreferences sp = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
    // An array that was never saved comes back as ten false values, since the size defaults to 10
    // and each missing element to false.
    int size = sp.getInt(arrayName + "_size", 10);
    boolean[] array = new boolean[size];

    int length = array.length;
    for (int i = 0; i < length; ++i)
      array[i] = false;

    for (int i = 0; i < size; ++i)
      array[i] = sp.getBoolean(arrayName + "_" + i, false);

    return array;
  }
}
