/*
 * Shows the app's bundled asset photos in a grid sized to the screen. Tapping a cell opens
 * Photo52689Activity at that position, and a long press opens a context menu whose item id carries
 * the position and whose group id picks wallpaper or share. The wallpaper action copies the asset
 * into a public Pictures subfolder, finds or inserts its MediaStore row, and offers an "attach
 * data" chooser; it falls back to WallpaperManager.setStream when no chooser is available. The
 * settingWallpaper flag is shared with a wallpaper-changed receiver, so a toast appears only for
 * changes this activity made itself. Lifecycle callbacks forward to LayoutLifecycle and Analytics.
 */
package com.mivorio.dev468660.app427017;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuInflater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery52689 extends SherlockActivity {

	/**
	 * Created in onCreate only when the layout has a grid view, so it stays null otherwise.
	 */
	PhotoGridAdapter adapter;
	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarHelper, and onStart reapplies it.
	 */
	int themeIndex = -1;
	private static final ResourceLookup mResourceLookup = new ResourceLookup();

	private int lastSelectedIndex = -1;
	/**
	 * These two flags gate both the context menu registration and the handling of each menu
	 * action.
	 */
	private boolean wallpaperEnabled = true;
	private boolean shareEnabled = true;
	/**
	 * Set true just before a direct setStream call. It is cleared on IOException, or by the
	 * receiver once it has shown the toast.
	 */
	boolean settingWallpaper = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is live for the whole activity
	 * lifetime.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper changes made through the chooser or by other apps leave the flag false and
			// show no toast.
			if(settingWallpaper) {
				Toast.makeText(Gallery52689.this, R.string.wallpaper_set, Toast.LENGTH_LONG).show();
				settingWallpaper = false;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_index_gallery52689);
		Analytics.init(this);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, intentFilter);

		if (themeIndex == -1)
			themeIndex = ActionBarHelper.getThemeIndex(Gallery52689.this);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ActionBarHelper.setHomeButton(ab, false, mResourceLookup.getId(this, "button_grid"));
			ActionBarHelper.applyTheme(this, ab, themeIndex);
		}

		GridView gridView = (GridView) findViewById(R.id.gridview);

		if (gridView != null) {
			// Get default display
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Setup the grid
			galleryItemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Example: 720x1280 gives size min(240,426)=240 and 3 columns. 1280x720 gives size 240
			// and 1280/240=5 columns.
			numGridColumns = display.getWidth() / galleryItemSize;
			// Rounds the column count up when the width is not an exact multiple: 5 < 5.33, so 6
			// columns.
			if (numGridColumns < (double) display.getWidth() / (double) galleryItemSize)
				numGridColumns++;

			// Adjust the galleryItemSize again so the grid fits in the screen perfectly
			galleryItemSize = (display.getWidth() / numGridColumns) - 4;

			adapter = new PhotoGridAdapter(this, this);
			gridView.setNumColumns(numGridColumns);
			gridView.setAdapter(adapter);

			// The context menu offers the wallpaper and share actions
			if (wallpaperEnabled || shareEnabled)
				registerForContextMenu(gridView);

			// The grid position becomes the pager's "startIndex" extra, so both screens index the
			// same photo array.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Intent pagerIntent = new Intent(Gallery52689.this, Photo52689Activity.class);
						pagerIntent.putExtra("startIndex", position);
						Gallery52689.this.startActivity(pagerIntent);
				}
			});
		}
		LayoutLifecycle.attach(this, (LinearLayout) findViewById(R.id.contentLayout));
		StartupTasks.run(this);
	}


	@Override
	protected void onStart() {
		super.onStart();
		LayoutLifecycle.onStart(this);		
		ActionBarHelper.applyTheme(getSupportActionBar(), themeIndex);
		Analytics.startSession(this, "Photo Index");
	}

	@Override
	public void onBackPressed() {
		LayoutLifecycle.onBackPressed(this);
		super.onBackPressed();
	}

	/*
	 * Handle actionbar item clicks.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// The helper gets the first chance at the click; only when it returns false does the
		// default handling run.
		return ActionBarHelper.onMenuItemSelected(this, item) || super.onOptionsItemSelected(item);

	}

	/**
	 * Package-visible and written only in onCreate; it stays 0 until the grid view is found.
	 */
	int galleryItemSize = 0;
	private int numGridColumns = 0;

	/*
	 * Handle creation of the context menu for the photos.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// The cast holds because the grid view is the only view registered for this context menu.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// The grid position is stored as the item id, and the group (1 = wallpaper, 3 = share)
		// selects the branch in onContextItemSelected.
		if (wallpaperEnabled)
			menu.add(1, info.position, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, info.position, 0, R.string.photo_context_menu_share);
	}

	/*
	 * Handle selection of a context menu item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the grid position set in onCreateContextMenu; -1 is passed to the default
		// handling.
		int position = item.getItemId();
		if (position == -1)
			return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				// Use the "Set as" chooser where supported, otherwise set the wallpaper directly
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsSetAs()) {
					String path = getPhotoAssetPath(position);
					if (path != "") {
						Uri exportedPhoto = exportPhotoToPictures(position, true);

						File imageFile = new File(exportedPhoto.getPath());

						String absp = imageFile.getAbsolutePath();

						ContentResolver cr = this.getContentResolver();
						// Looks up the MediaStore row whose DATA column equals the exported file's
						// absolute path, so the chooser receives a content URI.
						Cursor c = cr.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
								new String[]{android.provider.MediaStore.Images.ImageColumns._ID}, 
								android.provider.MediaStore.Images.Media.DATA + "=? ", 
								new String[]{absp}, null);
						Uri contentWallpaper = null;
						if (c != null && c.moveToFirst()) {
							// Found existing entry in MediaStore, use that URI
							int id = c.getInt(c.getColumnIndex(android.provider.MediaStore.Images.ImageColumns._ID));
							// Example: row id 57 gives EXTERNAL_CONTENT_URI with "/57" appended.
							contentWallpaper = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
						} else {
							// No entry in the MediaStore, create a new one
							if (imageFile.exists()) {
								// Add a MediaStore entry for this photo
								ContentValues media = new ContentValues();
								media.put(android.provider.MediaStore.Images.ImageColumns.DATA, absp);
								// A row is inserted only when the exported file exists; otherwise
								// contentWallpaper stays null and no chooser is launched.
								contentWallpaper = cr.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
							}
						}
						if (c != null)
							c.close();

						if(contentWallpaper != null){

							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentWallpaper, "image/*");
							intent.putExtra("mimeType", "image/*");

							Intent attachchooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chooser start in its own task.
							attachchooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							Analytics.logEvent("Photo", "Set picture as", path);
							Analytics.logEvent("Photo", "Set picture as");
							// If nothing can handle the chooser, the WallpaperCompat fallback is
							// tried first, then a direct setStream from the asset.
							try {
								startActivity(attachchooser);
							} catch (ActivityNotFoundException e) {
								if(WallpaperCompat.hasFallback()){
									WallpaperCompat.runFallback(this);
									return true;
								}

								try {
									if (path != "") {
										InputStream stream = null;
										try {
											// Raised before setStream so the
											// ACTION_WALLPAPER_CHANGED broadcast it triggers
											// produces the "wallpaper set" toast.
											settingWallpaper = true;
											stream = getResources().getAssets().open(path);
											WallpaperManager.getInstance(this).setStream(stream);
											Analytics.logEvent("Photo", "Set as wallpaper", path);
											Analytics.logEvent("Photo", "Set as wallpaper");
										} catch (IOException e1) {
											// Cleared on failure so that a later, unrelated
											// wallpaper change does not show the success toast.
											settingWallpaper = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										} finally {
											if (stream != null)
												try {
													stream.close();
												} catch (IOException e2) {
												}
										}
									}

								} catch (NullPointerException e1) {
								}

							}

						}
					}

				}
				else {
					String path = getPhotoAssetPath(position);
					if (path != "") {
						InputStream stream = null;
						try {
							settingWallpaper = true;
							stream = getResources().getAssets().open(path);
							WallpaperManager.getInstance(this).setStream(stream);
							Analytics.logEvent("Photo", "Set as wallpaper", path);
							Analytics.logEvent("Photo", "Set as wallpaper");
						} catch (IOException e) {
							settingWallpaper = false;
							// Something went wrong
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						} finally {
							if (stream != null)
								try {
									stream.close();
								} catch (IOException e2) {
								}
						}
					}

				}
			}
			return true;
		case 2:
			return true;

		case 3:
			if (shareEnabled) {
				boolean canShare = true;
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String path = getPhotoAssetPath(position);
				if (path != "") {

					// Builds a content URI whose path is the asset path, for the FileAssetProvider
					// authority to serve to the receiving app.
					Uri fileURI = Uri.parse("content://com.mivorio.dev468660.app427017.provider.FileAssetProvider/" + path);

					shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
					shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
				} else
					canShare = false;
				if (canShare) {
					startActivity(shareIntent);
				}
			}
			// Returns true even when sharing is disabled or the path is empty, so the selection is
			// consumed either way.
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	private static String buildUniqueFileUri(String directory, String filename, String extension) {
		String fileUri;
		String newName = filename + extension;
		File newFile = new File(directory, newName);
		int n = 0;

		while(newFile.exists()) {
			n++;
			newName = filename + n + extension;
			newFile = new File(directory, newName);
		}

		fileUri = "file://" + directory + File.separator + newName;

		return fileUri;
	}

	private Uri exportPhotoToPictures(int photoIndex, boolean isWallpaper) {
		Uri exportedFileUri = null;
		File dest = null;

		String assetSrcPath = getPhotoAssetPath(photoIndex);
		if (assetSrcPath != "") {
			Uri assetSrcUri = Uri.parse(assetSrcPath);

			if (assetSrcUri != null) {
				String assetFileName = assetSrcUri.getLastPathSegment();
				// The extension keeps its dot: "sunset.png" gives ".png".
				String fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
				// Wallpaper exports always use the base name "wallpaper". Other exports keep the
				// asset's own name unless it is empty, in which case they become "image.jpg".
				if (isWallpaper) {
					if (!(assetFileName == null || "".equals(assetFileName))) {
						assetFileName = "wallpaper";
					} else {
						assetFileName = "wallpaper";
						fileExt = ".jpg";
					}
				} else {
					if (assetFileName == null || "".equals(assetFileName)) {
						assetFileName = "image";
						fileExt = ".jpg";
					}
				}

				File pictures;
				// Froyo and later use the public Pictures directory. Earlier versions build the
				// same "Pictures" path under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Akbaruddin Owaisi");
				else
					pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Akbaruddin Owaisi");

				// Create dirs if they don't exist
				if (!pictures.exists())
					pictures.mkdirs();

				String fname = pictures.getAbsolutePath();
				if (fname != null) {
					fname = buildUniqueFileUri(fname, assetFileName, fileExt);
				}

				if (fname != null) {
					Uri dstUri = Uri.parse(fname);
					if (dstUri != null) {
						dest = new File(dstUri.getPath());
						exportedFileUri = dstUri;
					}
				}

				// The URI is returned even if the copy throws, because the IOException is only
				// printed here.
				if (dest != null) {
					AssetFileDescriptor afd;
					try {
						afd = getResources().getAssets().openFd(assetSrcPath);

						copyAssetToFile(afd, dest);
						// Asks the media scanner to index the new file, so a later MediaStore
						// query can find it by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedFileUri));

					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return exportedFileUri;
	}

	/*
	 * Set up the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The helper fills the menu only when an inflater is available; the super call still runs
		// either way.
		MenuInflater mi = getSupportMenuInflater();
		if (mi != null) {
			ActionBarHelper.inflateMenu(mi, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * Handle creating a dialog if necessary
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		// Dialog id 0 is built by DialogHelper here and refreshed by DialogHelper in
		// onPrepareDialog each time it is shown.
		case 0:
			dlg = DialogHelper.createDialog(this);
			break;

		default:
			dlg = super.onCreateDialog(id);
			break;
		}
		return dlg;
	}

	/*
	 * Handle updating necessary dialogs when shown
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dlg) {
		super.onPrepareDialog(id, dlg);

		switch (id) {
		case 0:
			DialogHelper.prepareDialog(dlg);
			break;
		}
	}

	@Override
	public void onDestroy() {
		LayoutLifecycle.onDestroy(this);
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LayoutLifecycle.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LayoutLifecycle.onStop(this);
		Analytics.endSession(this);
	}

	@Override
	protected void onPause() {
		LayoutLifecycle.onPause(this);
		super.onPause();
	}

	/**
	 * Maps a grid index to an asset path by prefixing PhotoGridAdapter.PHOTO_FOLDER. An empty
	 * array entry yields "". The index must be within the array's bounds.
	 */
	private String getPhotoAssetPath(int index) {
		String fullPath = "";

		String[] photoFiles = getResources().getStringArray(R.array.Gallery52689_photo_files);

		if (!"".equals(photoFiles[index])) {
			fullPath = PhotoGridAdapter.PHOTO_FOLDER + photoFiles[index];
		}

		return fullPath;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. The streams are closed in the body and again in
	 * finally, and any IOException is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File dst) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			final byte[] buffer = new byte[8192];
			int read;

			inputStream = new BufferedInputStream(afd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(dst));

			while ((read = inputStream.read(buffer)) != -1)
				outputStream.write(buffer, 0, read);
			inputStream.close();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
}
