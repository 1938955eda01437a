package com.mivorio.dev623844.app669307;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Walks the app as a user does: from the launcher to the screen that a tap opens.
 */
final class Screens {

	private Screens() {
	}

	/**
	 * Gives a test the image loading of a freshly started app. Glide, its application
	 * RequestManager and ImageLoader live in statics that outlive a test, and a load left
	 * waiting on a main-looper message that Robolectric dropped would never call back.
	 */
	static void freshImageLoading() throws ReflectiveOperationException {
		clear(Glide.class, null, "glide");
		clear(RequestManagerRetriever.class, RequestManagerRetriever.get(), "applicationManager");
		clear(ImageLoader.class, null, "instance");
		TextureLimits.maxWidth = 0;
		TextureLimits.maxHeight = 0;
	}

	private static void clear(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
		final java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, null);
	}

	static Dashboard launch() {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return (Dashboard) Robolectric.buildActivity(Dashboard.class, intent).setup().get();
	}

	/** Taps the recycler's item at position and starts the screen that the tap asked for. */
	static <T extends Activity> T tap(Activity from, int position, Class<T> type) {
		final RecyclerView recycler = (RecyclerView) from.findViewById(R.id.recycler);
		recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
		return follow(from, type);
	}

	static <T extends Activity> T follow(Activity from, Class<T> type) {
		final Intent next = shadowOf(from).getNextStartedActivity();
		if (!type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("started " + next.getComponent());
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static Gallery103749 photoIndex() {
		return tap(launch(), 0, Gallery103749.class);
	}

	/** Runs the main looper until the condition holds, as Glide's loads finish off it. */
	static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
