/*
 * Runnable for the player's progress reporting, with two modes. Mode 0 passes the player's stored
 * progress and playing state to every non-null listener. Any other mode recomputes progress and
 * reposts itself every second.
 */
package music;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;

public final class ProgressTask implements Runnable
{
public final int mode;
public final MusicPlayer player;

    public ProgressTask( MusicPlayer player, int mode)
    {
    	this.mode = mode;
    	this.player = player;
    }


	@Override
	public final void run()
	{
		switch ( mode)
		{
		case 0:
			Log.d ( "Music", "trackUpdateListenerList:" + player.trackUpdateListenerList.size() );
            for (PlayerListener listener : (ArrayList<PlayerListener>) player.trackUpdateListenerList) {
                if (listener != null) {
                	MediaPlayer mediaPlayer = player.mediaPlayer;
                	if (mediaPlayer != null) {
                		listener.onProgressChanged ( player.progress, mediaPlayer.isPlaying() );
                	}
                }
            }
			break;
			
		default:
			player.updateProgress();
	        // Reposting keeps the loop going until pause removes this task from the handler.
	        player.handler.postDelayed(this, 1000L);
		}
	}
	
}
