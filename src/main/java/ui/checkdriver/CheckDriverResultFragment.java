/*
 * Shows the outcome of one driver check inside the check form. The form sets driverLicense,
 * issueDate and listener before committing this fragment. onViewCreated binds the views and
 * creates the presenter, and onActivityCreated then copies the two values into it. As the
 * presenter's view it shows progress, an error toast, or the licence details with a list of
 * DecisItem rows. Through listener it also switches the form's check button off and on around
 * loading.
 */
package ui.checkdriver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.garage.BaseSearchFragment;
import app.mvp.BasePresenter;
import app.mvp.LoadingView;
import app.ui.BottomSpaceDecoration;
import promo.api.PromoCallMapper;

import ru.talnelia.R;
import ru.talnelia.api.model.CheckDriverResponse;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.widget.MyRecyclerView;
import ru.talnelia.view.PoliceProgressView;

public class CheckDriverResultFragment extends BaseSearchFragment implements CheckDriverView {

  // Presenter
  public CheckDriverPresenter presenter;

  // Views
  public View infoView;
  public TextView wantedView;
  public TextView catView;
  public TextView untilView;
  public TextView birthDateView;
  public MyRecyclerView recyclerView;
  public PoliceProgressView progressView;

  // Check props
  public String driverLicense;
  public String issueDate;
  public LoadingView listener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_check_driver_result, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    infoView = view.findViewById(R.id.info);
    // The info block stays INVISIBLE, keeping its space, until a successful response; the wanted
    // label stays GONE unless the response flags it.
    infoView.setVisibility(View.INVISIBLE);
    wantedView = (TextView) view.findViewById(R.id.tv_wanted);
    wantedView.setVisibility(View.GONE);
    catView = (TextView) view.findViewById(R.id.tv_cat);
    untilView = (TextView) view.findViewById(R.id.tv_until);
    birthDateView = (TextView) view.findViewById(R.id.tv_bdate);

    // RecyclerView
    recyclerView = (MyRecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
    recyclerView.setLayoutManager(linearLayoutManager);
    // Each row gets a bottom gap equal to the fines list divider height.
    int itemGap = getResources().getDimensionPixelSize(R.dimen.fines_list_divider_height);
    BottomSpaceDecoration itemGapDecoration = new BottomSpaceDecoration(itemGap);
    recyclerView.addItemDecoration(itemGapDecoration);

    progressView = (PoliceProgressView) view.findViewById(R.id.progress_launch);
    // The presenter is created here, so onActivityCreated relies on this having run first.
    PromoCallMapper api = new PromoCallMapper(2, new CallbackStub());
    presenter = new CheckDriverPresenter(api);
  }

  @Override
  public void showText(String message) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // These values come only from the parent form and are not restored from savedInstanceState; if
    // they are null, the presenter's onAttach makes no request.
    presenter.driverLicense = driverLicense;
    presenter.issueDate = issueDate;
  }

  /**
   * Result rows are not selectable, so there is no selected object and onSelectionChanged does
   * nothing.
   */
  @Override
  public GarageObject getSelectedObject() {
    return null;
  }

  @Override
  public void onSelectionChanged() {
  }

  @Override
  public void showResponse(CheckDriverResponse body) {
    int error = body.getError();
    // Any positive error code ends here with a long toast. Codes 1 and 2 have their own messages,
    // and every other positive code, for example 5, uses check_error_3. Zero or negative codes go
    // on to show the data.
    if (error > 0) {
      int messageId;
      switch (error) {
        default:
          messageId = R.string.check_error_3;
          break;

        case 2:
          messageId = R.string.check_error_2;
          break;
        case 1:
          messageId = R.string.check_error_1;
          break;
      }
      Toast.makeText(requireContext(), messageId, Toast.LENGTH_LONG).show();
      return;
    }
    infoView.setVisibility(View.VISIBLE);
    boolean isWanted = body.isWanted();
    // The wanted label is only made visible here; showLoading hides it again before the next
    // request.
    if (isWanted) {
      wantedView.setVisibility(View.VISIBLE);
    }
    catView.setText(body.getCat());
    untilView.setText(body.getUntil());
    birthDateView.setText(body.getBdate());
    // A new adapter holding the response's item list is set on every response.
    recyclerView.setAdapter(new DecisAdapter(body.getItems()));
  }

  @Override
  public BasePresenter getStatePresenter() {
    return presenter;
  }

  @Override
  public void showLoading() {
    progressView.setVisibility(View.VISIBLE);
    // Old results are hidden while loading, and setLoading(false) disables the form's check button
    // until hideLoading enables it again.
    infoView.setVisibility(View.GONE);
    wantedView.setVisibility(View.GONE);
    LoadingView listener = this.listener;
    if (listener != null) {
      listener.setLoading(false);
    }
  }

  @Override
  public void hideLoading() {
    progressView.setVisibility(View.GONE);
    LoadingView listener = this.listener;
    if (listener != null) {
      listener.setLoading(true);
    }
  }

  @Override
  public void showMessage(int messageId) {
    Toast.makeText(requireContext(), getString(messageId), Toast.LENGTH_SHORT).show();
  }

}
