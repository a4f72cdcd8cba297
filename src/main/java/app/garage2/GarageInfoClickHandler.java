package app.garage2;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.filetransfer.FileActions;
import history.HistoryDetailFragment;
import kotlin.jvm.internal.Intrinsics;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.web.service.ServiceType;

/**
 * For kind 0, target is the garage List and arg the GarageListFragment. For any other kind, target
 * is a HistoryDetailFragment and arg the info URL String. A mismatched pairing fails the cast with
 * ClassCastException.
 */
public final class GarageInfoClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public GarageInfoClickHandler(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        int clickKind = kind;
        Object argument = arg;
        Object receiver = target;
        // Label order does not affect matching, so kind 0 still reaches case 0 although default is
        // written first.
        switch (clickKind) {
            default: {
                HistoryDetailFragment historyFragment = (HistoryDetailFragment) receiver;
                String infoUrl = (String) argument;
                int defaultFlags = HistoryDetailFragment.INFO_CLICK_KIND;
                Intrinsics.checkNotNullParameter(historyFragment, "this$0");
                FileActions fileActions = historyFragment.navigator;
                FragmentActivity fragmentActivity = historyFragment.getActivity();
                Intrinsics.checkNotNull(fragmentActivity);
                // Uri.parse does no validation, so a malformed string still yields a Uri, while a
                // null infoUrl throws.
                Uri infoUri = Uri.parse(infoUrl);
                Intrinsics.checkNotNullExpressionValue(infoUri, "parse(infoUrl)");
                ServiceType type = ServiceType.INFO;
                fileActions.getClass();
                FileActions.openWebView(fragmentActivity, infoUri, type);
                return;
            }
            case 0: {
                List garage = (List) receiver;
                GarageListFragment listFragment = (GarageListFragment) argument;
                int initialPage = GarageListFragment.initialPage;
                Intrinsics.checkNotNullParameter(listFragment, "this$0");
                ViewPager viewPager = listFragment.viewPager;
                Intrinsics.checkNotNull(viewPager);
                // The pager's current page indexes the list directly. The list must follow the
                // adapter's page order and cover every page, or get throws
                // IndexOutOfBoundsException.
                GarageObject garageObject = (GarageObject) garage.get(viewPager.getCurrentItem());
                Intrinsics.checkNotNullParameter(garageObject, "garageObject");
                FileActions listActions = listFragment.navigator;
                FragmentActivity listActivity = listFragment.getActivity();
                // A detached fragment has no activity and fails this check.
                Intrinsics.checkNotNull(listActivity);
                listActions.getClass();
                // false for an existing object picked from the list. GarageClickHandler passes
                // true for a new one.
                FileActions.openGarageObjectEdit(listActivity, garageObject, false);
                return;
            }
        }
    }
}
