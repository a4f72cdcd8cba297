package app.garage.edit;

import android.view.View;

import java.util.List;

import app.garage.BaseSearchFragment;
import ru.talnelia.db.table.GarageObject;

/**
 * "Select" icon of the garage list: searches fines for the object on the current page.
 */
public final class SelectClickHandler implements View.OnClickListener {

    public final List<GarageObject> objects;
    public final BaseSearchFragment target;
    public final int kind;

    public SelectClickHandler(List<GarageObject> objects, BaseSearchFragment target, int kind) {
        this.objects = objects;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        target.onSelectionChanged();
    }
}
