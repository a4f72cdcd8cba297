/*
 * A ViewPager that sizes its height to the current page when its height spec is not exact, and
 * blends between two page heights while the user scrolls. setAdapter wraps every adapter in
 * PagerAdapterWrapper, which records the page object created for each position. getViewAtPosition
 * uses that record to find a position's child view, and measureViewHeight measures it against the
 * width spec saved by the latest onMeasure. onPageScrolled writes the blended height into
 * currentHeight and requests layout, and onMeasure turns currentHeight into an exact height spec.
 */
package ru.talnelia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import pager.WrapContentPageChangeListener;

/**
 * Создаёт возможность в ViewPager'e отображать текущий лэйаут с высотой под текущие вью
 * Для этого нужно указать height == wrap_content
 */
public class WrapContentViewPager extends HackyViewPager {

	// Последняя измеренная высота текущей страницы
	public int currentHeight = 0;

	/**
	 * measureViewHeight builds child width specs from this, so it holds 0 until the first
	 * onMeasure.
	 */
	public int parentWidthSpec;

	// Маркер и кеш значений для плавной смены высоты при переходе между страницами
	public boolean interpolating;
	public int lastPosition = -1, currentPageHeight, nextPageHeight;

	// Дополнительная высота, добавляемая к контенту страницы
	public int extraHeight = 0;

	public WrapContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new WrapContentPageChangeListener(this));
	}

	// Плавно меняем высоту при прокрутке между страницами
	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		// Page heights are measured only when the leftmost visible position changes, not on every
		// scroll frame; the cached pair is then blended by offset.
		if (lastPosition != position) {
			lastPosition = position;
			// Пытаемся интерполировать высоту видимых страниц
			View currentPage = getViewAtPosition(position);
			View nextPage = getViewAtPosition(position + 1);
			// At the last page there is no next view, so blending stops and the height is left as
			// it was.
			if (currentPage != null && nextPage != null) {
				currentPageHeight = measureViewHeight(currentPage);
				nextPageHeight = measureViewHeight(nextPage);
				interpolating = true;
			} else {
				interpolating = false;
			}
		}
		if (interpolating) {
			// Linear blend by offset: with heights 400 and 200 at offset 0.25, the height is
			// 0.75*400 + 0.25*200 = 350.
			int newHeight = (int) ((1 - offset) * currentPageHeight + offset * nextPageHeight);
			int oldHeight = currentHeight;
			if (oldHeight != newHeight) {
				currentHeight = newHeight;
				WrapContentViewPager.this.requestLayout();
				WrapContentViewPager.this.invalidate();
			}
		}
	}

	// Сбрасываем высоту и оборачиваем адаптер, чтобы запоминать созданные страницы
	@Override
	public void setAdapter(PagerAdapter adapter) {
		// Zero forces onMeasure to measure the current page of the new adapter.
		currentHeight = 0;
		// getViewAtPosition casts the adapter to this wrapper, and the cast holds because every
		// adapter passes through here.
		super.setAdapter(new PagerAdapterWrapper(adapter));
	}

	// Обёртка для PagerAdapter, которая запоминает создаваемые страницы
	public final class PagerAdapterWrapper extends PagerAdapter {

		public final PagerAdapter delegate;
		/**
		 * Keyed by position; an entry exists from instantiateItem until destroyItem, so it follows
		 * the pages the pager currently holds.
		 */
		public final SparseArray<Object> instantiatedItems;

		public PagerAdapterWrapper(PagerAdapter delegate) {
			this.delegate = delegate;
			instantiatedItems = new SparseArray<>(delegate.getCount());
		}

		@Override
		public final void destroyItem(ViewGroup container, int index, Object object) {
			delegate.destroyItem(container, index, object);
			instantiatedItems.remove(index);
		}

		@Override
		public final void finishUpdate(ViewGroup container) {
			delegate.finishUpdate(container);
		}

		@Override
		public final int getCount() {
			return delegate.getCount();
		}

		@Override
		public final int getItemPosition(Object object) {
			return delegate.getItemPosition(object);
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return delegate.getPageTitle(position);
		}

		@Override
		public final float getPageWidth(int position) {
			return delegate.getPageWidth(position);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int index) {
			Object object = delegate.instantiateItem(container, index);
			instantiatedItems.put(index, object);
			return object;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return delegate.isViewFromObject(view, object);
		}

		@Override
		public final void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the delegate, so its data-change notifications still reach
			// the pager.
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public final void restoreState(Parcelable state, ClassLoader loader) {
			delegate.restoreState(state, loader);
		}

		@Override
		public final Parcelable saveState() {
			return delegate.saveState();
		}

		@Override
		public final void setPrimaryItem(ViewGroup container, int index, Object object) {
			delegate.setPrimaryItem(container, index, object);
		}

		@Override
		public final void startUpdate(ViewGroup container) {
			delegate.startUpdate(container);
		}

		@Override
		public final void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This first pass measures the children, including decor views, whose measured heights are
		// summed below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		parentWidthSpec = widthMeasureSpec;

		// Пересчёт высоты страницы при необходимости
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		// An EXACTLY height is passed to the base class unchanged; only UNSPECIFIED and AT_MOST
		// specs are replaced.
		if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
			// Recomputed only while zero: after setAdapter resets it, or when no current page was
			// found last time. During scrolling it is updated in onPageScrolled() instead.
			if (currentHeight == 0) {
				// Суммируем высоту декоративных элементов, прикреплённых сверху или снизу
				extraHeight = 0;
				View child = null;
				for (int i = 0, j = getChildCount(); i < j; i++) {
					child = getChildAt(i);
					LayoutParams lp = (LayoutParams) child.getLayoutParams();

					// Only decor children with top or bottom gravity add height; other decor views
					// and the pages add none.
					if (lp != null && lp.isDecor) {
						final int vgrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
						final boolean isTopOrBottom = (vgrav == Gravity.TOP) || (vgrav == Gravity.BOTTOM);
						if (isTopOrBottom) {
							extraHeight += child.getMeasuredHeight();
						}
					}
				}

				// Ищем высоту текущей страницы
				child = getViewAtPosition(getCurrentItem());
				// If the current page has no view yet, currentHeight stays 0 and is tried again on
				// the next measure.
				if (child != null) {
					currentHeight = measureViewHeight(child);
				}
			}
			// Example: a page of 300, top decor of 48 and padding of 8 on each side give an exact
			// spec of 364.
			int desiredHeight = currentHeight + extraHeight + getPaddingBottom() + getPaddingTop();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// Пытаемся найти представление для заданной позиции
	public final View getViewAtPosition(int position) {
		if (getAdapter() != null) {
			// Positions never instantiated or already destroyed, including -1 and those past the
			// end, give null here.
			Object objectAtPosition = ((PagerAdapterWrapper) getAdapter()).instantiatedItems.get(position);
			if (objectAtPosition != null) {
				for (int i = 0, j = getChildCount(); i < j; i++) {
					View child = getChildAt(i);
					if (child != null && getAdapter().isViewFromObject(child, objectAtPosition)) {
						return child;
					}
				}
			}
		}
		return null;
	}

	// Измеряем потребную высоту для представления при текущем значении ширины
	public final int measureViewHeight(View child) {
		// Width follows the child's own layout width against the pager width minus horizontal
		// padding; height is unbounded so the child reports its natural height.
		int childWidthMeasureSpec = getChildMeasureSpec(parentWidthSpec, getPaddingLeft() + getPaddingRight(), child.getLayoutParams().width);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		return child.getMeasuredHeight();
	}
}
