/*
 * Shows the list of fines to pay for one garage object: it inflates the layout, binds its views
 * into public fields that helpers such as the pay click listener read, and starts a background
 * load. The host activity must implement IPayFragmentsController, which is checked on attach, and
 * the service holder is injected in onCreate. In onActivityCreated the garage object from the
 * arguments and the shared fine list go to a PayListFiller. A FetchAutoPayState task, launched on
 * the IO dispatcher, delivers its result to that filler.
 */
package app.garage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

import javax.inject.Inject;

import payment2.FetchAutoPayState;
import payment2.PaymentManager;
import app.mvp.BasePresenter;
import app.fines.store.DbManager;
import app.di.AppComponent;
import app.sync2.ServiceHolder;
import ru.talnelia.R;
import ru.talnelia.api.model.FineItem;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.fragment.IPayFragmentsController;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Фрагмент списка к оплате.
 */
public class PayListFragment
    extends BaseSearchFragment {
    /* Controllers */
    @Inject
    public ServiceHolder serviceHolder;

    /* Views */
    public View headerNumberLayout;
    public View headerDocumentLayout;
    public View headerPostLayout;
    public TextView postText;
    public TextView documentText;
    public TextView numberText;
    public TextView regionText;
    public ScrollView scrollView;
    public TextView totalAmountText;
    public ListView finesListView;
    public AppCompatButton payNextButton;
    public View autoPayFrame;
    public SwitchButton autoPaySwitch;
    public View loadingProgressLayout;
    /* Other */
    public IPayFragmentsController fragmentsController;

    /**
     * Supplies no presenter to the base class.
     */
    @Override
    public BasePresenter getStatePresenter() {
        return null;
    }

    @Override
    public void onSelectionChanged() {
        /* Do nothing. */
    }

    /**
     * Returns null because this screen reads its object from the arguments in onActivityCreated
     * rather than tracking a selection.
     */
    @Override
    public GarageObject getSelectedObject() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast on a host that cannot navigate, so fragmentsController is set from attach
        // until detach.
        if (context instanceof IPayFragmentsController)
            fragmentsController = (IPayFragmentsController) context;
        else
            throw new IllegalArgumentException("Must implement " + IPayFragmentsController.class.getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached activity is not held; anything reaching
        // fragmentsController after this sees null.
        fragmentsController = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // serviceHolder is injected here, before any view exists, so it is set by the time the pay
        // button can be clicked.
        super.onCreate(savedInstanceState);
        getComponentHolder().provide().injectPayListFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_to_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /* Header views */
        headerNumberLayout = view.findViewById(R.id.rl_header_number);
        headerDocumentLayout = view.findViewById(R.id.rl_header_document);
        headerPostLayout = view.findViewById(R.id.rl_header_post);
        postText = view.findViewById(R.id.tv_post);
        documentText = view.findViewById(R.id.tv_document);
        numberText = view.findViewById(R.id.tv_number);
        regionText = view.findViewById(R.id.tv_region);
        // The amount container in the header stays hidden on this screen.
        view.findViewById(R.id.container_amount).setVisibility(View.GONE);

        /* Fragment content views */
        scrollView = view.findViewById(R.id.sv_pay);
        totalAmountText = view.findViewById(R.id.tv_pay_total_amount);
        finesListView = view.findViewById(R.id.lvPayFinesList);
        payNextButton = view.findViewById(R.id.btn_pay_next);
        // The pay button starts disabled, and nothing in this class enables it again.
        payNextButton.setEnabled(false);

        /* Auto-pay views */
        autoPayFrame = view.findViewById(R.id.frame_auto_pay);
        autoPaySwitch = view.findViewById(R.id.cb_auto_pay);

        /* Other */
        loadingProgressLayout = view.findViewById(R.id.loading_progress_bar_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onViewCreated has already bound this layout by now; it is shown before the load starts,
        // and this method never hides it.
        loadingProgressLayout.setVisibility(View.VISIBLE);
        // Needs an arguments bundle; if "extra_go" is absent, getParcelable gives null and the
        // filler gets a null object.
        GarageObject go = getArguments().getParcelable("extra_go");
        ArrayList<FineItem> fines = DbManager.fineItems;
        // A null shared list becomes an empty one, so the filler always gets a list; a non-null
        // list is passed as the same instance, not a copy.
        if (fines == null) fines = new ArrayList<>();

        /* Запуск задачи в фоне; результат получает PayListFiller. */
        PayListFiller filler = new PayListFiller(this, go, fines);
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        FetchAutoPayState task = new FetchAutoPayState(filler, null);
        // Runs in PaymentManager's scope, not one owned by this fragment, and the default start
        // schedules the task at once.
        BuildersKt.launch(PaymentManager.scope, dispatcher, CoroutineStart.DEFAULT, task);
    }
}
