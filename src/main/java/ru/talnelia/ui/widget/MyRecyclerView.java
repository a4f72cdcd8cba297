/*
 * A RecyclerView that demands ten times the platform minimum fling velocity, so slower swipes
 * scroll without starting a fling.
 */
package ru.talnelia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
  public MyRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public int getMinFlingVelocity() {
    // For example, a base minimum of 50 px/s becomes 500.
    return super.getMinFlingVelocity()*10;
  }
}
