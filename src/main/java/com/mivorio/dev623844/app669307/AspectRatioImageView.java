/*
 * Sizes an ImageView to its drawable's aspect ratio while measuring. The constructor reads a mode
 * bitmask, an optional ancestor id and two ratios from XML attributes. onMeasure takes the space
 * the parent offers minus padding, and may shrink it to a fraction of that ancestor's size. It
 * then derives height from width, width from height, or fits both, and hands exact sizes to
 * ImageView's own measuring.
 */
package com.mivorio.dev623844.app669307;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	/**
	 * Holds -1 when the attribute is absent, which turns off the ancestor cap in onMeasure.
	 */
	private final int parentViewId;
	/**
	 * Both ratios default to 1.0, and the ancestor cap runs only when at least one of them differs
	 * from 1.0, even if an id is set.
	 */
	private final double heightRatio;
	private final double widthRatio;
	private final boolean useHeightForWidth;
	private final boolean useWidthForHeight;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle,
				0);
		// Bit 1 of aspectMode derives height from width, bit 2 derives width from height; both
		// bits together fit the drawable inside both limits.
		useWidthForHeight = ((a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1);
		useHeightForWidth = ((a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2);
		parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_aspectParentId, -1);
		widthRatio =
				a.getFloat(R.styleable.AspectRatioImageView_aspectParentWidthRatio, 1.0f);
		heightRatio =
				a.getFloat(R.styleable.AspectRatioImageView_aspectParentHeightRatio, 1.0f);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingWidth = getPaddingLeft() + getPaddingRight();
		int paddingHeight = getPaddingTop() + getPaddingBottom();

		// Only the spec sizes are used and the spec modes are ignored, so an UNSPECIFIED spec
		// contributes its size as given; padding larger than the spec makes these negative.
		double availWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
		double availHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

		if ((parentViewId != -1) && ((widthRatio != 1.0) || (heightRatio != 1.0))) {
			ViewParent p = this.getParent();
			View view;
			//noinspection ResourceType
			while ((view = (p instanceof View) ? (View) p : null) != null) {
				if (view.getId() == parentViewId) {
					ViewGroup.LayoutParams params = view.getLayoutParams();
					if (params != null) {
						// A positive fixed layout size wins over the measured size, which may
						// still be 0 on a first pass; e.g. params.width 400, widthRatio 0.5 and
						// padding 20 give 400*0.5-20 = 180.
						double cellWidth = (params.width > 0 ? params.width : view.getMeasuredWidth()) * widthRatio - paddingWidth;
						double cellHeight = (params.height > 0 ? params.height : view.getMeasuredHeight()) * heightRatio - paddingHeight;

						// The cap only shrinks the available space, and a non-positive cell size
						// is ignored.
						if ((cellWidth > 0) && (availWidth > cellWidth))
							availWidth = cellWidth;
						if ((cellHeight > 0) && (availHeight > cellHeight))
							availHeight = cellHeight;
					}
					// Stops at the first ancestor with the id, even when it has no layout params.
					break;
				}
				p = view.getParent();
			}
		}

		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (useWidthForHeight && useHeightForWidth) {
				double drawableWidth = drawable.getIntrinsicWidth();
				double drawableHeight = drawable.getIntrinsicHeight();

				if ((drawableWidth > 0) && (drawableHeight > 0)) {
					// E.g. avail 300x300 and drawable 200x100 give w_scale 1.5 and h_scale 3, so
					// scale 1.5 gives 300x150 and the drawable fits inside both limits.
					double w_scale = Math.abs(availWidth / drawableWidth);
					double h_scale = Math.abs(availHeight / drawableHeight);

					double scale = Math.min(w_scale, h_scale);
					double newWidth = drawableWidth * scale;
					double newHeight = drawableHeight * scale;

					// Adding 0.5 before the cast rounds half up for non-negative sizes; padding is
					// added back because the spec covers the whole view.
					int newWidthInt = (int) (newWidth + 0.5) + paddingWidth;
					int newHeightInt = (int) (newHeight + 0.5) + paddingHeight;

					super.onMeasure(MeasureSpec.makeMeasureSpec(newWidthInt, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(newHeightInt,
							MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (useWidthForHeight) {
				double drawableWidth = drawable.getIntrinsicWidth();
				// Drawables without an intrinsic size report -1, which falls through to the
				// default measuring.
				if (drawableWidth > 0) {
					double drawableHeight = drawable.getIntrinsicHeight();
					// E.g. availWidth 300 and drawable 200x100 give height 150; the width spec
					// passes through unchanged.
					double newHeight = availWidth * drawableHeight / drawableWidth;

					int newHeightInt = (int) (newHeight + 0.5) + paddingHeight;
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeightInt, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}

			} else if (useHeightForWidth) {
				double drawableHeight = drawable.getIntrinsicHeight();
				if (drawableHeight > 0) {
					double drawableWidth = drawable.getIntrinsicWidth();
					double newWidth = availHeight * drawableWidth / drawableHeight;

					int newWidthInt = (int) (newWidth + 0.5) + paddingWidth;
					super.onMeasure(MeasureSpec.makeMeasureSpec(newWidthInt, MeasureSpec.EXACTLY), heightMeasureSpec);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				// With no mode bits set, the view measures like a plain ImageView.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
