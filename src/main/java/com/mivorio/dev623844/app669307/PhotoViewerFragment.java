/*
 * Builds one viewer page from its argument bundle. newInstance stores the path, title, caption and
 * caption visibility as arguments, and hands over the shared ImageLoader. onCreateView then fills
 * the views and asks the loader for the image. The arguments also hold the current caption
 * visibility, so a recreated page shows the last choice.
 */
package com.mivorio.dev623844.app669307;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * One page of the photo viewer: the image with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ASSET_PATH = "asset_path";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_SHOWN = "captions_shown";

	private ImageLoader imageLoader;
	private TextView titleView;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsShown, ImageLoader imageLoader) {
		final Bundle arguments = new Bundle();
		arguments.putString(ASSET_PATH, assetPath);
		arguments.putString(TITLE, title);
		arguments.putString(CAPTION, caption);
		arguments.putBoolean(CAPTIONS_SHOWN, captionsShown);
		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(arguments);
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
		final View view = inflater.inflate(R.layout.photo_page, container, false);
		final AspectRatioImageView imageView = view.findViewById(R.id.image);
		titleView = view.findViewById(R.id.title);
		captionView = view.findViewById(R.id.caption);
		titleView.setText(arguments.getString(TITLE));
		captionView.setText(arguments.getString(CAPTION));
		// Passes false for animate, so a freshly built page does not fade in. titleView was set
		// just above, so the visibility takes effect now.
		setCaptionsVisible(arguments.getBoolean(CAPTIONS_SHOWN), false);
		registerForContextMenu(imageView);

		// A page that the pager made again after recreation has no loader handed in.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance(getActivity());
		}
		final String assetPath = arguments.getString(ASSET_PATH);
		// The tag records which path this view is waiting for. ImageLoadCallback only fills the
		// view while the tag still equals this path.
		imageView.setTag(assetPath);
		final BitmapDrawable drawable =
				imageLoader.getDrawable(assetPath, new ImageLoadCallback(imageView, assetPath));
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
			// Clearing the tag makes any later callback for this path leave the view alone, since
			// null never equals the path.
			imageView.setTag(null);
		}
		return view;
	}

	/**
	 * Shows or hides the title and caption, fading them when animate; pages without a view yet
	 * keep the state for when they get one.
	 */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(CAPTIONS_SHOWN, visible);
		if (titleView == null) {
			return;
		}
		for (TextView view : new TextView[] {titleView, captionView}) {
			if (animate) {
				// Fades from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms. The
				// visibility change below happens at once and does not wait for the fade to end.
				final AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
				fade.setDuration(300);
				view.startAnimation(fade);
			}
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
