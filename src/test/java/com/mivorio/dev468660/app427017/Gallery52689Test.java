/*
 * Robolectric tests that drive the app as a user would. Each test starts whatever activity the
 * launcher intent names, then taps or long-presses grid cells, menu items and list choices. The
 * results are checked against the photo files read straight from the source assets folder. Photos
 * are compared by the colour of their centre pixel, so a cell that shows the wrong file fails even
 * when the sizes match.
 */
package com.mivorio.dev468660.app427017;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery52689Test {

	/**
	 * This must match PhotoGridAdapter.PHOTO_FOLDER; the share test builds the expected provider
	 * URI from it.
	 */
	private static final String ASSET_FOLDER = "Gallery52689/gallery_427017_468660_52689/";
	/**
	 * The path is relative to the working directory, so the tests must run from the module root
	 * for decodeFile and readAllBytes to find the photos.
	 */
	private static final String PHOTOS = "src/main/assets/" + ASSET_FOLDER;

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same array the grid and pager read, so the expected order and count follow it.
	 */
	private final String[] files = app.getResources().getStringArray(R.array.Gallery52689_photo_files);

	/** Starts the activity that the launcher intent names, as Android would. */
	private Gallery52689 startFromLauncher() throws Exception {
		// Going through the launcher intent checks the manifest's launcher entry as well as the
		// activity. The cast fails if the launcher isn't Gallery52689.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, post-create, resume and visible, so the grid has laid out
		// its children before the test reads them.
		return (Gallery52689) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/**
	 * The long press must open an AlertDialog list, and menuIndex picks its entry: the tests use 0
	 * for setting the wallpaper and 1 for sharing.
	 */
	private static void longPressAndChoose(Gallery52689 gallery, int position, int menuIndex) {
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		assertTrue(grid.getChildAt(position).performLongClick());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(menuIndex);
	}

	private static int centreColour(Bitmap bitmap) {
		// One pixel tells the photos apart only while their centres differ in colour.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static int photoColour(String file) {
		return centreColour(BitmapFactory.decodeFile(PHOTOS + file));
	}

	private static int shownColour(View view) {
		// Throws ClassCastException if the view holds anything but a BitmapDrawable, and
		// NullPointerException if it holds none.
		return centreColour(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
	}

	private static byte[] photoBytes(String file) throws IOException {
		return Files.readAllBytes(Paths.get(PHOTOS + file));
	}

	@Test
	@Config(qualifiers = "w481dp-h800dp")
	public void opensOnGridOfPhotos() throws Exception {
		GridView grid = (GridView) startFromLauncher().findViewById(R.id.gridview);
		// onCreate's worked example: 481x800 gives 4 columns, cells of 116.
		assertEquals(4, grid.getNumColumns());
		assertEquals(files.length, grid.getChildCount());
		for (int i = 0; i < files.length; i++) {
			// Cells are square at the computed size, so only the width is checked.
			assertEquals(116, grid.getChildAt(i).getLayoutParams().width);
			// The file name is the assertion message, so a failure names the photo.
			assertEquals(files[i], photoColour(files[i]), shownColour(grid.getChildAt(i)));
		}
	}

	@Test
	public void tapOpensPagerAtThatPhotoAndHomeGoesBack() throws Exception {
		Gallery52689 gallery = startFromLauncher();
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		// Both the position and the id are 2, because the adapter's id equals the position.
		grid.performItemClick(grid.getChildAt(2), 2, 2);

		// Robolectric records the started intent without running it, so the pager activity is
		// built by hand from that intent, extras included.
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		Activity photo = Robolectric.buildActivity(Photo52689Activity.class, intent).setup().get();
		// setContentView placed the pager as the only child of the content frame.
		ViewPager pager = (ViewPager) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(files.length, pager.getAdapter().getCount());
		for (int i = 0; i < files.length; i++) {
			// Without a smooth scroll the page changes at once, and idling the main looper lets
			// the pager lay out the new page.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			View inView = null;
			// The page on screen is the child whose left edge equals the scroll offset; the
			// neighbours the pager keeps sit a page width away.
			for (int c = 0; c < pager.getChildCount(); c++)
				if (pager.getChildAt(c).getLeft() == pager.getScrollX())
					inView = pager.getChildAt(c);
			assertEquals(files[i], photoColour(files[i]), shownColour(inView));
		}

		// clickMenuItem reaches onOptionsItemSelected, where home finishes the activity.
		assertTrue(shadowOf(photo).clickMenuItem(android.R.id.home));
		assertTrue(photo.isFinishing());
	}

	@Test
	public void aboutDialogOnFirstStartOnlyAndFromMenu() throws Exception {
		// The expected text assumes a versionName of 1.0, formatted through the same string that
		// prepareDialog uses.
		String aboutText = app.getString(R.string.about_text, "1.0");
		startFromLauncher();
		// On the first launch the startup flag is unset, so StartupTasks shows About without any
		// tap.
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(app.getString(R.string.app_name), shadowOf(about).getTitle());
		assertEquals(aboutText, shadowOf(about).getMessage());
		about.dismiss();

		// The second launch sees the committed flag, so the count of shown dialogs stays at one
		// until the menu is used.
		Gallery52689 second = startFromLauncher();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Opening About from the menu prepares the dialog again, so its message must come out the
		// same.
		assertTrue(shadowOf(second).clickMenuItem(R.id.menu_about));
		about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(aboutText, shadowOf(about).getMessage());
	}

	@Test
	public void setAsWallpaperExportsPhotoAndOpensSetAsChooser() throws Exception {
		Gallery52689 gallery = startFromLauncher();
		String file = files[2];
		// The exported copy keeps the source's extension, for example .jpg.
		String ext = file.substring(file.lastIndexOf('.'));
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Akbaruddin Owaisi");

		longPressAndChoose(gallery, 2, 0);
		// Byte-for-byte equality shows the asset is copied, not re-encoded.
		assertArrayEquals(photoBytes(file), Files.readAllBytes(new File(folder, "wallpaper" + ext).toPath()));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// With no MediaStore row set up, the attach intent still carries a content URI.
		assertEquals("content", attach.getData().getScheme());

		// A photo already in the MediaStore is sent by its row, and the query's cursor is closed.
		RoboCursor existing = new RoboCursor();
		// One row with _ID 7 makes the lookup find the photo, so the expected URI ends in /7.
		existing.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns._ID));
		existing.setResults(new Object[][] { { 7 } });
		shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, existing);
		longPressAndChoose(gallery, 2, 0);
		// The name wallpaper is already taken by the first export, so the second export must be
		// written as wallpaper1.
		assertArrayEquals(photoBytes(file), Files.readAllBytes(new File(folder, "wallpaper1" + ext).toPath()));
		attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), attach.getData());
		assertTrue(existing.isClosed());
	}

	/** Robolectric's own WallpaperManager shadow fails to load at sdk 35; this one keeps what is set. */
	@Implements(WallpaperManager.class)
	public static class WallpaperShadow {
		static byte[] wallpaper;
		static InputStream stream;

		@Implementation
		protected void setStream(InputStream data) throws IOException {
			// The stream is kept so the test can check afterwards that the app closed it.
			stream = data;
			// readAllBytes drains the stream, so the stored bytes are exactly what the app passed
			// in.
			wallpaper = data.readAllBytes();
		}
	}

	@Test
	@Config(shadows = WallpaperShadow.class)
	public void withoutChooserSetsWallpaperAndToastsOnlyForItsOwnChange() throws Exception {
		Gallery52689 gallery = startFromLauncher();
		// With checkActivities on, startActivity throws when no activity resolves the intent, so a
		// stray chooser launch fails the test instead of passing silently.
		shadowOf(gallery.getApplication()).checkActivities(true);
		longPressAndChoose(gallery, 1, 0);
		assertArrayEquals(photoBytes(files[1]), WallpaperShadow.wallpaper);
		try {
			// The test takes a RuntimeException from read as proof that the app closed the stream;
			// a successful read fails it.
			WallpaperShadow.stream.read();
			fail("the asset stream was left open");
		} catch (RuntimeException e) {
		}

		// There are two WALLPAPER_CHANGED broadcasts, but only the first follows the app's own
		// change, so exactly one toast must appear.
		for (int broadcast = 0; broadcast < 2; broadcast++) {
			gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsProviderUriThatServesThePhoto() throws Exception {
		Gallery52689 gallery = startFromLauncher();
		// Index 1 of the long-press list is Share.
		longPressAndChoose(gallery, 0, 1);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the provider's class name, and the path is the asset folder plus the
		// file name, which openAssetFile turns back into the asset name.
		String base = "content://com.mivorio.dev468660.app427017.provider.FileAssetProvider/";
		assertEquals(base + ASSET_FOLDER + files[0], uri.toString());
		// Reading through the ContentResolver runs FileAssetProvider.openAssetFile, so the bytes
		// must equal the asset's.
		assertArrayEquals(photoBytes(files[0]), gallery.getContentResolver().openInputStream(uri).readAllBytes());

		try {
			// A missing asset must come out as FileNotFoundException, the exception openAssetFile
			// rethrows.
			gallery.getContentResolver().openInputStream(Uri.parse(base + ASSET_FOLDER + "missing.jpg"));
			fail("a missing asset opened");
		} catch (FileNotFoundException e) {
		}
	}
}
