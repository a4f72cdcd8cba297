/*
 * Binding for the about view. inflate builds the layout detached and adds it to the parent only
 * when asked. The private constructor then finds the app-name and version text views under the
 * root. An absent id leaves its field null instead of throwing.
 */
package ru.talnelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.talnelia.R;

/**
 * View binding of res/layout/view_about.xml, as the viewBinding build feature would generate it.
 */
public final class ViewAboutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvAppName;
    public final TextView tvVersion;

    private ViewAboutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tvAppName = rootView.findViewById(R.id.tv_app_name);
        this.tvVersion = rootView.findViewById(R.id.tv_version);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here and calling addView afterwards means parent may be null when
        // attachToParent is false.
        View root = inflater.inflate(R.layout.view_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root must be a LinearLayout, or this cast throws.
        return new ViewAboutBinding((LinearLayout) root);
    }
}
