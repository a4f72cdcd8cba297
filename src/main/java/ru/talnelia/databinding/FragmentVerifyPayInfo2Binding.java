/*
 * Binding for the pay-verification layout. inflate builds the layout without attaching it, adds it
 * to the parent when asked, then looks up each view by id and passes them all to the constructor,
 * which only stores them. The result gives typed access to three pay buttons, the fines list and
 * the billing texts. Lookups are not checked, so a view whose id is absent from the layout leaves
 * its field null.
 */
package ru.talnelia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import ru.talnelia.R;

/**
 * View binding of res/layout/fragment_verify_pay_info2.xml, as the viewBinding build feature would
 * generate it.
 */
public final class FragmentVerifyPayInfo2Binding implements ViewBinding {
    /**
     * The root is private and is reached only through getRoot.
     */
    private final ConstraintLayout rootView;
    public final MaterialButton btCardPay;
    public final MaterialButton btGooglePay;
    public final MaterialButton btSbpPay;
    public final ListView lvPayFinesList;
    public final AppCompatTextView tvBillingPromoInfo;
    public final AppCompatTextView tvBillingSum;
    public final AppCompatTextView tvBillingSumInfo;
    public final AppCompatTextView tvBillingTax;
    public final AppCompatTextView tvBillingTaxInfo;
    public final AppCompatTextView tvBillingTotal;
    public final AppCompatTextView tvBillingWithDiscountInfo;

    /**
     * The constructor is public and takes views as given, so a caller can also build a binding
     * from views it found itself. Argument order must match the parameter list, because several
     * parameters share a type.
     */
    public FragmentVerifyPayInfo2Binding(ConstraintLayout rootView, MaterialButton btCardPay,
            MaterialButton btGooglePay, MaterialButton btSbpPay, ListView lvPayFinesList,
            AppCompatTextView tvBillingPromoInfo, AppCompatTextView tvBillingSum,
            AppCompatTextView tvBillingSumInfo, AppCompatTextView tvBillingTax,
            AppCompatTextView tvBillingTaxInfo, AppCompatTextView tvBillingTotal,
            AppCompatTextView tvBillingWithDiscountInfo) {
        this.rootView = rootView;
        this.btCardPay = btCardPay;
        this.btGooglePay = btGooglePay;
        this.btSbpPay = btSbpPay;
        this.lvPayFinesList = lvPayFinesList;
        this.tvBillingPromoInfo = tvBillingPromoInfo;
        this.tvBillingSum = tvBillingSum;
        this.tvBillingSumInfo = tvBillingSumInfo;
        this.tvBillingTax = tvBillingTax;
        this.tvBillingTaxInfo = tvBillingTaxInfo;
        this.tvBillingTotal = tvBillingTotal;
        this.tvBillingWithDiscountInfo = tvBillingWithDiscountInfo;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentVerifyPayInfo2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false, so the parent supplies only layout
        // params. With attachToParent true, parent must be non-null for addView. With false,
        // parent may be null.
        View root = inflater.inflate(R.layout.fragment_verify_pay_info2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root must be a ConstraintLayout, otherwise this cast throws
        // ClassCastException.
        return new FragmentVerifyPayInfo2Binding((ConstraintLayout) root,
                root.findViewById(R.id.btCardPay), root.findViewById(R.id.btGooglePay),
                root.findViewById(R.id.btSbpPay), root.findViewById(R.id.lvPayFinesList),
                root.findViewById(R.id.tvBillingPromoInfo), root.findViewById(R.id.tvBillingSum),
                root.findViewById(R.id.tvBillingSumInfo), root.findViewById(R.id.tvBillingTax),
                root.findViewById(R.id.tvBillingTaxInfo), root.findViewById(R.id.tvBillingTotal),
                root.findViewById(R.id.tvBillingWithDiscountInfo));
    }
}
