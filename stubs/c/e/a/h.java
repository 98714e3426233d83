// Stand-in for the rating dialog library: a dialog with a RatingBar and a submit button. A rating
// at or above the builder's threshold y goes to r, a lower one to s.
package c.e.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class h extends Dialog {
    public final a_2 a;
    public final RatingBar b;

    public h(Context context, final a_2 builder) {
        super(context);
        this.a = builder;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView title = new TextView(context);
        title.setText("How would you rate this app?");
        b = new RatingBar(context);
        b.setNumStars(5);
        b.setStepSize(1f);
        Button submit = new Button(context);
        submit.setText("Submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(b.getRating());
            }
        });
        layout.addView(title);
        layout.addView(b, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(submit);
        setContentView(layout);
    }

    /** No stars chosen: nothing happens. */
    private void submit(float rating) {
        if (rating <= 0) {
            return;
        }
        if (rating >= a.y) {
            if (a.r != null) {
                a.r.a(this, rating, false);
            }
        } else if (a.s != null) {
            a.s.a(this, rating, false);
        }
    }

    public static class a_2 {
        public final Context a;
        /** Threshold: ratings at or above it go to r. */
        public float y = 1f;
        public d_2 r;
        public e_2 s;
        public a_3 v;

        public a_2(Context context) {
            this.a = context;
        }

        /** Rating at or above the threshold. */
        public interface d_2 {
            void a(h dialog, float rating, boolean thresholdCleared);
        }

        /** Rating below the threshold. */
        public interface e_2 {
            void a(h dialog, float rating, boolean thresholdCleared);
        }

        /** Further listener the builder holds; the dialog calls nothing on it. */
        public interface a_3 {
        }
    }
}
