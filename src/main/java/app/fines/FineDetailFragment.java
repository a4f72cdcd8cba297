/*
 * Shows the detail screen for one fine. The fine either comes from the arguments or is loaded from
 * a uri by FineDetailPresenter, which later hands it to bindFineItem. onViewCreated looks up every
 * view and reads the arguments, and it must run before onActivityCreated and bindFine, which use
 * those fields. onActivityCreated picks the header row from the garage object's type and binds the
 * fine if one is already present. bindFine fills the fields, works out the last payment date,
 * switches between full and discounted sum display, and wires the pay button. A photo child
 * fragment is added for fines whose hasPhoto is above 0.
 */
package app.fines;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Calendar;
import java.util.TimeZone;

import app.dates.DateFormats;
import format.AmountFormatter;
import app.garage.BaseSearchFragment;
import app.mvp.BasePresenter;
import app.photos.FinePhotosFragment;
import app.ui.ColorResources;

import ru.talnelia.R;
import ru.talnelia.api.model.FineItem;
import ru.talnelia.db.table.GarageObject;

public class FineDetailFragment extends BaseSearchFragment implements FineView {

    public AppCompatButton payButton;
    /**
     * Fine being shown. It is null until the arguments or bindFineItem supply one, and bindFine
     * reads it without a null check.
     */
    public FineItem fineItem;
    /**
     * Chooses which header row onActivityCreated shows. When it is null, no header visibility is
     * changed.
     */
    public GarageObject garageObject;
    public ProgressBar progressBar;
    /**
     * Created only when the arguments carry a uri. getStatePresenter returns it.
     */
    public FineDetailPresenter presenter;

    public View headerNumberView;
    public View headerDocumentView;
    public View headerPostView;
    public TextView postText;
    public TextView documentText;
    public TextView numberText;
    public TextView regionText;

    public TextView fineDateText;
    public TextView lastDateText;
    public TextView billIdText;

    public TextView discountSumText;
    public TextView discountSumRoubleText;
    public TextView discountDateTitle;
    public TextView discountDateText;

    public TextView sumText;
    public TextView sumRoubleText;

    /**
     * Host view for the photo child fragment. addPhotoFragment adds into this same id, and
     * bindFine hides the view when the fine has no photo.
     */
    public View photoContainer;
    public View stContainer;
    public TextView koapStText;
    public TextView koapFullTextCaption;
    public TextView koapFullText;
    public TextView ifnsCaption;
    public TextView ifnsText;
    public TextView violationPlaceCaption;
    public TextView violationPlaceText;
    public TextView carModelCaption;
    public TextView carModelText;
    public TextView divTitleCaption;
    public TextView divTitleText;
    public TextView divAddrCaption;
    public TextView divAddrText;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        headerNumberView = view.findViewById(R.id.rl_header_number);
        headerDocumentView = view.findViewById(R.id.rl_header_document);
        headerPostView = view.findViewById(R.id.rl_header_post);
        postText = (TextView) view.findViewById(R.id.tv_post);
        documentText = (TextView) view.findViewById(R.id.tv_document);
        numberText = (TextView) view.findViewById(R.id.tv_number);
        regionText = (TextView) view.findViewById(R.id.tv_region);

        // The amount container is hidden on this screen for every fine.
        view.findViewById(R.id.container_amount).setVisibility(View.GONE);

        photoContainer = view.findViewById(R.id.fragment);
        stContainer = view.findViewById(R.id.container_st);
        sumText = (TextView) view.findViewById(R.id.sum);
        sumRoubleText = (TextView) view.findViewById(R.id.sum_rouble);
        koapStText = (TextView) view.findViewById(R.id.koap_st);
        koapFullTextCaption = (TextView) view.findViewById(R.id.koap_full_text_caption);
        koapFullText = (TextView) view.findViewById(R.id.koap_full_text);
        ifnsCaption = (TextView) view.findViewById(R.id.ifns_caption);
        ifnsText = (TextView) view.findViewById(R.id.ifns_text);
        violationPlaceCaption = (TextView) view.findViewById(R.id.violation_place_caption);
        violationPlaceText = (TextView) view.findViewById(R.id.violation_place);
        carModelCaption = (TextView) view.findViewById(R.id.car_model_caption);
        carModelText = (TextView) view.findViewById(R.id.car_model);
        divTitleCaption = (TextView) view.findViewById(R.id.div_title_caption);
        divTitleText = (TextView) view.findViewById(R.id.div_title);
        divAddrCaption = (TextView) view.findViewById(R.id.div_addr_caption);
        divAddrText = (TextView) view.findViewById(R.id.div_addr);

        fineDateText = (TextView) view.findViewById(R.id.fine_date);
        lastDateText = (TextView) view.findViewById(R.id.last_date);
        billIdText = (TextView) view.findViewById(R.id.bill_id);

        payButton = (AppCompatButton) view.findViewById(R.id.btn_pay);

        discountSumText = (TextView) view.findViewById(R.id.discount_sum);
        discountSumRoubleText = (TextView) view.findViewById(R.id.discount_sum_rouble);
        discountDateTitle = (TextView) view.findViewById(R.id.discount_date_title);
        discountDateText = (TextView) view.findViewById(R.id.discount_date);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_launch);

        // All three values are read from the arguments. bindFineItem writes the loaded fine back under
        // "extra_fi", so a recreated fragment finds it here.
        fineItem = getArguments().getParcelable("extra_fi");
        garageObject = getArguments().getParcelable("extra_go");
        String uri = getArguments().getString("extra_uri");
        // With neither a fine nor a uri, no presenter is created and no photo fragment is added.
        // getStatePresenter then returns null.
        if (fineItem == null && TextUtils.isEmpty(uri)) {
            return;
        }

        // A non-empty uri takes priority, so the fine is loaded by the presenter even if the
        // arguments already hold one, and the photo fragment waits for bindFineItem. Without a
        // uri, the photo fragment is added only on first creation, because after recreation the
        // child fragment manager restores its children itself.
        if(!TextUtils.isEmpty(uri)){
            presenter = new FineDetailPresenter();
            presenter.uri = uri;
        } else if(savedInstanceState == null && fineItem.getHasPhoto() > 0) {
            addPhotoFragment();
        }

        // inn and uin objects lose the until frame. Other types, and a null object, keep it as
        // inflated.
        if(garageObject != null && ("inn".equals(garageObject.getType()) || "uin".equals(garageObject.getType()))){
            view.findViewById(R.id.until_frame).setVisibility(View.GONE);
        }
    }

    public final void addPhotoFragment() {
        // Skips the add when a child is already attached to the photo container. This matters
        // because both onViewCreated and bindFineItem call this method.
        if (getChildFragmentManager().findFragmentById(R.id.fragment) == null) {
            final FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new FinePhotosFragment();
            // The child receives this fragment's own arguments bundle, including extra_fi once
            // bindFineItem has stored it.
            fragment.setArguments(getArguments());
            transaction.add(R.id.fragment, fragment);
            transaction.commit();
        }
    }

    @Override
    public final void onSelectionChanged() {
    }

    @Override
    public final void showMessage(int text) {
        Toast.makeText(getContext(), getString(text), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showText(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fine_detail, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        GarageObject garageObject = this.garageObject;
        if (garageObject != null) {
            // getType must not be null here, since a switch on a null String throws
            // NullPointerException.
            switch (garageObject.getType()) {
                case "car":
                case "moto":
                case "taxi":
                    headerNumberView.setVisibility(View.VISIBLE);
                    headerDocumentView.setVisibility(View.GONE);
                    headerPostView.setVisibility(View.GONE);
                    numberText.setText(garageObject.getCarNumber());
                    regionText.setText(garageObject.getCarRegion());
                    break;
                case "driver":
                case "inn":
                    headerNumberView.setVisibility(View.GONE);
                    headerDocumentView.setVisibility(View.VISIBLE);
                    headerPostView.setVisibility(View.GONE);
                    documentText.setText(garageObject.getDriverDocument());
                    break;
                case "post":
                case "uin":
                    headerNumberView.setVisibility(View.GONE);
                    headerDocumentView.setVisibility(View.GONE);
                    headerPostView.setVisibility(View.VISIBLE);
                    postText.setText(garageObject.getPostNumber());
                    break;
                // An unknown type returns before bindFine, so a fine that is already present is
                // not bound in this pass.
                default:
                    return;
            }
        }
        // A fine still loading from the uri is bound by bindFineItem.
        if (fineItem == null) return;
        bindFine();
    }

    @Override
    public final GarageObject getSelectedObject() {
        // Reads the garage object from the arguments on each call rather than using the field set
        // in onViewCreated.
        return getArguments().getParcelable("extra_go");
    }

    public final void bindFine() {
        // The text set here is the one the discount branch below strikes through.
        sumText.setText(AmountFormatter.formatAmount(true, fineItem.getSum(), "-"));
        if (TextUtils.isEmpty(fineItem.getKoapSt())) {
            stContainer.setVisibility(View.GONE);
        } else {
            stContainer.setVisibility(View.VISIBLE);
            koapStText.setText(fineItem.getKoapSt());
        }

        // The full article text falls back to the short koap text. The caption and value are
        // hidden only when both are empty.
        String koapFullTextStr = fineItem.getKoapFullText();

        if (TextUtils.isEmpty(koapFullTextStr)) {
            koapFullTextStr = fineItem.getKoapText();
        }

        if (TextUtils.isEmpty(koapFullTextStr)) {
            koapFullTextCaption.setVisibility(View.GONE);
            koapFullText.setVisibility(View.GONE);
        } else {
            koapFullTextCaption.setVisibility(View.VISIBLE);
            koapFullText.setVisibility(View.VISIBLE);
            koapFullText.setText(koapFullTextStr);
        }

        // This field and the four after it follow one rule: TextUtils.isEmpty treats null as
        // empty, and an empty value hides both caption and value; otherwise both are shown with
        // the value.
        String ifns = fineItem.getIfns();
        if(TextUtils.isEmpty(ifns)) {
            ifnsCaption.setVisibility(View.GONE);
            ifnsText.setVisibility(View.GONE);
        } else {
            ifnsCaption.setVisibility(View.VISIBLE);
            ifnsText.setVisibility(View.VISIBLE);
            ifnsText.setText(ifns);
        }

        String violationPlace = fineItem.getViolationPlace();
        if(TextUtils.isEmpty(violationPlace)) {
            violationPlaceCaption.setVisibility(View.GONE);
            violationPlaceText.setVisibility(View.GONE);
        } else {
            violationPlaceCaption.setVisibility(View.VISIBLE);
            violationPlaceText.setVisibility(View.VISIBLE);
            violationPlaceText.setText(violationPlace);
        }

        String carModel = fineItem.getCarModel();
        if(TextUtils.isEmpty(carModel)) {
            carModelCaption.setVisibility(View.GONE);
            carModelText.setVisibility(View.GONE);
        } else {
            carModelCaption.setVisibility(View.VISIBLE);
            carModelText.setVisibility(View.VISIBLE);
            carModelText.setText(carModel);
        }

        String title = fineItem.getDivTitle();
        if(TextUtils.isEmpty(title)) {
            divTitleCaption.setVisibility(View.GONE);
            divTitleText.setVisibility(View.GONE);
        } else {
            divTitleCaption.setVisibility(View.VISIBLE);
            divTitleText.setVisibility(View.VISIBLE);
            divTitleText.setText(title);
        }

        String addr = fineItem.getDivAddr();
        if(TextUtils.isEmpty(addr)) {
            divAddrCaption.setVisibility(View.GONE);
            divAddrText.setVisibility(View.GONE);
        } else {
            divAddrCaption.setVisibility(View.VISIBLE);
            divAddrText.setVisibility(View.VISIBLE);
            divAddrText.setText(addr);
        }

        // Only 0 hides the container. The photo fragment itself is added elsewhere, and only for
        // values above 0.
        if (fineItem.getHasPhoto() == 0) {
            photoContainer.setVisibility(View.GONE);
        } else {
            photoContainer.setVisibility(View.VISIBLE);
        }

        fineDateText.setText(fineItem.getFineDate());
        billIdText.setText(fineItem.getBillId());
        // A long press on the bill id then calls this fragment's onCreateContextMenu, which copies
        // the id.
        billIdText.setOnCreateContextMenuListener(this);

        // The last date is 70 days after the fine date
        String fineDate = fineItem.getFineDate();
        // Both now and the deadline are epoch milliseconds; the default time zone changes only
        // Calendar fields, not getTimeInMillis.
        long now = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
        long deadline = 0L;
        try {
            // If the date is null or fails to parse, deadline stays 0, now is larger, and the last
            // date is drawn in red.
            deadline = DateFormats.DATE_FORMAT.parse(fineDate).getTime() + 6048000000L;
        } catch (Exception e) {}
        if (now > deadline) {
            lastDateText.setTextColor(ContextCompat.getColor(getContext(), R.color.true_red));
        } else {
            lastDateText.setTextColor(ContextCompat.getColor(getContext(), R.color.detailContentTextColor));
        }

        // The same sum is computed again for the shown text. A failed parse leaves 0, which shows
        // an empty string instead of a date at the epoch.
        long lastDate = 0L;
        try {
            lastDate = DateFormats.DATE_FORMAT.parse(fineItem.getFineDate()).getTime() + 6048000000L;
        } catch (Exception e) {}
        String lastDateString;
        if (lastDate == 0L) {
            lastDateString = "";
        } else {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTimeInMillis(lastDate);
            lastDateString = DateFormats.DATE_FORMAT.format(calendar.getTime());
        }
        lastDateText.setText(lastDateString);

        //discounts
        if (fineItem.getHasDiscount() > 0) {
            discountSumText.setVisibility(View.VISIBLE);
            discountSumRoubleText.setVisibility(View.VISIBLE);
            discountDateTitle.setVisibility(View.VISIBLE);
            discountDateText.setVisibility(View.VISIBLE);

            discountSumText.setText(fineItem.getDiscountSum());
            discountDateText.setText(fineItem.getDiscountUntil());

            // Strikes through the full sum set at the start of bindFine, so the discounted sum
            // reads as the one to pay.
            SpannableStringBuilder text = new SpannableStringBuilder()
                    .append(sumText.getText());
            text.setSpan(new StrikethroughSpan(), 0, text.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sumText.setText(text);

            sumText.setTextColor(ColorResources.getColor(getContext().getResources(),
                    R.color.asDisabledTextColor, null));
            sumRoubleText.setTextColor(ColorResources.getColor(getContext().getResources(),
                    R.color.asDisabledTextColor, null));

        } else {
            sumText.setTextColor(ColorResources.getColor(getContext().getResources(),
                    R.color.detailSumTextColor, null));
            sumRoubleText.setTextColor(ColorResources.getColor(getContext().getResources(),
                    R.color.detailSumTextColor, null));

            discountSumText.setVisibility(View.GONE);
            discountSumRoubleText.setVisibility(View.GONE);
            discountDateTitle.setVisibility(View.GONE);
            discountDateText.setVisibility(View.GONE);
        }

        // The pay button gets this listener only after a fine is bound, so a fine still loading
        // from the uri has not wired it yet.
        payButton.setOnClickListener(new ClickListener(0, this));
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Only billIdText registers this listener, which is why the view is cast to TextView. This
        // method adds no menu items: the long press copies the text to the clipboard and shows a
        // toast.
        CharSequence text = ((TextView) view).getText();
        ClipboardManager cm = (ClipboardManager)
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(
                getActivity().getResources().getString(R.string.bill_id), text));
        Toast.makeText(getActivity(), getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void bindFineItem(FineItem selectedFine) {
        // A null result shows the unknown-error message and leaves the previous fine and all views
        // unchanged.
        if (selectedFine == null) {
            showMessage(R.string.error_unknown);
            return;
        }
        fineItem = selectedFine;
        getArguments().putParcelable("extra_fi", selectedFine);
        bindFine();
        if (fineItem.getHasPhoto() > 0) {
            addPhotoFragment();
        }
    }

    @Override
    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // The pay button stays disabled while the load runs, and hideProgress enables it again.
        payButton.setEnabled(false);
    }

    @Override
    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        payButton.setEnabled(true);
    }

    @Override
    public final BasePresenter getStatePresenter() {
        // Null when onViewCreated found neither a fine nor a uri, or found a fine but no uri.
        return presenter;
    }
}
