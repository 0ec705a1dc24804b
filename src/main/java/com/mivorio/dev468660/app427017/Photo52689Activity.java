/*
 * Builds a ViewPager whose adapter makes one ImageView per entry in the photo-file array. Each
 * page is decoded through PhotoGridAdapter.decodePhoto, so the pager and the grid read the same
 * assets in the same order. The action bar then gets the grid icon as an up button, which finishes
 * the activity through ActionBarHelper.
 */
package com.mivorio.dev468660.app427017;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Pages through the photos, one whole photo a page, in the grid's order, opening at the
 * "startIndex" extra.
 */
public class Photo52689Activity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] photoFiles = getResources().getStringArray(R.array.Gallery52689_photo_files);

		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photoFiles.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(Photo52689Activity.this);
				// The page shows the full decoded bitmap without scaling, unlike the grid cell. A
				// null from decodePhoto leaves the page blank.
				image.setImageBitmap(PhotoGridAdapter.decodePhoto(Photo52689Activity.this, photoFiles[position]));
				// Adding the view is the adapter's job; destroyItem removes the same view when the
				// page leaves the pager's kept range.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// This is set after the adapter so the position has pages to apply to. A missing extra
		// opens the first photo.
		pager.setCurrentItem(getIntent().getIntExtra("startIndex", 0));
		setContentView(pager);

		ActionBar ab = getSupportActionBar();
		ActionBarHelper.setHomeButton(ab, true, R.drawable.button_grid);
		ActionBarHelper.applyTheme(this, ab, ActionBarHelper.getThemeIndex(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When the helper returns false, the item goes on to the superclass.
		return ActionBarHelper.onMenuItemSelected(this, item) || super.onOptionsItemSelected(item);
	}
}
