package ru.talnelia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {
  public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Always returns false, so the list runs no predictive item animations.
   */
  @Override
  public final boolean supportsPredictiveItemAnimations() {
    return false;
  }
}
