/*
 * Renders the transition frames between each pair of consecutive photos in app.selectedPhotos on
 * the IntentService worker thread. For pair i it builds the two video-sized images and picks an
 * effect from app.theme. It writes every frame as a JPEG into that pair's directory and appends
 * the frame paths to app.selectedPaths, with repeated entries for holds. Progress is posted to the
 * main thread after each frame, and work stops early once the saved theme differs from the
 * intent's selected_theme or MyApplication.isPremium is set. The static isImageComplete flag is
 * cleared at the start and set at the end, and CreateVideoService waits on it before reading
 * selectedPaths.
 */
package com.valrerex.videomaker.service;

import static com.valrerex.videomaker.MyApplication.videoHeight;
import static com.valrerex.videomaker.MyApplication.videoWidth;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import c.d.a.b_2;
import app.model.ImageData;
import app.slideshow.core.transition.Transition;
import app.slideshow.core.transition.Transition.Effect;
import app.service.task.ImageProgressRunnable;
import app.slideshow.core.storage.StoragePaths;
import app.slideshow.core.util.BitmapUtils;

import com.valrerex.videomaker.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class CreateImageService extends IntentService {
	/**
	 * Holds the same list object as app.selectedPhotos, so the loop bounds follow whatever that
	 * shared list contains.
	 */
	public ArrayList<ImageData> imageItems;
	/**
	 * Static so CreateVideoService can poll it: false while frames are being produced, true after
	 * a run ends or the service is destroyed.
	 */
	public static boolean isImageComplete;
	public MyApplication app;
	/**
	 * Photo count taken at the start of a run; imageCount - 1 is the pair count used as the
	 * progress divisor.
	 */
	public int imageCount;
	public String selectedTheme;
	/**
	 * True while the theme requested by the intent still equals the saved one, and every loop
	 * re-checks it so a theme change ends the run. A missing selected_theme extra leaves
	 * selectedTheme null, and this call then throws NullPointerException.
	 */
	public final boolean isThemeCurrent() {
		return selectedTheme.equals(app.getSavedTheme());
	}

	public CreateImageService() {
		super(CreateImageService.class.getName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here, before any onHandleIntent call, because every step of a run reaches shared
		// state through app.
		app = MyApplication.instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the flag here also releases CreateVideoService's wait loop when this service is
		// destroyed before a run finishes.
		isImageComplete = true;
		MyApplication.isPremium = true;
		Log.d("XXXXXX", "Image onDestroy");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Log.d("XXXXXX", "Image onHandleIntent");
		selectedTheme = intent.getStringExtra("selected_theme");

		imageItems = app.selectedPhotos;
		// blended image of the following photo, reused as the first image of the next pass
		Bitmap toImage = null;
		// A fresh list, so paths from an earlier run are not encoded again; CreateVideoService
		// reads this same list once isImageComplete is true.
		app.selectedPaths = new ArrayList<>();
		isImageComplete = false;
		imageCount = imageItems.size();
		int i = 0;
		// One pass per pair (i, i + 1), so n photos give n - 1 transitions; with zero or one photo
		// the loop never runs and the run ends at once.
		while (i < imageItems.size() - 1 && isThemeCurrent() && !MyApplication.isPremium) {
			Log.e("XXXXXX", "createImages " + i);
			// Frame file names restart at img00 for every pair, so each pair needs its own
			// directory, keyed by theme name and i.
			File imgsDir = StoragePaths.imageDir(app.theme.toString(),i);
			Bitmap fromImage;
			// Only the first pass builds its starting image here; later passes reuse toImage from
			// the pass before.
			if (i == 0) {
				Bitmap image1 = BitmapUtils.decode(imageItems.get(i).imagePath);
				// A photo that fails to decode or scale skips the whole pair i, and no frames are
				// written for it.
				if (image1 == null) {
					i++;
					continue;
				}
				Bitmap scaled = BitmapUtils.scale(image1, videoWidth, videoHeight);
				if (scaled == null) {
					i++;
					continue;
				}
				// The decoded photo and its scaled copy both feed BitmapUtils.blend, and both are
				// recycled once the result exists.
				fromImage = BitmapUtils.blend(image1, scaled, videoWidth, videoHeight, 1.0f, 0.0f);
				scaled.recycle();
				scaled = null;
				image1.recycle();
				System.gc();
			} else {
				// toImage is rebuilt from photo i when the previous pass left none; for example,
				// if photo 1 fails to decode on pass 0, toImage is still null on pass 1.
				if (toImage == null || toImage.isRecycled()) {
					Bitmap image1 = BitmapUtils.decode(imageItems.get(i).imagePath);
					if (image1 == null) {
						i++;
						continue;
					}
					Bitmap image1Scaled = BitmapUtils.scale(image1, videoWidth, videoHeight);
					if (image1Scaled == null) {
						i++;
						continue;
					}
					toImage = BitmapUtils.blend(image1, image1Scaled, videoWidth, videoHeight, 1.0f, 0.0f);
					image1Scaled.recycle();
					image1Scaled = null;
					image1.recycle();
				}
				fromImage = toImage;
			}
			// Decoding is slow, so the stop conditions are checked again between steps rather than
			// only at the loop head.
			if (!isThemeCurrent() || MyApplication.isPremium) {
				break;
			}
			if (i + 1 < imageItems.size()) {
				Bitmap image2 = BitmapUtils.decode(imageItems.get(i + 1).imagePath);
				// If photo i + 1 fails, the pair is skipped and toImage keeps whatever it held,
				// which the next pass then starts from.
				if (image2 == null) {
					i++;
					continue;
				}
				Bitmap img2Scaled = BitmapUtils.scale(image2, videoWidth, videoHeight);
				if (img2Scaled == null) {
					i++;
					continue;
				}
				if (!isThemeCurrent() || MyApplication.isPremium) {
					break;
				}
				toImage = BitmapUtils.blend(image2, img2Scaled, videoWidth, videoHeight, 1.0f, 0.0f);
				img2Scaled.recycle();
				img2Scaled = null;
				image2.recycle();
				System.gc();
				Transition.prepare();
				// Effects rotate through the theme's list by pair index; with 5 effects, pair 7
				// uses effect 7 % 5 = 2.
				Transition.Effect effect = app.theme.getEffects().get(i % app.theme.getEffects().size());
				int frameIndex = 0;
				frames:
				while ((frameIndex < Transition.frameCount) && isThemeCurrent() && !MyApplication.isPremium) {
					boolean isMask = false;
					// Effects in this list are composed through a per-frame mask; every other
					// effect renders the frame itself through getFrame.
					if (effect == Effect.CIRCLE_IN || effect == Effect.CIRCLE_OUT || effect == Effect.CIRCLE_LEFT_TOP
							|| effect == Effect.CIRCLE_LEFT_BOTTOM || effect == Effect.CIRCLE_RIGHT_TOP || effect == Effect.CIRCLE_RIGHT_BOTTOM
							|| effect == Effect.CROSS_IN || effect == Effect.CROSS_OUT || effect == Effect.DIAMOND_IN
							|| effect == Effect.DIAMOND_OUT || effect == Effect.ECLIPSE_IN || effect == Effect.FOUR_TRIANGLE
							|| effect == Effect.HORIZONTAL_RECT || effect == Effect.HORIZONTAL_COLUMN_DOWNMASK
							|| effect == Effect.LEAF || effect == Effect.OPEN_DOOR || effect == Effect.PIN_WHEEL
							|| effect == Effect.SKEW_LEFT_MEARGE || effect == Effect.SKEW_LEFT_SPLIT
							|| effect == Effect.SKEW_RIGHT_MEARGE || effect == Effect.SKEW_RIGHT_SPLIT
							|| effect == Effect.SQUARE_IN || effect == Effect.SQUARE_OUT
							|| effect == Effect.VERTICAL_RECT || effect == Effect.WIND_MILL) {
						isMask = true;
					}
					Bitmap outItem = null;
					if (!isMask) {
						effect.setImages(fromImage, toImage);
						outItem = effect.getFrame(fromImage, toImage, frameIndex);
					} else {
						// ARGB_8888 keeps an alpha channel, so the areas DST_OUT erases become
						// transparent instead of a solid color.
						Bitmap blendBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						// DST_OUT erases fromImage wherever the mask is opaque, so toImage, drawn
						// underneath, shows through those areas.
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
						Canvas blendCanvas = new Canvas(blendBitmap);
						blendCanvas.drawBitmap(fromImage, 0, 0, null);
						Bitmap mask = effect.getMask(videoWidth, videoHeight, frameIndex);
						blendCanvas.drawBitmap(mask, 0, 0, paint);
						mask = null;
						outItem = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(outItem);
						canvas.drawBitmap(toImage, 0, 0, null);
						canvas.drawBitmap(blendBitmap, 0, 0, new Paint());
					}
					if (!isThemeCurrent() || MyApplication.isPremium) {
						break;
					}
					if (isThemeCurrent()) {
						// One file per frame index, e.g. frameIndex 3 gives img03.jpg. An existing
						// file is replaced.
						File imageFile = new File(imgsDir, String.format(Locale.getDefault(), "img%02d.jpg", frameIndex));
						try {
							if (imageFile.exists()) {
								imageFile.delete();
							}
							FileOutputStream out = new FileOutputStream(imageFile);
							outItem.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (isThemeCurrent() && !MyApplication.isPremium) {
							boolean isRearranged = false;
							do {
								// While app.isArranging is set, this loop spins re-checking it and
								// the frame loop waits; a maxCount other than Integer.MAX_VALUE
								// moves i to that value.
								if (app.isArranging) {
									Log.d("XXXXXX", "isEditModeEnable " + app.isArranging);
									if (app.maxCount != Integer.MAX_VALUE) {
										isRearranged = true;
										i = app.maxCount;
									}
									if (MyApplication.isPremium) {
										isImageComplete = true;
										stopSelf();
										return;
									}
									continue;
								}
								// maxCount goes back to Integer.MAX_VALUE afterwards, so the list
								// is trimmed once per rearrangement; with frameCount 20 and a new
								// i of 2, 120 entries stay.
								if (isRearranged) {
									ArrayList<String> allPaths = new ArrayList<>(app.selectedPaths);
									app.selectedPaths.clear();
									// Keeps the entries of the pairs before i: 30 + frameCount + 10 each.
									int keptCount = (30 + Transition.frameCount + 10) * Math.max(0, i);
									keptCount = Math.min(allPaths.size(), keptCount);

									for (int s = 0; s < keptCount; s++) {
										app.selectedPaths.add(allPaths.get(s));
										Log.e("createVideo", "Image " + app.selectedPaths.size() + allPaths.get(s));
									}
									app.maxCount = Integer.MAX_VALUE;
								}

								if (!isThemeCurrent() || MyApplication.isPremium) {
									break frames;
								}

								// The first frame of each pair is added 31 times in all, holding
								// the starting photo on screen before the transition moves.
								if (frameIndex == 0) {
									for (int s = 0; s < 30; s++) {
										if (isThemeCurrent() && !MyApplication.isPremium) {
											app.selectedPaths.add(imageFile.getAbsolutePath());
											Log.e("createVideo", "Image " + app.selectedPaths.size() + imageFile.getAbsolutePath());
										} else {
											break;
										}
									}
								}
								app.selectedPaths.add(imageFile.getAbsolutePath());
								Log.e("createVideo", "Image " + app.selectedPaths.size() + imageFile.getAbsolutePath());
								// The last frame is held too: 10 extra entries for inner pairs and
								// frameCount extra for the final pair. With frameCount 20, an
								// inner pair adds 31 + 19 + 10 = 60 entries, the per-pair count
								// used when trimming.
								if (frameIndex == Transition.frameCount - 1) {
									if (i == imageItems.size() - 2) {
										Log.e("createVideo", "MAXXXX " + app.selectedPaths.size());
										for (int r = 0; r < Transition.frameCount && isThemeCurrent() && !MyApplication.isPremium; r++) {
											app.selectedPaths.add(imageFile.getAbsolutePath());
										}
									} else {
										for (int r = 0; r < 10 && isThemeCurrent() && !MyApplication.isPremium; r++) {
											app.selectedPaths.add(imageFile.getAbsolutePath());
										}
									}
								}
								// Entry count divided by the pair count (imageCount - 1); for
								// example, 120 entries with 3 photos gives 60.
								int progress = (int) ((app.selectedPaths.size() * 100.0f) / ((imageCount - 1) * 100));
								// Posted to the main looper because this method runs on the worker
								// thread.
								Handler handler = new Handler(Looper.getMainLooper());
								Runnable runnable = new ImageProgressRunnable(this, progress);
								handler.post(runnable);
								// One pass of the do-while is enough once arranging has ended, and
								// the break returns to the frame loop.
								break;
							} while (true);
						} else {
							break;
						}
					}
					frameIndex++;
				}
				i++;
			} else {
				i++;
			}
		}
		b_2.a(this).a();
		isImageComplete = true;
		Log.e("createVideo", "isImageComplate = true " + app.selectedPaths.size());
		stopSelf();
		isThemeCurrent();
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started with intents.
		return null;
	}


}
