/*
 * Checks the home screen's side features under Robolectric: rating, the exit flow, sharing, the
 * privacy page, consent, the photo-editor handoff and ads. Results are observed only through
 * shadows: dialogs, toasts, started intents, log lines and a preferences file. Static flags on
 * SplashScreen, MyApplication and InterstitialAdManager carry state between the splash, the home
 * screen and the ad code, so setup clears them before every test. Most tests build a fresh home
 * screen and then drive its buttons.
 */
package com.valrerex.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.ads.AdManager;
import app.ads.ConsentHelper;
import app.ads.InterstitialAdManager;
import app.ui.callbacks.LoaderDialog;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.SplashScreen;
import com.valrerex.videomaker.activity.StartActivity;
import com.valrerex.videomaker.activity.VideoMakerActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The application context. The rate flag lives in its "database" preferences, and the package
     * manager shadow used to install packages is reached through it.
     */
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // These statics are cleared so that consent visibility, ad loading and any interstitial
        // left by an earlier test cannot change this test's path.
        SplashScreen.fromPlayStore = false;
        MyApplication.nativeAdsEnabled = false;
        InterstitialAdManager.loadedInterstitial = InterstitialAdManager.pendingInterstitial = null;
        // Write storage permission is granted up front, so no flow stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    StartActivity home() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String part) {
        // Searches every captured log message for the fragment. Ad and review outcomes are seen
        // only through the log.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(part));
    }

    static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first search that returns the first view of the class, starting with v itself. It
        // returns null when nothing matches.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    /** Rates in the rating dialog that is showing. */
    static c.e.a.h rate(float stars) {
        // Takes the latest dialog as c.e.a.h and requires it to be showing. It sets the stars on
        // its field b, clicks the first Button found under its decor view, and idles the looper so
        // the click's posted work runs.
        c.e.a.h d = (c.e.a.h) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.b.setRating(stars);
        find(d.getWindow().getDecorView(), Button.class).performClick();
        idle();
        return d;
    }

    boolean rated() {
        // Mode 0 is MODE_PRIVATE. The flag defaults to false when it has never been stored.
        return ctx.getSharedPreferences("database", 0).getBoolean("rate", false);
    }

    @Test
    public void rateFiveStoresRateAndAsksReviewWhichFindsNoStore() {
        StartActivity a = home();
        a.findViewById(R.id.iv_rate).performClick();
        c.e.a.h d = rate(5);
        assertFalse(d.isShowing());
        assertTrue(rated());
        // Five stars start the in-app review request. The test device has no store app, so the
        // request fails, which is seen in the log, and no activity starts.
        assertTrue(logged("Play Store app is either not installed"));
        assertTrue(logged("reviewInfo FAILED"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void lowerRatingStoresRateAndCloses() {
        home().findViewById(R.id.iv_rate).performClick();
        assertFalse(rate(3).isShowing());
        assertTrue(rated());
        // Three stars save the flag and close the dialog without requesting a review.
        assertFalse(logged("requestInAppReview"));
    }

    @Test
    public void backAsksForRatingThenClosesTheApp() {
        StartActivity a = home();
        // The first back shows the rating dialog. After rating, the second back shows a
        // LoaderDialog. The activity finishes only once LoaderDialog.EXIT_DELAY ms of looper time
        // have passed.
        a.onBackPressed();
        rate(2);
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoaderDialog);
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(LoaderDialog.EXIT_DELAY, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareSendsTextOrSaysNoApp() throws Exception {
        StartActivity a = home();
        a.findViewById(R.id.iv_share).performClick();
        // With no activity for ACTION_SEND text/plain the tap shows a toast and starts nothing.
        // After such an activity is registered, the tap sends the app name joined to the store
        // link with no space between them.
        assertEquals("There is no app available for this task", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        ComponentName sharer = new ComponentName("org.example.chat", "org.example.chat.Share");
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        pm.addActivityIfNotPresent(sharer);
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataType("text/plain");
        pm.addIntentFilterForActivity(sharer, f);
        a.findViewById(R.id.iv_share).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Photo Video MakerTry it Now https://play.google.com/store/apps/details?id="
                + ctx.getPackageName(), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyOpensThePolicyPage() {
        StartActivity a = home();
        a.findViewById(R.id.iv_privacy).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://policy.example/privacy", i.getDataString());
    }

    @Test
    public void consentFormKeepsNonPersonalisedForLaterRequests() {
        // The consent icon is shown only when the app counts as installed from the store, so the
        // flag is set before the home screen is built.
        SplashScreen.fromPlayStore = true;
        StartActivity a = home();
        View gdpr = a.findViewById(R.id.iv_gdpr);
        assertEquals(View.VISIBLE, gdpr.getVisibility());
        gdpr.performClick();
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // Declining in the consent form stores NON_PERSONALIZED. The next interstitial load,
        // triggered by the studio button, must log a request that carries npa=1.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.a(a).a());
        a.findViewById(R.id.iv_my_studio).performClick();
        assertTrue(logged("load interstitial YOUR_INTERSTITIAL_AD_UNIT_ID AdRequest AdMobAdapter=Bundle[{npa=1}]"));
    }

    @Test
    public void photoEditorAbsentOffersItsStorePage() {
        StartActivity a = home();
        a.findViewById(R.id.iv_photo_editor).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the install_photoeditor_title string. Its positive button opens
        // the editor's store page.
        assertEquals(a.getString(R.string.install_photoeditor_title), shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.photovideoteam.photoeditor",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void photoEditorPresentPicksOnePhotoAndOpensIt() {
        PackageInfo editor = new PackageInfo();
        editor.packageName = "com.photovideoteam.photoeditor";
        shadowOf(ctx.getPackageManager()).installPackage(editor);
        StartActivity a = home();
        a.findViewById(R.id.iv_photo_editor).performClick();
        // With the editor installed, the button first asks for a photo with request code 102. A
        // result holding one path opens the editor's edit screen with that path under key_photo
        // and is_simple_edit set to true.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(102, pick.requestCode);
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/DCIM/one.jpg");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_selection_path", paths));
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals("com.valrerex.photoeditor.activities.EditImageActivity", edit.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/one.jpg", edit.getStringExtra("key_photo"));
        assertTrue(edit.getBooleanExtra("is_simple_edit", false));
    }

    @Test
    public void adsFromTheStoreNeverFillAndFlowsGoOn() {
        // Installer packages decide fromPlayStore. Test ads never fill, so after 3500 ms of looper
        // time the splash must log the failed interstitial, finish, and open the home screen.
        ctx.getPackageManager().setInstallerPackageName(ctx.getPackageName(), "com.android.vending");
        MyApplication.nativeAdsEnabled = true;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(SplashScreen.fromPlayStore);
        ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(logged("interstitial YOUR_AD_UNIT_ID failed: no fill"));
        assertTrue(splash.isFinishing());
        assertEquals(StartActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        StartActivity a = home();
        idle();
        assertTrue(logged("native YOUR_AD_UNIT_ID failed: no fill"));
        // When a native ad fails, the home ad holder stays empty and the editor's template view is
        // hidden.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_admob_holder)).getChildCount());
        VideoMakerActivity editor = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        idle();
        assertTrue(logged("native ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX failed: no fill"));
        assertEquals(View.GONE, editor.findViewById(R.id.my_template).getVisibility());
        AtomicBoolean goneOn = new AtomicBoolean();
        // With no interstitial loaded, showInterstitialAd runs the continuation at once, so the
        // user's flow goes on without an ad.
        AdManager.showInterstitialAd(a, () -> goneOn.set(true));
        assertTrue(goneOn.get());
        assertNull(InterstitialAdManager.loadedInterstitial);
    }

    @Test
    public void consentHelperAddsNpaOnlyForNonPersonalised() {
        // Every consent status is stored in turn and both request builders are checked. The
        // AdMobAdapter bundle, read from the request's map a, must exist only for NON_PERSONALIZED
        // and then hold npa "1".
        for (ConsentStatus s : ConsentStatus.values()) {
            ConsentInformation.a(ctx).a(s, "test");
            for (c.f.b.b.a.f_2 r : new c.f.b.b.a.f_2[] {
                    ConsentHelper.createAdRequest(ctx), ConsentHelper.createConsentAdRequest(ctx)}) {
                Bundle npa = r.a.get(AdMobAdapter.class);
                assertEquals(s.toString(), s == ConsentStatus.NON_PERSONALIZED, npa != null);
                if (npa != null) assertEquals("1", npa.getString("npa"));
            }
        }
    }

    @Test
    public void storedRateFlagSkipsTheDialogOnBack() {
        // commit() writes the flag before the home screen reads it. Back then skips the rating
        // dialog and goes to the exit LoaderDialog, while the rate button still opens the rating
        // dialog.
        ctx.getSharedPreferences("database", 0).edit().putBoolean("rate", true).commit();
        StartActivity a = home();
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoaderDialog);
        a.findViewById(R.id.iv_rate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof c.e.a.h);
    }

    @Test
    public void splashCountsOnlyStoreInstallersAsFromPlayStore() {
        // Each case pairs an installer package with the expected flag. No installer and an unknown
        // installer give false; the two store installers give true.
        String[][] cases = {{null, "false"}, {"com.android.vending", "true"},
                {"com.google.android.feedback", "true"}, {"org.example.sideloader", "false"}};
        for (String[] c : cases) {
            ctx.getPackageManager().setInstallerPackageName(ctx.getPackageName(), c[0]);
            Robolectric.buildActivity(SplashScreen.class).setup();
            // String.valueOf turns a null installer into "null" for the assertion message.
            assertEquals(String.valueOf(c[0]), Boolean.parseBoolean(c[1]), SplashScreen.fromPlayStore);
        }
    }
}
