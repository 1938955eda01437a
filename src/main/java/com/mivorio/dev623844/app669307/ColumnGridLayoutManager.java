/*
 * A grid layout manager that can raise its column count to fit the screen. Attaching stores a weak
 * reference to the RecyclerView and recomputes the span. If the view has not been laid out yet, a
 * one-shot global layout listener recomputes it after layout. Each recomputation starts from the
 * constructor's count, and it changes the count only when ScreenUtils enables column adjusting.
 */
package com.mivorio.dev623844.app669307;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * Mirrors the count last passed to setSpanCount.
	 */
	protected int spanCount;
	/** The count given to the constructor, which every recomputation starts from. */
	private final int settingsSpanCount;
	/**
	 * Set back to a null referent on detach, so calculateSpanCount then returns the configured
	 * count.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		settingsSpanCount = spanCount;
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	protected final int calculateSpanCount(final int settingsSpanCount) {
		final RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			return settingsSpanCount;
		}

		if (recyclerView.getWidth() == 0) {
			// Width 0 means no layout has happened yet; each such call registers another listener.
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
			return settingsSpanCount;
		}

		final Context context = recyclerView.getContext();
		if (ScreenUtils.isColumnAdjustEnabled(context)) {
			final int recyclerViewWidth = recyclerView.getWidth();
			// settingsSpanCount must be nonzero or this division throws; e.g. base width 1080 with
			// 3 columns gives a target of 360.
			final int targetColumnWidth = ScreenUtils.getBaseWidth(context) / settingsSpanCount;
			int spanCount = settingsSpanCount;
			int lastDiff = Integer.MAX_VALUE;
			int bestDiff = Integer.MAX_VALUE;

			// Try up to 9 larger column counts and keep the one whose column width is closest to the target
			for (int i = 0; i < 9; i++) {
				final int newSpanCount = settingsSpanCount + i;
				final int columnWidth = recyclerViewWidth / newSpanCount;
				final int diffFromTarget = Math.abs(columnWidth - targetColumnWidth);
				if (diffFromTarget < bestDiff) {
					bestDiff = diffFromTarget;
					spanCount = newSpanCount;
				} else if (diffFromTarget > lastDiff) {
					return spanCount;
				}

				lastDiff = diffFromTarget;
			}
			return spanCount;
		} else {
			return settingsSpanCount;
		}
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerViewRef = new WeakReference<RecyclerView>(view);

		// Recomputed on every attach, because the width can differ between attachments.
		setSpanCount(calculateSpanCount(settingsSpanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public SpanCountLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			// The listener removes itself first so it runs once; before Jelly Bean only the older
			// method name exists.
			final ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				viewTreeObserver.removeGlobalOnLayoutListener(this);
			} else {
				viewTreeObserver.removeOnGlobalLayoutListener(this);
			}
			((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(settingsSpanCount));
		}
	}
}
