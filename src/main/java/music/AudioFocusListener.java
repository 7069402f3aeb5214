/*
 * Pauses the player when audio focus is lost, either briefly or for good, but only while its media
 * player is playing; all other focus changes are ignored.
 */
package music;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
	public final MusicPlayer player;

	public AudioFocusListener( MusicPlayer player)
	{
		this.player = player;
	}


	@Override
	public final void onAudioFocusChange( int state)
	{
		if ((state == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
		    || state == AudioManager.AUDIOFOCUS_LOSS)
		    && player.mediaPlayer.isPlaying() )
		{
			player.pause();
		}
	}

}
