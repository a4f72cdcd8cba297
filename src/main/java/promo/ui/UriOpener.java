/*
 * Callback type with one method that receives a Uri to open.
 */
package promo.ui;

import android.net.Uri;

public interface UriOpener {
    public void openUri(final Uri uri);
}
