package app.ui.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrerex.music.photovideo.videomaker.R;

/**
 * The exit step on home once the app is rated: a short "closing" dialog, after which the app's
 * screens are finished.
 */
public class LoaderDialog extends Dialog {
    /** How long the dialog shows before the app closes, in ms. */
    public static final int EXIT_DELAY = 1000;

    public final Activity activity;

    public LoaderDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(R.string.home_closing);
        layout.addView(text);
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
                activity.finishAffinity();
            }
        }, EXIT_DELAY);
    }
}
