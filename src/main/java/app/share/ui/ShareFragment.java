/*
 * Shows a dialog with a grid of apps that can share a text, taken from the share_text argument.
 * onCreate builds a SharePresenter over a ResolverAdapter wrapping a ShareTargetResolver, and
 * gives it the package manager and a text/plain SEND intent. The fragment implements ShareView,
 * whose progress and target calls act on the views that onCreateDialog creates. Tapping a grid
 * item sends the same text straight to that item's activity and closes the dialog.
 */
package app.share.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.di.AppComponent;

import app.garage.BaseDialogFragment;

import java.util.List;
import java.util.Objects;

import app.mvp.BasePresenter;

import app.share.resolve.ResolverAdapter;
import app.share.resolve.ShareTarget;
import app.share.resolve.ShareTargetResolver;

import ru.talnelia.ui.activity.BaseFragmentActivity;

public class ShareFragment extends BaseDialogFragment implements ShareView {
    public SharePresenter presenter;
    public GridView gridView;
    public View progressView;

    @Override
    public final BasePresenter getStatePresenter() {
        return presenter;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), ru.talnelia.R.style.YourAlertDialogTheme);
        // The frame is only a parent for inflation: with attachToRoot false it lets the root's
        // layout params resolve, and setView attaches the view to the dialog.
        FrameLayout frame = new FrameLayout(requireActivity());
        View v = requireActivity().getLayoutInflater().inflate(ru.talnelia.R.layout.fragment_share, frame, false);

        gridView = (GridView) v.findViewById(ru.talnelia.R.id.share_list_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Items are ShareTarget objects because showTargets installs a ShareTargetAdapter
                // on this grid.
                final ShareTarget target = (ShareTarget) adapterView.getAdapter().getItem(position);
                ShareFragment fragment = ShareFragment.this;
                // This is a new intent rather than presenter.shareIntent, but it is built the same
                // way, so the chosen app gets the same text.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", fragment.requireArguments().getString("share_text"));
                intent.setType("text/plain");
                ActivityInfo activityInfo = target.resolveInfo.activityInfo;
                // setClassName makes the intent explicit, so it opens exactly that activity
                // without a chooser.
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                Context context = fragment.requireContext();
                context.startActivity(intent);
                fragment.dismiss();
            }
        }
        );
        progressView = v.findViewById(ru.talnelia.R.id.loading_progress_bar_layout);

        builder.setTitle(ru.talnelia.R.string.menu_share);
        builder.setView(v);
        // A null listener still closes the dialog, as AlertDialog buttons do by default.
        builder.setNegativeButton(ru.talnelia.R.string.cancel, null);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireContext(), ru.talnelia.R.color.popup_background)).getCurrent());

        return dialog;
    }

    @Override
    public final void hideProgress() {
        // INVISIBLE keeps the progress view's space in the layout.
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void showMessage(int message) {
        // message is a string resource id, unlike showText, which takes the text itself.
        Toast.makeText(requireContext(), getString(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showTargets(List<ShareTarget> targets) {
        // Each call installs a new adapter, replacing any earlier list.
        gridView.setAdapter(new ShareTargetAdapter(requireContext(), targets));
    }

    @Override
    public final void showText(String text) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Throws if the hosting activity is not a BaseFragmentActivity or if its component holder
        // provides null.
        Objects.requireNonNull((AppComponent) ((BaseFragmentActivity) requireActivity()).getComponentHolder().provide());
        // Wires the presenter together with the resolver it depends on.
        this.presenter = new SharePresenter(new ResolverAdapter(new ShareTargetResolver()));
        super.onCreate(bundle);

        // Both fields must be set for SharePresenter.onAttach to start loading. The intent carries
        // a null text if share_text is absent.
        SharePresenter presenter = this.presenter;
        PackageManager packageManager = requireActivity().getPackageManager();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", this.requireArguments().getString("share_text"));
        intent.setType("text/plain");
        presenter.packageManager = packageManager;
        presenter.shareIntent = intent;
    }

}
