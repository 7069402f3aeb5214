package music;

import android.graphics.Bitmap;

/**
 * Callback for MusicPlayer songs changed or paused
 **/
public interface PlayerListener {
    /**
     * albumArt is null when no artwork could be loaded.
     */
    void onTrackChanged(String  title, String  artist, Bitmap albumArt, boolean isPlaying);
    void onPauseStateChanged(boolean isPlaying);
    void onProgressChanged(int progress, boolean isPlaying);
}
