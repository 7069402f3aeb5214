/*
 * Drives the shared music player through the views of the Launcher's themes, on songs stored in a
 * fake media provider whose tracks Robolectric's media player knows the lengths of. Each test
 * inserts songs, may grant the audio permission, starts the Launcher on a theme, finds a widget on
 * the home screen and taps its areas. The player is reached through AppServices, and its playlist,
 * song index, media player and listener list are checked after each tap. Because scanning runs in
 * the background, the scan task is awaited and the main looper is drained before the playlist is
 * read. Saved seek, song index and repeat or shuffle flags go through the preferences that
 * AppServices exposes.
 */
package music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.musicplayer.CalendarWidget;
import app.musicplayer.DigitalClockWidget;
import app.musicplayer.MusicPlayerView;
import base.BaseWidgetView;
import core.AppServices;
import widget.MusicWidget;

/** The music player and its views, made and driven through the started Launcher, on songs of a fake media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayerTest {

    /** The media store's audio table, in an in-memory database. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Holds only the audio table, with the columns this test inserts and the player queries.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives a database that exists only in memory, so every test starts with
            // no songs.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album_id INTEGER, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The Uri is ignored; every query reads the audio table with the caller's columns,
            // filter and order.
            return db.query("audio", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the caller's Uri, so each song's Uri points at its own
            // row.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Launcher launcher;
    /**
     * Kept in insertion order: index 0 is Charlie, 1 Alpha, 2 Ringtone and 3 Bravo.
     */
    private final List<Uri> uris = new ArrayList<>();

    @Before
    public void songsOnTheDevice() {
        // Registered under the "media" authority, which is the one MediaStore's
        // EXTERNAL_CONTENT_URI names, so the player's queries reach this provider.
        Robolectric.buildContentProvider(FakeMedia.class).create("media");
        // Inserted out of title order, with one sound that is no music.
        song("Charlie", null, 300, 1);
        song("Alpha", "Ann", 100, 1);
        song("Ringtone", "Phone", 5, 0);
        song("Bravo", "Bob", 200, 1);
    }

    private void song(String title, String artist, int seconds, int music) {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("album_id", 7);
        values.put("is_music", music);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Tells Robolectric's MediaPlayer that this Uri lasts the given seconds and is ready after
        // no delay, so Alpha lasts 100 s, Bravo 200 s and Charlie 300 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        uris.add(uri);
    }

    private void grant() {
        // Grants the permission on the application, so permission checks made by the Launcher
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** Starts the Launcher on a theme's home screen. */
    private void start(int theme) {
        // Written before the Launcher is built, because the theme decides which widgets its home
        // screen gets.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.theme.florencialauncher_preferences", Context.MODE_PRIVATE)
                .edit().putInt("pref_key__theme_type", theme).commit();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle(400);
    }

    /** The home screen's widget of that class, drawn. */
    private <T extends BaseWidgetView> T find(Class<T> type) {
        // Returns the first widget of the class and draws it before returning; a missing widget
        // fails the test with the class named.
        for (BaseWidgetView widget : launcher.getWorkspace().getWidgets()) {
            if (type.isInstance(widget)) {
                draw(widget);
                return type.cast(widget);
            }
        }
        throw new AssertionError(type + " not on the home screen");
    }

    private static MusicPlayer player() {
        // The player comes from AppServices rather than from a view, which is why its state
        // outlives a rebuilt grid.
        return AppServices.getInstance().player;
    }

    private static void draw(View view) {
        // The bitmap takes the view's size, so the view must already be laid out;
        // Bitmap.createBitmap rejects a width or height of 0.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the running song scan and hands its result to the main thread. */
    private static void scanned() throws Exception {
        // get() blocks until the background scan ends, and the idle then runs the result it posted
        // to the main thread.
        player().scanTask.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, RectF area) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0));
        // The looper is drained and the view is drawn again, so the player's reply and the view's
        // new fields are in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        draw(view);
    }

    private static String playing() {
        MusicPlayer player = player();
        // Null while paused or stopped, otherwise the title of the song at the player's current
        // index.
        return player.mediaPlayer.isPlaying() ? ((Song) player.playlist.get(player.songIndex)).title : null;
    }

    private static Uri source() {
        return ((Song) player().playlist.get(player().songIndex)).uri;
    }

    private static long savedSeek() {
        // A value of -1 means no seek was saved.
        return AppServices.getInstance().weatherData.getLong(R.string.pref_key__seek_timer, -1);
    }

    /** Theme 1's music card: a tap asks for the permission; once granted the songs load and its buttons play. */
    @Test
    public void musicPlayerViewAsksThenPlaysNextPrevious() throws Exception {
        start(1);
        MusicPlayerView view = find(MusicPlayerView.class);
        tap(view, view.playPauseRect);
        // Tapping play without the permission asks for it with request code 23 and loads nothing.
        assertEquals(23, shadowOf(launcher).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                shadowOf(launcher).getLastRequestedPermission().requestedPermissions);
        assertTrue(player().playlist.isEmpty());

        grant();
        // Robolectric does not answer the request, so the Launcher's callback is called by hand
        // with the grant.
        launcher.onRequestPermissionsResult(23, new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        scanned();
        List<String> titles = new ArrayList<>();
        for (Object song : player().playlist) {
            titles.add(((Song) song).title);
        }
        // Only rows marked as music are loaded, sorted by title, so Ringtone is left out and
        // Charlie, inserted first, comes last.
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), titles);
        assertEquals(uris.get(1), ((Song) player().playlist.get(0)).uri);
        // One song is written with Java serialisation and read back, and its Uri must survive the
        // round trip.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(player().playlist.get(0));
        }
        Song copy = (Song) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(uris.get(1), copy.uri);

        tap(view, view.playPauseRect);
        assertEquals("Alpha", playing());
        assertEquals("Alpha", view.title);
        assertEquals("Ann", view.artist);
        idle(1000);
        // The view learns that the player is playing only through its own update, which is why
        // 1000 ms pass before the check.
        assertTrue(view.playing);
        tap(view, view.nextRect);
        assertEquals("Bravo", playing());
        assertEquals("Bravo", view.title);
        tap(view, view.previousRect);
        // From Bravo, previous goes to Alpha and then wraps round to the end of the list, which is
        // Charlie; Charlie has a null artist, shown as "Unknown".
        tap(view, view.previousRect);
        assertEquals("Charlie", playing());
        assertEquals("Unknown", view.artist);
        assertEquals(uris.get(0), source());

        idle(3000);
        tap(view, view.playPauseRect);
        assertNull(playing());
        assertFalse(view.playing);
        // After 3000 ms of playing, pausing saves the position, and playing again resumes from it
        // within 100 ms.
        assertEquals(3000, savedSeek(), 100);
        tap(view, view.playPauseRect);
        assertEquals(3000, player().mediaPlayer.getCurrentPosition(), 100);

        // Rebuilding the grid makes a new view, which takes the current title from the player.
        launcher.reloadGrid();
        idle(100);
        MusicPlayerView rebuilt = find(MusicPlayerView.class);
        assertNotEquals(view, rebuilt);
        assertEquals("Charlie", rebuilt.title);
        // The player keeps no view that left the window; one that comes back listens again.
        assertEquals(List.of(rebuilt), player().trackUpdateListenerList);
        ViewGroup page = (ViewGroup) rebuilt.getParent();
        page.removeView(rebuilt);
        assertTrue(player().trackUpdateListenerList.isEmpty());
        page.addView(rebuilt);
        assertEquals(List.of(rebuilt), player().trackUpdateListenerList);

        // In edit mode the tap on next is left to the base class, so Charlie keeps playing.
        launcher.getWorkspace().setInEditMode(true);
        tap(rebuilt, rebuilt.nextRect);
        assertEquals("Charlie", playing());
    }

    /** Theme 3's music bar, permission already held: songs load at start, the saved index past the list starts at the top. */
    @Test
    public void musicWidgetPlaysSeeksAndShowsProgress() throws Exception {
        grant();
        // The saved index 7 is past the end of the three-song list, so the player must fall back
        // to index 0.
        AppServices.getInstance().weatherData.getPreferences().edit()
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.pref_key__song_index), 7).apply();
        start(3);
        MusicWidget widget = find(MusicWidget.class);
        scanned();
        assertEquals(0, player().songIndex);

        tap(widget, widget.playRect);
        assertEquals("Alpha", playing());
        assertEquals("Alpha", widget.songTitle);
        idle(10_500);
        // 10.5 s of the 100 s Alpha is 10.5 %, and the progress shows 10.
        assertEquals(10, widget.progress);

        // A tap just past three quarters of the bar.
        RectF bar = widget.progressRect;
        // This area's centre lies at 0.755 of the bar's width, so on the 100 s song the seek lands
        // near 75 s and the saved seek is exactly 75_000.
        tap(widget, new RectF(bar.left, bar.top, bar.left + bar.width() * 1.51f, bar.bottom));
        assertEquals(75_000, player().mediaPlayer.getCurrentPosition(), 1000);
        assertEquals(75_000, savedSeek());
        idle(1000);
        assertEquals(75, widget.progress);

        tap(widget, widget.nextRect);
        assertEquals("Bravo", widget.songTitle);
        // Next starts Bravo from its beginning rather than keeping Alpha's position.
        assertEquals(0, player().mediaPlayer.getCurrentPosition(), 100);
        tap(widget, widget.previousRect);
        assertEquals("Alpha", playing());
        tap(widget, widget.playRect);
        assertNull(playing());
        assertFalse(widget.playing);
    }

    /** Repeat replays the finished song from its start; without it the next one follows; shuffle picks at random. */
    @Test
    public void repeatAndShufflePreferences() throws Exception {
        grant();
        start(3);
        MusicWidget widget = find(MusicWidget.class);
        scanned();
        AppServices.getInstance().weatherData.getPreferences().edit()
                .putBoolean(launcher.getString(R.string.pref_key__is_repeat_on), true).apply();
        tap(widget, widget.playRect);
        // Alpha ends at 100 s; with repeat on it starts over, so after 101 s it is about 1000 ms
        // in.
        idle(101_000);
        assertEquals("Alpha", playing());
        assertEquals(1000, player().mediaPlayer.getCurrentPosition(), 100);

        AppServices.getInstance().weatherData.getPreferences().edit()
                .putBoolean(launcher.getString(R.string.pref_key__is_repeat_on), false).apply();
        // With repeat off, Alpha ends again 99 s later and Bravo follows on its own.
        idle(100_000);
        assertEquals("Bravo", playing());
        assertEquals("Bravo", widget.songTitle);

        AppServices.getInstance().weatherData.getPreferences().edit()
                .putBoolean(launcher.getString(R.string.pref_key__is_shuffle_on), true).apply();
        Set<String> afterBravo = new HashSet<>();
        // Sixty taps on next; every song that follows Bravo is recorded.
        for (int i = 0; i < 60; i++) {
            String before = playing();
            tap(widget, widget.nextRect);
            if (before.equals("Bravo")) afterBravo.add(playing());
        }
        // Without shuffle only Charlie follows Bravo, so any other follower shows that the pick is
        // random.
        assertNotEquals(Set.of("Charlie"), afterBravo);
        assertFalse(afterBravo.isEmpty());
    }

    /** Losing the audio focus for good or for a while pauses; a loss that lets us duck does not. */
    @Test
    public void focusLossPauses() throws Exception {
        grant();
        start(3);
        MusicWidget widget = find(MusicWidget.class);
        scanned();
        // Nothing takes the focus from other apps before a song plays.
        AudioManager audio = (AudioManager) launcher.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // No focus request exists before the first play.
        assertNull(shadowOf(audio).getLastAudioFocusRequest());
        tap(widget, widget.playRect);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A loss that allows ducking keeps the song playing, while a transient or a permanent loss
        // pauses it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals("Alpha", playing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertNull(playing());
        assertFalse(widget.playing);
        tap(widget, widget.playRect);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(playing());
        // A rebuilt grid: its bar alone listens, and the player keeps its one focus listener.
        launcher.reloadGrid();
        idle(100);
        // Only the new grid's bar is in the listener list, and the last focus request still
        // carries the listener taken before the rebuild.
        assertEquals(List.of(find(MusicWidget.class)), player().trackUpdateListenerList);
        assertSame(focus, shadowOf(audio).getLastAudioFocusRequest().listener);
    }

    /** Theme 1's clock and calendar fill themselves after attaching and open the clock and calendar apps. */
    @Test
    public void clockAndCalendarOfTheMusicSet() {
        start(1);
        DigitalClockWidget clock = find(DigitalClockWidget.class);
        CalendarWidget calendar = find(CalendarWidget.class);
        // Both texts must already be filled after attaching, with no tap or broadcast.
        assertNotEquals("", clock.minuteText);
        assertNotEquals("", calendar.dayName);
        tap(clock, clock.timeBounds);
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
        tap(calendar, calendar.dateBounds);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        // The calendar is recognised by the category on the started Intent's selector.
        assertTrue(opened.getSelector().hasCategory(Intent.CATEGORY_APP_CALENDAR));
        // In edit mode a tap on the greeting starts nothing.
        launcher.getWorkspace().setInEditMode(true);
        tap(clock, clock.greetingBounds);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
