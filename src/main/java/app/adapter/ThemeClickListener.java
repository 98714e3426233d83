/*
 * Applies the tapped transition as the application's theme, but only when it differs from the
 * current one. It saves the theme's string form in the "theme" preferences under "current_theme"
 * and stops CreateImageService. It then runs a new ApplyThemeTask with that string. Tapping the
 * current theme does nothing.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.valrerex.videomaker.MyApplication;
import com.valrerex.videomaker.service.CreateImageService;

public class ThemeClickListener implements View.OnClickListener {

    public final TransitionAdapter adapter;
    public final int position;

    public ThemeClickListener(TransitionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Object transitionType = adapter.transitions.get(position);
        // Compares references with != rather than equals, so two distinct objects that are equal
        // still count as a change.
        if (transitionType != adapter.app.theme) {
            MyApplication.isPremium = true;
            adapter.app.theme = adapter.transitions.get(position);

            SharedPreferences.Editor editor = adapter.app.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
            editor.putString("current_theme", adapter.app.theme.toString());
            // commit writes synchronously, so the saved theme is stored before the service is
            // stopped and the task starts.
            editor.commit();

            Intent i = new Intent(adapter.app, CreateImageService.class);

            adapter.activity.stopService(i);

            adapter.new ApplyThemeTask(adapter.app.theme.toString()).execute();
        }
    }

}
