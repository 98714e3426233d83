/*
 * Home screen that routes to the app's features. If CreateVideoService or CreateImageService is
 * running, it forwards straight to ExportVideoActivity and finishes. Otherwise onClick handles the
 * buttons: the photo pickers return through onActivityResult, where 101 leads to
 * ArrangePhotoActivity and 102 to an external photo editor. Other buttons open the saved-video
 * list, sharing, the privacy page and the consent form. A "rate" flag in SharedPreferences
 * controls the back button: until a rating callback stores it, back opens the rating dialog. One
 * callback also requests in-app review, which handleReviewInfo then launches.
 */
package com.valrerex.videomaker.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import c.f.b.d.a.f.d_2;
import c.f.b.d.a.f.f_2;
import c.f.b.d.a.i.e_2;
import c.f.b.d.a.i.n;
import c.f.b.d.a.i.r;
import app.ui.callbacks.LoaderDialog;
import app.ui.callbacks.ReviewResultListener;
import app.ui.callbacks.ToastCompleteListener;
import app.ads.AdManager;
import app.ads.ConsentFormCallback;
import app.ads.ConsentHelper;
import app.core.common.util.AppUtils;
import app.ads.StoragePermissionHelper;
import app.model.ImageData;
import app.slideshow.core.storage.StoragePaths;
import c.h.a.c_2;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.zza;
import com.google.android.play.core.review.zzc;
import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.MyApplication;
import com.valrerex.videomaker.service.CreateImageService;
import com.valrerex.videomaker.service.CreateVideoService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class StartActivity extends BaseActivity implements View.OnClickListener {
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public StoragePermissionHelper permissionHelper;
    /**
     * Taken from MyApplication.instance when the activity object is built; onActivityResult
     * appends picked photos to its selectedPhotos.
     */
    public MyApplication app = MyApplication.instance;
    /**
     * Assigned in the rating dialog's review callback just before the review request, and read by
     * handleReviewInfo to build the result receiver.
     */
    public d_2 reviewManager;
    /**
     * Shown by onBackPressed once the "rate" flag is stored.
     */
    public LoaderDialog loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("XXXXXX" ,"getVideoList " + StoragePaths.moviesDir.getAbsolutePath());

        // This path returns before setContentView, so no layout is inflated and prefs,
        // permissionHelper and loader stay null.
        boolean encoding =  MyApplication.isServiceRunning(this, CreateVideoService.class) ||
                MyApplication.isServiceRunning(this, CreateImageService.class);
        if(encoding) {
            startActivity(new Intent(this, ExportVideoActivity.class));
            // Zero for both animations makes the switch to the export screen happen without a
            // transition.
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        setContentView(R.layout.activity_start);

        permissionHelper = new StoragePermissionHelper(this);
        // Asked up front; the start, studio and editor buttons check again and re-ask instead of
        // going on.
        if(permissionHelper.needsStoragePermission()) {
            permissionHelper.requestStoragePermission();
        }

        findViewById(R.id.iv_start).setOnClickListener(this);
        findViewById(R.id.iv_my_studio).setOnClickListener(this);
        findViewById(R.id.iv_photo_editor).setOnClickListener(this);
        findViewById(R.id.iv_rate).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_privacy).setOnClickListener(this);
        findViewById(R.id.iv_gdpr).setOnClickListener(this);

        Intent intent = getIntent();
        intent.hasExtra("EXTRA_FROM_VIDEO");
        // The "rate" flag read in onBackPressed lives in this file.
        this.prefs = getSharedPreferences("database", MODE_PRIVATE);
        // Both rating callbacks share this one editor; commit() writes synchronously, so the flag
        // is stored before the dialog is dismissed.
        this.prefsEditor = prefs.edit();

        adHelper.loadNativeAdWithListeners(this, "YOUR_AD_UNIT_ID");

        // The consent button is shown only when the consent library reports the user as in the EEA
        // or at an unknown location.
        if (ConsentInformation.getInstance(this).d().isRequestLocationInEeaOrUnknown) {
            findViewById(R.id.iv_gdpr).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_gdpr).setVisibility(View.GONE);
        }
        loader = new LoaderDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by the iv_start picker. Each path is appended to
        // app.selectedPhotos, which is not cleared here, so it adds to any earlier selection.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            ArrayList<String> selected = data.getStringArrayListExtra("extra_result_selection_path");
            Log.e("OnActivityResult ", "select " + selected.size());
            for(String path : selected) {
                ImageData imageData = new ImageData(path);
                app.selectedPhotos.add(imageData);
                imageData.imageCount++;
            }
            startActivity(new Intent(StartActivity.this, ArrangePhotoActivity.class));
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setClassName("com.photovideoteam.photoeditor", "com.valrerex.photoeditor.activities.EditImageActivity");
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("extra_result_selection_path");
            intent.putExtra("is_simple_edit", true);
            intent.putExtra("key_photo", stringArrayListExtra.get(0));
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so back never closes this screen directly. When
        // unrated it opens the rating dialog with show = true; when rated it shows loader, and any
        // exception from show() is dropped.
        boolean rate = this.prefs.getBoolean("rate", false);
        Log.d("XXXXXX", "Rate " + rate);
        if (!rate) {
            showRateDialog(true);
            return;
        }
        try {
            loader.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Each case ends with break or return, so nothing falls through, and unknown ids do
        // nothing.
        switch (view.getId()) {
            case R.id.iv_gdpr: {
                URL privacyUrl;
                try {
                    // On a malformed URL, privacyUrl becomes null and the form is still built with
                    // it.
                    privacyUrl = new URL("https://policy.example/privacy");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    privacyUrl = null;
                }

                // A new form is built on every click and stored in ConsentHelper.consentForm,
                // replacing any earlier one; both personalized and non-personalized options are
                // offered.
                ConsentForm.Builder builder = new ConsentForm.Builder(StartActivity.this, privacyUrl);
                builder.listener = new ConsentFormCallback(this, null);
                builder.personalizedAdsOption = true;
                builder.nonPersonalizedAdsOption = true;
                ConsentForm form = new ConsentForm(builder, null);
                ConsentHelper.consentForm = form;
                // Load the consent form unless a load is running or already done
                ConsentForm.LoadState loadState = form.loadState;
                if (loadState == ConsentForm.LoadState.LOADING) {
                    form.listener.a("Cannot simultaneously load multiple consent forms.");
                    break;
                }
                if (loadState == ConsentForm.LoadState.LOADED) {
                    form.listener.a();
                    break;
                }
                // The state is set to LOADING before the bundled consentform.html asset starts
                // loading into the form's WebView.
                form.loadState = ConsentForm.LoadState.LOADING;
                form.webView.loadUrl("file:///android_asset/consentform.html");
                break;
            }
            case R.id.iv_my_studio:
                // Without storage permission this only re-asks; the studio and the interstitial
                // come on a later click, once permission is granted.
                if (this.permissionHelper.needsStoragePermission()) {
                    this.permissionHelper.requestStoragePermission();
                } else {
                    startActivity(new Intent(StartActivity.this, CreatedVideoActivity.class));
                    AdManager.showInterstitialAd(this, null);
                }
                return;
            case R.id.iv_photo_editor:
                boolean installed = true;
                // The editor app is treated as missing exactly when getPackageInfo throws
                // NameNotFoundException.
                try {
                    getPackageManager().getPackageInfo("com.photovideoteam.photoeditor", 0);
                } catch (PackageManager.NameNotFoundException e3) {
                    installed = false;
                }
                if(installed) {
                    if (this.permissionHelper.needsStoragePermission()) {
                        this.permissionHelper.requestStoragePermission();
                    } else {
                        // Picker for the editor flow; a(102) sets the request code that
                        // onActivityResult matches to forward the first path to the editor.
                        c_2 pictureSelectionModel = new c_2(new c.h.a.a_2(this), c.h.a.b_2.b(), false);
                        pictureSelectionModel.b.c_4 = true;
                        pictureSelectionModel.b.f = false;
                        pictureSelectionModel.b(1);
                        pictureSelectionModel.b.h = 0;
                        pictureSelectionModel.b.e = -1;
                        pictureSelectionModel.a(0.85f);
                        pictureSelectionModel.b.q = new c.h.a.d.a.a_2();
                        pictureSelectionModel.b.x = false;
                        pictureSelectionModel.a(102);

                        AdManager.showInterstitialAd(this, null);
                    }
                }
                else {
                    // Without the editor, a dialog offers its Play Store page; if no app can open
                    // that link, the click does nothing.
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.install_photoeditor_title)
                            .setPositiveButton(R.string.install_photoeditor_cta,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                        new StringBuilder()
                                                                .append("https://play.google.com/store/apps/details?id=")
                                                                .append("com.photovideoteam.photoeditor")
                                                                .toString())));
                                            } catch (ActivityNotFoundException anfe) {

                                            }
                                        }
                                    })
                            .create().show();
                }
                return;
            case R.id.iv_privacy:
                try {
                    // If no app handles the link, the stack trace is printed and nothing else
                    // happens.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policy.example/privacy")));
                    return;
                } catch (ActivityNotFoundException e5) {
                    e5.printStackTrace();
                    return;
                }
            case R.id.iv_rate:
                // Unlike the back path, this passes show = false; the flag is stored the same way
                // once a rating callback fires.
                showRateDialog(false);
                return;
            case R.id.iv_share:
                Intent shareIntent = new Intent("android.intent.action.SEND");
                // The shared text is the app name followed by a store link built from this
                // package's own name.
                shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.app_name) + "Try it Now https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("text/plain");
                // When AppUtils.isIntentAvailable is false, nothing is started and a toast is
                // shown instead.
                if (AppUtils.isIntentAvailable(shareIntent, this)) {
                    startActivity(shareIntent);
                    return;
                } else {
                    Toast.makeText(this, "There is no app available for this task", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.iv_start:
                if (this.permissionHelper.needsStoragePermission()) {
                    this.permissionHelper.requestStoragePermission();
                } else {
                    // Each new project starts non-premium with the selection cleared.
                    // setMusic(null) is the same setter the music screen's Done button uses to
                    // hand over a track.
                    MyApplication.isPremium = false;
                    MyApplication.instance.setMusic(null);

                    // Picker for a new project, configured with b(30) and request code 101;
                    // onActivityResult turns its result into the photo list for
                    // ArrangePhotoActivity.
                    c_2 pictureSelectionModel = new c_2(new c.h.a.a_2(this), c.h.a.b_2.b(), false);
                    pictureSelectionModel.b.c_4 = true;
                    pictureSelectionModel.b.f = true;
                    pictureSelectionModel.b.h = 2;
                    pictureSelectionModel.b(30);
                    pictureSelectionModel.b.e = -1;
                    pictureSelectionModel.a(0.85f);
                    pictureSelectionModel.b.q = new c.h.a.d.a.a_2();
                    pictureSelectionModel.b.x = false;
                    pictureSelectionModel.a(101);
                    AdManager.showInterstitialAd(this, null);
                }
                return;
            default:
                return;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.needsStoragePermission();
    }

    /**
     * Builds the rating dialog with builder.y at 5.0f. Callbacks s and r both store "rate" = true
     * through prefsEditor, so back stops reopening the dialog; r also starts the in-app review
     * request.
     */
    public void showRateDialog(final boolean show) {
        c.e.a.h.a_2 builder = new c.e.a.h.a_2(this);
        builder.y = 5.0f;
        builder.s = new c.e.a.h.a_2.e_2() {
            @Override
            public void a(c.e.a.h dialog, float rating, boolean reviewMade) {
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("rate", true);
                    prefsEditor.commit();
                }
                dialog.dismiss();
            }
        };

        builder.r = new c.e.a.h.a_2.d_2() {
            @Override
            public void a(c.e.a.h dialog, float rating, boolean reviewMade) {
                dialog.dismiss();
                    if (prefsEditor != null) {
                        prefsEditor.putBoolean("rate", true);
                        prefsEditor.commit();
                    }
                Context applicationContext = getApplicationContext();
                // Falls back to the activity only when getApplicationContext() returns null.
                Context context = applicationContext == null ? StartActivity.this : applicationContext;
                reviewManager = new d_2(new c.f.b.d.a.f.h(context));
                c.f.b.d.a.f.h reviewService = reviewManager.a;

                // Request review info from the Play Store, or fail at once when it is unavailable
                c.f.b.d.a.f.h.c_4.c("requestInAppReview (%s)", reviewService.b);
                r reviewRequest;
                // When reviewService.a is null (logged as the Play Store being missing or
                // unofficial), the request is created already failed with error code -1, so
                // handleReviewInfo takes its failure branch. Otherwise completion is passed to
                // reviewService.a along with an f_2 built from it, and its task becomes
                // reviewRequest.
                if (reviewService.a == null) {
                    c.f.b.d.a.f.h.c_4.b("Play Store app is either not installed or not the official version");
                    c.f.b.d.a.f.a_2 error = new c.f.b.d.a.f.a_2(-1);
                    reviewRequest = new r();
                    reviewRequest.a(error);
                } else {
                    n completion = new n<>();
                    reviewService.a.a(new f_2(reviewService, completion, completion), completion);
                    reviewRequest = completion.a;
                }
                // handleReviewInfo relies on reviewManager, which is assigned above before this
                // request starts.
                reviewRequest.a(request -> handleReviewInfo(request));
            }
        };
        builder.v = new c.e.a.h.a_2.a_3() {};
        new c.e.a.h(builder.a, builder).show();
    }

    /**
     * On success it casts the result to zza. If info.m is set, flowTask is a task already
     * completed with null and no screen opens. Otherwise PlayCoreDialogWrapperActivity starts with
     * the confirmation intent, the current system UI visibility and a zzc receiver holding
     * manager.b and completion, and flowTask is completion's task. Either way,
     * ReviewResultListener (on e_2.a) and ToastCompleteListener are attached to flowTask. A failed
     * request is only logged.
     */
    public void handleReviewInfo(r request) {
        if (request.d()) {
            Log.d("XXXXXX", "reviewInfo isSuccessful");
            ReviewInfo reviewInfo = (ReviewInfo) request.b();
            d_2 manager = reviewManager;

            zza info = (zza) reviewInfo;
            r flowTask;
            if (info.m) {
                flowTask = new r();
                flowTask.a((Object) null);
            } else {
                Intent intent = new Intent(this, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", info.l);
                intent.putExtra("window_flags", this.getWindow().getDecorView().getWindowSystemUiVisibility());

                n completion = new n<>();
                intent.putExtra("result_receiver", new zzc(manager.b, completion));
                this.startActivity(intent);
                flowTask = completion.a;
            }

            ReviewResultListener reviewResultListener = new ReviewResultListener(this);
            flowTask.a(e_2.a, reviewResultListener);
            flowTask.a(new ToastCompleteListener(this));
        } else {
            Log.d("XXXXXX", "reviewInfo FAILED");
        }
    }
}
