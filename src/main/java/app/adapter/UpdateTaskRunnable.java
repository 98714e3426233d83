/*
 * When run, asks the activity of the theme task's adapter to load the theme music.
 */
package app.adapter;

public class UpdateTaskRunnable implements Runnable {

    public final TransitionAdapter.ApplyThemeTask host;

    public UpdateTaskRunnable(TransitionAdapter.ApplyThemeTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.adapter.activity.loadThemeMusic();
    }
    
}
