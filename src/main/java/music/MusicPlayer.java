/*
 * Drives one MediaPlayer over a playlist of Song entries and keeps the current index and seek
 * position in the preference store, so playback can resume where it stopped. Adding the first
 * listener runs initPlayer, which sets up prefs, the audio manager and the MediaPlayer and starts
 * a song scan when the media permission is held; the play, skip and seek methods depend on that
 * having run. Playing a song goes through playSong, then prepareSong, then start, then a
 * one-second progress task that pushes percentages to listeners; pause stops that task and gives
 * up audio focus. The WithPermission wrappers gate user actions on edit mode and on the media-read
 * permission.
 */
package music;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Size;
import android.widget.Toast;

import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import graphics.TintMode;

import loader.LoadSongsTask;

import androidx.core.content.ContextCompat;

import core.AppServices;
import util.Permissions;
import core.WeatherData;
import core.WidgetUtils;

import androidx.core.app.ActivityCompat;

public final class MusicPlayer implements MediaPlayer.OnCompletionListener
{
public static MusicPlayer instance = null;
public AsyncTask scanTask;
/**
 * Playback offset in milliseconds, reset to 0 when a song starts fresh; prepareSong seeks using
 * the saved seek timer, not this field.
 */
public long seekPosition = 0L;
public WeatherData prefs;
/**
 * Position of the current song in playlist; prepareSong and pause save it to prefs.
 */
public int songIndex = 0;
public final Context context;
/**
 * Raw list whose entries are cast to Song wherever they are read.
 */
public final ArrayList playlist = new ArrayList<>();
public MediaPlayer mediaPlayer;
/**
 * Created by addListener; pause and prepareSong iterate it without a null check, so a listener
 * must be added before either one runs.
 */
public ArrayList trackUpdateListenerList;
/**
 * The no-argument Handler binds to the looper of the thread that constructs the player, so
 * progress ticks run on that thread.
 */
public final Handler handler = new Handler();
public Bitmap albumArt;
public String title = "Unknown", artist = "Unknown";
public int progress = 0;
public AudioManager audioManager;
/**
 * Mode 1 task that reposts itself every second once posted; playSong posts it and pause removes
 * it.
 */
public final ProgressTask progressTask = new ProgressTask( this, 1);
public AudioFocusListener focusListener;

public MusicPlayer(Context context) {
    this.context = context;
}

/**
 * Runs initPlayer when the list is first created or has been emptied through removeListener, so
 * attaching again after every listener has left reloads the saved state and rescans the songs.
 */
public final void addListener( PlayerListener listener) {
    if (trackUpdateListenerList == null) {
        trackUpdateListenerList = new ArrayList();
        initPlayer();
    } else if (trackUpdateListenerList.size() == 0) {
        initPlayer();
    }

    trackUpdateListenerList.add(listener);
}

/** Takes a listener off the list; whether it was on it. */
public final boolean removeListener( PlayerListener listener) {
    return trackUpdateListenerList != null && trackUpdateListenerList.remove(listener);
}

/**
 * Restores the saved index and seek position; focus is requested again only while a song plays,
 * with the one focus listener. Songs load only when the check
 * result equals PERMISSION_GRANTED: READ_MEDIA_AUDIO from API 33, READ_EXTERNAL_STORAGE before.
 */
public final void initPlayer() {
    prefs = AppServices.getInstance().weatherData;
    if (focusListener == null) focusListener = new AudioFocusListener(this);
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }
    songIndex = prefs.getInt(R.string.pref_key__song_index, 0);
    seekPosition = prefs.getLong(R.string.pref_key__seek_timer, 0L);
    // An existing player is kept, so running init again does not stop a song that is already
    // playing.
    if (mediaPlayer == null){
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }
    if (Build.VERSION.SDK_INT >= 33) {
        if (ContextCompat.checkSelfPermission(context
                , Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            loadSongs();
        }
    } else {
        if (ContextCompat.checkSelfPermission(context
                , Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadSongs();
        }
    }
}

/**
 * Does nothing in edit mode; without the media-read permission it only requests it with code 23
 * and plays nothing, so the user must act again after granting it.
 */
public final void nextWithPermission() {
    if ( !Launcher.launcher.getWorkspace().getInEditMode()) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(context
                    , Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Launcher.launcher
                        , new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 23);
            } else
            	playNext();
        } else {
            if (ContextCompat.checkSelfPermission(context
                    , Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Launcher.launcher
                        , Permissions.storagePermissions, 23);
            } else
            	playNext();
        }
    }
}

/**
 * Same gating as nextWithPermission, but steps back to the previous song.
 */
public final void previousWithPermission() {
    if ( !Launcher.launcher.getWorkspace().getInEditMode()) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(context
                    , Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Launcher.launcher
                        , new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 23);
            } else {
            	playPrevious();
            }
        } else {
            if (ContextCompat.checkSelfPermission(context
                    , Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Launcher.launcher
                        , Permissions.storagePermissions, 23);
            } else
                playPrevious();
        }
    }
}

/**
 * Same gating as nextWithPermission, but toggles between play and pause.
 */
public final void togglePlaybackWithPermission() {
    if ( !Launcher.launcher.getWorkspace().getInEditMode()) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(context
                    , Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Launcher.launcher
                        , new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 23);
            } else
                togglePlayback();
        } else {
            if (ContextCompat.checkSelfPermission(context
                    , Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Launcher.launcher
                        , Permissions.storagePermissions, 23);
            } else
                togglePlayback();
        }
    }
}

/**
 * Starts a new scan if there is none yet or the last one finished, and replaces a running scan
 * after cancelling it without interruption; a task that is still PENDING is left alone, so no
 * second scan is queued.
 */
public final void loadSongs() {
	if ( scanTask == null || scanTask.getStatus() == AsyncTask.Status.FINISHED) {
        scanTask = new LoadSongsTask( this).execute();
	} else if ( scanTask.getStatus() == AsyncTask.Status.RUNNING) {
		scanTask.cancel( false);
		scanTask = new LoadSongsTask( this).execute();
	}
}

@Override
public final void onCompletion( MediaPlayer mp) {
	// With repeat on, the same index restarts from zero. The saved seek timer is cleared first
	// because prepareSong seeks to the saved value.
	if ( prefs.getBoolean( R.string.pref_key__is_repeat_on, false)) {
		if ( playlist.size() > 0 && songIndex < playlist.size()) {
			this.seekPosition = 0L;
			prefs.setSeekTimer( seekPosition);
			prefs.setSongIndex( songIndex);
			playSong((Song) playlist.get(songIndex));
		}
	} else {
		// Without repeat, playback advances through the permission-checked path, which also
		// honours shuffle.
		nextWithPermission();
	}
}

public final void togglePlayback() {
    // An empty playlist takes the else branch: any sound stops, index and seek are reset to 0 in
    // memory and in prefs, and initPlayer runs to scan again.
    if (playlist != null && playlist.size() > 0){
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pause();pause();
        } else {
            // Resume playback
            if (playlist.size() > 0) {
                // Resumes at the saved index; prepareSong seeks to the timer saved by pause, so
                // the song continues from where it stopped.
                playSong((Song) playlist.get(songIndex));
            } else {
                Toast.makeText(context
                        , context.getResources().getString(R.string.Nosongtoplay), Toast.LENGTH_SHORT).show();
            }
        }
    } else {
        if ( mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        songIndex = 0;
        seekPosition = 0L;
        prefs.setSongIndex( 0);
        prefs.setSeekTimer( seekPosition);
        initPlayer();
    }
}

public final void playNext() {
	seekPosition = 0L;
	// Cleared before playSong so that prepareSong starts the new song at zero.
	prefs.setSeekTimer( 0L);
	if (prefs.getBoolean( R.string.pref_key__is_shuffle_on, false) && playlist.size() > 0) {
		int size = playlist.size();
		TintMode tintMode = WidgetUtils.tintMode;
		// nextInt(size) returns 0 to size-1, so the current song can be picked again.
		int randomIndex = new Random().nextInt( size);
		
		if ( randomIndex <= playlist.size() && randomIndex >= 0) {
			songIndex = randomIndex;
			
			if ( playlist.size() > 0 && songIndex < playlist.size()) {
				playSong( (Song) playlist.get( songIndex));
			}
		}
	} else {
		// Example: with size 3 and index 2, 3 < 3 fails and the wrap branch sets the index to 0.
		// prepareSong saves the index, so the plain step still persists it.
		if ( songIndex + 1 < playlist.size()) {
			songIndex += 1;
			if (playlist.size() > 0 && songIndex >= 0) {
				playSong((Song) playlist.get(songIndex));
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.Nosongtoplaynext), Toast.LENGTH_SHORT).show();
			}
		} else if ( playlist.size() > 0) {
			songIndex = 0;
			prefs.setSongIndex( songIndex);
			playSong((Song) playlist.get(songIndex));
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.Nosongtoplaynext), Toast.LENGTH_SHORT).show();
		}
	}
}

public final void playPrevious() {
	seekPosition = 0L;
	prefs.setSeekTimer( 0L);
	if (prefs.getBoolean( R.string.pref_key__is_shuffle_on, false) && playlist.size() > 0) {
		int size = playlist.size();
		TintMode tintMode = WidgetUtils.tintMode;
		int randomIndex = new Random().nextInt( size);
		
		if ( randomIndex <= playlist.size() && randomIndex >= 0) {
			songIndex = randomIndex;
			
			if ( playlist.size() > 0 && songIndex < playlist.size()) {
				prefs.setSongIndex( songIndex);
				playSong( (Song) playlist.get( songIndex));
			}
		}
	} else {
		// Example: at index 0 the previous song wraps around to the last one, playlist.size() - 1.
		if ( songIndex - 1 >= 0) {
			if ( playlist.size() > 0) {
                --songIndex;
                prefs.setSongIndex( songIndex);
                playSong((Song) playlist.get(songIndex));
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.Nosongtoplay), Toast.LENGTH_SHORT).show();
			}
		} else if ( playlist.size() > 0) {
			songIndex = playlist.size() - 1;
			prefs.setSongIndex( songIndex);
			playSong((Song) playlist.get(songIndex));
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.Noprevioussongtoplay), Toast.LENGTH_SHORT).show();
		}
	}
}

public final void pause()
{
	// Position and index are saved only while playing; removing the progress task and abandoning
	// focus happen in every case.
	if ( mediaPlayer != null && mediaPlayer.isPlaying()) {
		prefs.setSeekTimer( mediaPlayer.getCurrentPosition());
		prefs.setSongIndex( songIndex);
		mediaPlayer.pause();
		for (PlayerListener listener : (ArrayList<PlayerListener>) trackUpdateListenerList) {
            if (listener != null && mediaPlayer != null) {
                // This runs after mediaPlayer.pause(), so listeners normally receive false.
                listener.onPauseStateChanged(mediaPlayer.isPlaying());
            }
        }
	}
	handler.removeCallbacks( progressTask);
	
	// Abandon audio focus
	if ( audioManager != null) {
		audioManager.abandonAudioFocus( focusListener);
	}
}

public final void seekToPercent( int percent) {
	int durationMs = mediaPlayer.getDuration(); // Gets the song duration in milliSeconds
 	// Example: at 50 percent of a 185500 ms song, 185 whole seconds times 0.5 gives 92.5, which is
 	// cast to 92, so playback seeks to 92000 ms and that value is saved. Fractions of a second are
 	// dropped.
 	int targetSeconds = (int) ( (percent / 100.0) * (durationMs / 1000) );
 	mediaPlayer.seekTo( targetSeconds * 1000);
 	prefs.setSeekTimer( targetSeconds * 1000);
}

public final void seekToPercentWithPermission( int percent) {
    if ( !Launcher.launcher.getWorkspace().getInEditMode()) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(context
                    , Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Launcher.launcher
                        , new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 23);
            } else
                seekToPercent(percent);
        } else {
            if (ContextCompat.checkSelfPermission(context.getApplicationContext()
                    , Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Launcher.launcher
                        , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 23);
            } else
                seekToPercent(percent);
        }
    }
}

public final void playSong( Song song) {
	// Nothing plays when audioManager is null or focus is refused. Exceptions from preparing,
	// including IndexOutOfBoundsException on an empty playlist, are printed and swallowed, so
	// callers get no sign of failure.
	try {
		if ( audioManager != null) {
			// Request audio focus for playback
			int result = audioManager.requestAudioFocus( focusListener,
			AudioManager.STREAM_MUSIC,
			// Request permanent focus
			AudioManager.AUDIOFOCUS_GAIN);
		
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			    prepareSong( song);
			    mediaPlayer.start();
			    updateProgress();
				// The first tick comes one second after start; the task then keeps reposting
				// itself.
				handler.postDelayed( progressTask, 1000L);
		    }
		}
	} catch (IllegalArgumentException | IllegalStateException | IOException | IndexOutOfBoundsException e) {
		e.printStackTrace();
	}
}

/**
 * Updates progress variable
 **/
public final void updateProgress() {
 	if ( mediaPlayer == null) return;
 	long currentDuration = mediaPlayer.getCurrentPosition();
 	long totalDuration = mediaPlayer.getDuration();

 	// Calculating percentage
    progress = (int) (((double) (int) (currentDuration / 1000) / (int) (totalDuration / 1000)) * 100);
 	
    // Listener callbacks run on the launcher's UI thread through a mode 0 task.
    Launcher.launcher.runOnUiThread( new ProgressTask(this, 0));
}

/**
 * Metadata and art come from playlist.get(songIndex), not from the song argument, so the index
 * must point at the song that is passed in. A null uri falls back to the first entry at position
 * zero.
 */
public final void prepareSong(Song song) throws IOException {
    Uri uri = song.uri;
    if (uri == null) {
        songIndex = 0;
        seekPosition = 0L;
        uri = ((Song) playlist.get(0)).uri;
    } else {
        seekPosition = prefs.getLong(R.string.pref_key__seek_timer, 0L);
    }
    // reset returns the player to its idle state so setDataSource is accepted whatever state the
    // player was in; prepare blocks until the source is ready.
    mediaPlayer.reset();
    mediaPlayer.setDataSource(context, uri);
    mediaPlayer.prepare();
    mediaPlayer.seekTo((int)seekPosition);
    prefs.setSongIndex( songIndex);
    
    Song s = (Song) playlist.get(songIndex);
    
	try {
		// From API 29 the art is a 192x192 thumbnail of the song uri. Before that it is read from
		// the media-store album-art uri built from albumId. Any failure leaves albumArt null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			albumArt = context.getContentResolver().loadThumbnail(s.uri, new Size(192, 192), null);
		} else {
			Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
			Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, s.albumId);
			// Getting album art from the media store
			try (InputStream art = context.getContentResolver().openInputStream(albumArtUri)) {
				albumArt = BitmapFactory.decodeStream(art);
			}
		}
	} catch (Exception e) {
		albumArt = null;
	}
	
	// Reset here so that a song without a title or artist does not keep the previous song's
	// values.
	title = "Unknown";
	artist = "Unknown";
	
	if ( ((Song) playlist.get(songIndex)).title != null) {
		title = ((Song) playlist.get(songIndex)).title;
	}
	
	if ( ((Song) playlist.get(songIndex)).artist != null) {
		artist = ((Song) playlist.get(songIndex)).artist;
	}
	
    // prepareSong runs before start() in playSong, so isPlaying is normally false here.
    for (PlayerListener listener : (ArrayList<PlayerListener>) trackUpdateListenerList) {
        if (listener != null && mediaPlayer != null) {
            listener.onTrackChanged(title, artist, albumArt, mediaPlayer.isPlaying());
        }
    }
}

}
