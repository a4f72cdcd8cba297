package app.sync;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import app.collections.CollectionUtilsKt;
import app.filepicker.ImagePickerKt;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

import java.util.ArrayList;
import java.util.Map;

import queue.WorkQueue;

/**
 * owner and payload hold different types for the activity-result path and the queued-work path.
 */
public final class ResultDispatcher
  implements WorkQueue.Work, ActivityResultCallback
{
  public final Object owner;
  public final Object payload;
  
  public ResultDispatcher(final Object owner, final Object payload) {
    this.owner      = owner;
    this.payload    = payload;
  }

  @Override
  public final void onActivityResult(final Object result) {
    final h8.l_2 photosListener = (h8.l_2)this.owner;
    final Fragment dialogFragment = (Fragment)this.payload;
    final ActivityResult activityResult = (ActivityResult)result;
    i8.e_2.f(photosListener, "$photosListener");
    i8.e_2.f(dialogFragment, "$this_registerToPhotoSelectorResult");
    // Any value other than -1 returns without invoking the listener at all.
    if (activityResult.a == -1) {
      final Intent intent  = activityResult.b;
      final Uri    uri     = (intent != null) ? intent.getData() : null;
      final ClipData clip  = (intent != null) ? intent.getClipData() : null;
      final ArrayList fileItems = new ArrayList();
      // Multiple selection arrives as clip data, a single pick as the intent data.
      if (clip != null) {
        for (int i = 0, count  = clip.getItemCount(); i < count; i++) {
          final ClipData.Item item = clip.getItemAt(i);
          Uri itemUri = item.getUri();
          i8.e_2.e(itemUri, "clipData.getItemAt(i).uri");
          ImagePickerKt.collectFileInfo(dialogFragment, fileItems, itemUri);
        }
      }
      else if (uri != null) {
        ImagePickerKt.collectFileInfo(dialogFragment, fileItems, uri);
      }
      // The listener still receives an empty list when the intent is null or carries neither clip
      // data nor a URI.
      photosListener.invoke((Object)CollectionUtilsKt.toReadOnly(fileItems));
    }
  }

  /**
   * The payload maps input type to count. Each entry is recorded as an INVALID_PAYLOD drop.
   */
  @Override
  public final Object execute() {
    SyncManager owner         = (SyncManager)this.owner;
    Map<?, ?>   payloadMap    = (Map)this.payload;
    owner.getClass();
    for (final Map.Entry next : payloadMap.entrySet()) {
      // Values must be Integers. They are widened to long, and a null value throws on unboxing.
      final long  count         = ((Integer)next.getValue()).intValue();
      final LogEventDropped.Reason reason = LogEventDropped.Reason.INVALID_PAYLOD;
      final String inputType    = (String)next.getKey();
      owner.dropRecorder.record(count, reason, inputType);
    }
    return null;
  }
}
