/*
 * Scans the media store off the main thread into Song objects, then refills the MusicPlayer's
 * existing playlist list in place. After the swap it checks the player's saved song index against
 * the new size. When the index no longer fits, it resets the index and the seek position in memory
 * and in the player's prefs.
 */
package loader;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

import music.MusicPlayer;
import music.Song;

/**
 * Reads the device's songs from the media store and puts them in the player's playlist. The list
 * is built in the background and swapped in on the main thread, where the playlist is read; a
 * cancelled scan changes nothing.
 */
public final class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<Song>> {
    public final MusicPlayer player;

    public LoadSongsTask(MusicPlayer player) {
        this.player = player;
    }

    @Override
    protected ArrayList<Song> doInBackground(Void... params) {
        ArrayList<Song> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID};
        // Asks only for rows flagged as music, sorted by title; the projection's order fixes the
        // column indexes 0 to 3 read below.
        Cursor cursor = player.context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // With no cursor the empty list is returned, so the playlist ends up empty and the index
        // is reset.
        if (cursor == null) return songs;
        try {
            // Cancellation is checked before each row, so a cancelled scan stops early; the
            // finally closes the cursor either way.
            while (cursor.moveToNext() && !isCancelled()) {
                Song song = new Song();
                // The song's uri is the external audio content uri with the row's _ID appended.
                song.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(0));
                song.title = cursor.getString(1);
                song.artist = cursor.getString(2);
                song.albumId = cursor.getLong(3);
                songs.add(song);
            }
        } finally {
            cursor.close();
        }
        return songs;
    }

    /** The saved index is kept inside the list: past its end, playing starts again at the top. */
    @Override
    protected void onPostExecute(ArrayList<Song> songs) {
        player.playlist.clear();
        player.playlist.addAll(songs);
        // Example: a saved index of 12 with 10 songs resets index and seek to 0; an empty list
        // always resets, since any index is at least 0.
        if (player.songIndex >= songs.size()) {
            player.songIndex = 0;
            player.seekPosition = 0L;
            player.prefs.setSongIndex(0);
            player.prefs.setSeekTimer(0L);
        }
    }
}
