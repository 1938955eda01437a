/*
 * Sets up a subclass's screen and then fills its grid. onCreate first lets the base class set the
 * theme, then calls setUpActivity for the layout and title, and only after that looks up the grid.
 * The subclass's layout must therefore contain R.id.recycler as a DetachingRecyclerView.
 * ScreenAdapter turns each class name into a component of this package each time its row is bound.
 */
package com.mivorio.dev623844.app669307;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose R.id.recycler grid lists the screens named by getActivityClasses, each labelled
 * with its manifest label and opened through AdLauncher.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpActivity();

		final DetachingRecyclerView recyclerView = findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
		recyclerView.setAdapter(new ScreenAdapter(getActivityClasses()));
	}

	final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final String[] classNames;

		ScreenAdapter(String[] classNames) {
			this.classNames = classNames;
		}

		@Override
		public int getItemCount() {
			return classNames.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ComponentName component =
					new ComponentName(MivorioRecyclerActivity.this, getPackageName() + '.' + classNames[position]);
			final PackageManager packageManager = getPackageManager();
			// If the package manager has no activity for that component, the catch below leaves
			// the class name as the label.
			CharSequence label = classNames[position];
			try {
				label = packageManager.getActivityInfo(component, 0).loadLabel(packageManager);
			} catch (PackageManager.NameNotFoundException e) {
				// Keeps the class name as the label.
			}
			((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(label);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The component is captured at each bind, so a recycled row opens the screen
					// for its current position.
					AdLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
				}
			});
		}
	}
}
