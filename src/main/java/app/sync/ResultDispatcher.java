/*
 * Turns the photo picker's activity result into a list of file details and passes it to the
 * listener. A result other than OK invokes nothing. Each picked URI goes to collectFileInfo
 * together with the requesting fragment and the list being filled.
 */
package app.sync;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import app.filepicker.ImagePickerKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Result of the photo selector: listener is the listener, fragment the fragment that asked.
 */
public final class ResultDispatcher
  implements ActivityResultCallback
{
  public final Object listener;
  public final Object fragment;
  
  public ResultDispatcher(final Object listener, final Object fragment) {
    this.listener = listener;
    this.fragment = fragment;
  }

  @Override
  public final void onActivityResult(final Object result) {
    final Function1 photosListener = (Function1)this.listener;
    final Fragment dialogFragment = (Fragment)this.fragment;
    final ActivityResult activityResult = (ActivityResult)result;
    // The given names are the ones reported if either captured value is null.
    Intrinsics.checkNotNullParameter(photosListener, "$photosListener");
    Intrinsics.checkNotNullParameter(dialogFragment, "$this_registerToPhotoSelectorResult");
    if (activityResult.getResultCode() == Activity.RESULT_OK) {
      final Intent intent  = activityResult.getData();
      final Uri    uri     = (intent != null) ? intent.getData() : null;
      final ClipData clip  = (intent != null) ? intent.getClipData() : null;
      // An OK result that carries neither clip data nor a URI still invokes the listener, with an
      // empty list.
      final ArrayList fileItems = new ArrayList();
      // Multiple selection arrives as clip data, a single pick as the intent data.
      if (clip != null) {
        for (int i = 0, count  = clip.getItemCount(); i < count; i++) {
          final ClipData.Item item = clip.getItemAt(i);
          Uri itemUri = item.getUri();
          Intrinsics.checkNotNullExpressionValue(itemUri, "clipData.getItemAt(i).uri");
          // Items are handled in clip order, index 0 up to count - 1.
          ImagePickerKt.collectFileInfo(dialogFragment, fileItems, itemUri);
        }
      }
      else if (uri != null) {
        ImagePickerKt.collectFileInfo(dialogFragment, fileItems, uri);
      }
      // toList hands the listener a separate read-only copy instead of the working ArrayList.
      photosListener.invoke((Object)CollectionsKt.toList(fileItems));
    }
  }
}
