package app.ui.callbacks;

import app.adapter.MusicAdapter;

/**
 * The online list's row listener; MusicItemClickListener reaches the activity through host.
 */
public class MusicClickHandler implements MusicAdapter.OnMusicItemClickListener {

    public final MusicListLoadListener host;

    public MusicClickHandler(MusicListLoadListener host) {
        this.host = host;
    }
}
