/*
 * A receipt row view that inflates its own layout, exposes its child views as public fields and
 * forwards button taps to one ReceiptFrameListener. Each callback passes the frame itself, so the
 * listener can read the attached ChecksItem. The bound ChecksItem and the general flag together
 * decide, in updateView, whether the bill-id row or the all-receipts caption is shown.
 * setChecksItem takes the flag from the item, while setIsGeneral sets it on its own.
 */
package ru.talnelia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.talnelia.R;
import ru.talnelia.api.model.ChecksItem;

public class ReceiptFrame extends LinearLayout {

  public interface ReceiptFrameListener {
    void onDownloadLongClick(ReceiptFrame receiptFrame);

    void onEmailClick(ReceiptFrame receiptFrame);

    void onDownloadClick(ReceiptFrame receiptFrame);
  }

  public View billIdFrame;
  public TextView billIdText;
  public TextView allReceiptsText;

  public ProgressBar loadingBar1;
  public ProgressBar loadingBar2;

  public ImageButton sendByEmailButton;
  public ImageButton downloadButton;

  // Слушатели
  public ReceiptFrameListener clickListener;

  /**
   * Must be set before updateView runs with general false, since that branch reads its post
   * number.
   */
  public ChecksItem checksItem;
  public boolean general;

  public ReceiptFrame(Context context) {
    super(context);
    initViews();
  }

  public ReceiptFrame(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public ReceiptFrame(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public final void initViews() {
    inflate(getContext(), R.layout.receipt_frame, this);

    billIdFrame = findViewById(R.id.bill_id_frame);
    billIdText = findViewById(R.id.tv_bill_id);
    allReceiptsText = findViewById(R.id.tv_all_receipts_in_single_file);

    loadingBar1 = findViewById(R.id.loading_progress_bar_1);
    loadingBar2 = findViewById(R.id.loading_progress_bar_2);

    sendByEmailButton = findViewById(R.id.btn_send_by_email);
    sendByEmailButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps that arrive before a listener is registered are dropped.
        if (clickListener != null) {
          clickListener.onEmailClick(ReceiptFrame.this);
        }
      }
    });

    downloadButton = findViewById(R.id.btn_download);
    downloadButton.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (clickListener != null) {
          clickListener.onDownloadLongClick(ReceiptFrame.this);
        }
        // Returning true consumes the long press, so the ordinary download click does not also
        // fire.
        return true;
      }
    });
    downloadButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onDownloadClick(ReceiptFrame.this);
        }
      }
    });

    // Both progress bars start hidden, and nothing in this class shows them again.
    loadingBar1.setVisibility(GONE);
    loadingBar2.setVisibility(GONE);
  }

  public final void updateView() {
    // The general branch never touches checksItem, so it works with no item bound.
    if (general) {
      billIdFrame.setVisibility(GONE);
      allReceiptsText.setVisibility(VISIBLE);
    } else {
      billIdFrame.setVisibility(VISIBLE);
      billIdText.setText(checksItem.getPostNumber());
      allReceiptsText.setVisibility(GONE);
    }
  }

  public ChecksItem getChecksItem() {
    return checksItem;
  }

  public void setChecksItem(ChecksItem checksItem) {
    this.checksItem = checksItem;
    // The item's own flag replaces any value given earlier through setIsGeneral.
    general = checksItem.isGeneralCheck();
    updateView();
  }

  public void setIsGeneral(boolean general) {
    this.general = general;
    updateView();
  }

  public void setOnReceiptFrameClickListener(ReceiptFrameListener clickListener) {
    this.clickListener = clickListener;
  }
}
