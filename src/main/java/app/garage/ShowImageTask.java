/*
 * Deferred call that shows the given image hint for a view on the form by calling showHint with
 * the references captured at creation.
 */
package app.garage;

import android.view.View;

import ru.talnelia.ui.fragment.ImageHint;

public final class ShowImageTask implements Runnable {
    public final GarageItemForm fragment;
    public final View view;
    public final ImageHint image;

    public ShowImageTask(GarageItemForm form, View view, ImageHint imageHint) {
        this.fragment = form;
        this.view = view;
        this.image = imageHint;
    }

    @Override
    public final void run() {
        this.fragment.showHint(this.view, this.image);
    }
}
