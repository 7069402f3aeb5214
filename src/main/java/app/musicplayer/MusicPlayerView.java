/*
 * Draws a music-player card with a circular cover, the title and artist, and previous, play/pause
 * and next controls, and sends taps on those controls to the shared player from AppServices.
 * Unless built as a fake preview, the view registers itself with that player in its constructor.
 * The player then pushes track, pause and progress changes into title, artist, playing and
 * coverBitmap, which onDraw reads. onDraw lays out every rect from the view size each time, so the
 * hit areas that onTouch tests are the ones set by the latest draw. Covers are cropped to a circle
 * by createCircularCover, and leaving or rejoining the window removes or re-adds the view as a
 * player listener.
 */
package app.musicplayer;

import geometry.GeometryUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import app.widget.WidgetFormatUtils;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.R;

import music.PlayerListener;

import callbacks.PlaybackListener;

import core.AppServices;
import core.WidgetConfig;
import core.WidgetUtils;

import base.BaseWidgetView;
import base.WidgetType;

import res.DrawableLoader;

public final class MusicPlayerView extends BaseWidgetView implements PlaybackListener, PlayerListener {

    /**
     * Shown on the card; both start as "Unknown" and are replaced by the player's values in the
     * constructor or by onTrackChanged.
     */
    public String title = "Unknown";
    public String artist = "Unknown";
    /**
     * Chooses the pause icon when true and the play icon when false; all three player callbacks
     * set it.
     */
    public boolean playing;

    /**
     * Tracks window attachment so player callbacks only invalidate while the view is attached.
     */
    public boolean attached;
    /**
     * Position of the last ACTION_DOWN; onTouch hit-tests this point against the control rects,
     * not the release point.
     */
    public float downX;
    public float downY;

    // Paints reused across draws
    public final TextPaint titlePaint;
    public final TextPaint artistPaint;
    public final Paint backgroundPaint;

    public final Typeface tf;

    /**
     * Recomputed in every onDraw; the control rects are also the tap targets in onTouch and stay
     * all zero until the first draw, so no tap can match them before then.
     */
    public final RectF playPauseRect = new RectF();
    public final RectF previousRect = new RectF();
    public final RectF nextRect = new RectF();
    public final RectF coverRect = new RectF();
    public final RectF cardRect = new RectF();
    public final RectF titleRect = new RectF();
    public final RectF artistRect = new RectF();

    /**
     * Index 0 fills the card, 1 colours the title, artist, play/pause circle and side icons, and 2
     * tints the play/pause icon.
     */
    public final String[] colors = new String[]{"#eea99a", "#ffffff", "#000000"};

    // Control icons
    public final Drawable playIcon;
    public final Drawable pauseIcon;
    public final Drawable nextIcon;
    public final Drawable previousIcon;

    // Cover bitmap
    public Bitmap coverBitmap;
    /**
     * Circular fallback built lazily in onDraw, since its size depends on coverRect.
     */
    public Bitmap defaultCover;
    /**
     * True while coverBitmap may still be uncropped; onDraw crops it and then clears the flag.
     */
    public boolean coverNeedsScale = true;
    /** Whether the player dropped this view as a listener when it left the window. */
    public boolean listening;

    @Override
    public final void applyWidgetType() {
        widgetType = WidgetType.MUSIC_PLAYER;
    }

    /**
     * In a fake preview the view neither handles touches nor registers with the player, and it
     * shows "Unknown" texts; the cover is read from the player's albumArt in both cases.
     */
    public MusicPlayerView(Context context, WidgetConfig config, boolean small, boolean fakePreview) {
        super(context, config);
        this.context = context;
        if (!fakePreview) {
            setOnTouchListener(this);
            AppServices services = AppServices.getInstance();
            services.player.addListener(this);
            title = services.player.title;
            artist = services.player.artist;
        } else {
            artist = "Unknown";
            title = "Unknown";
        }

        // Bold variant of the bundled font, shared by the title and artist paints.
        tf = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp6.ttf"), Typeface.BOLD);

        // Initialize paints
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        artistPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Load icons once
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        playIcon = DrawableLoader.getDrawable(res, R.drawable.play, theme);
        pauseIcon = DrawableLoader.getDrawable(res, R.drawable.pause, context.getTheme());
        nextIcon = DrawableLoader.getDrawable(res, R.drawable.next, context.getTheme());
        previousIcon = DrawableLoader.getDrawable(res, R.drawable.previous, context.getTheme());

        // Initialize cover
        coverBitmap = AppServices.getInstance().player.albumArt;
        // The cover is kept uncropped because coverRect is still empty here; the first onDraw
        // crops it.
        coverNeedsScale = true;
    }

    @Override
    public final void onTextChanged(String name) {}

    /**
     * A null cover clears coverBitmap, so onDraw falls back to defaultCover.
     */
    @Override
    public final void onTrackChanged(String title, String artist, Bitmap cover, boolean isPlaying) {
        this.title = title;
        this.artist = artist;
        this.playing = isPlaying;

        // While coverRect is still empty because no draw has run yet, the cover is kept whole
        // and the next draw crops it.
        if (cover != null) {
            // Once a draw has sized coverRect, the cover is cropped right away to that square
            // size.
            int size = (int) coverRect.width();
            coverNeedsScale = coverRect.isEmpty();
            this.coverBitmap = coverNeedsScale ? cover : createCircularCover(cover, size, (int) coverRect.height());
        } else {
            this.coverBitmap = null;
        }

        // Only invalidate if we're attached to window
        if (attached) {
            invalidate();
        }
    }

    /**
     * Only the playing flag changes, so the card is redrawn to swap the play and pause icons.
     */
    @Override
    public final void onPauseStateChanged(boolean isPlaying) {
        playing = isPlaying;
        if (attached) invalidate();
    }

    /**
     * The progress value is not drawn; this callback only refreshes the playing flag.
     */
    @Override
    public final void onProgressChanged(int progress, boolean isPlaying) {
        playing = isPlaying;
        if (attached) invalidate();
    }

    /**
     * Scales the bitmap so its shorter side matches the target, then keeps a centred square of
     * side targetHeight masked to a circle. Returns null when a scaled side
     * rounds to 0 or below.
     */
    public final Bitmap createCircularCover(Bitmap bitmap, int targetWidth, int targetHeight) {
        int scaledWidth, scaledHeight;

        // Portrait bitmaps are fitted by width and others by height, so the scaled bitmap covers
        // the target on both sides; e.g. 300x200 into 100x100 gives scale 2 and a 150x100 bitmap.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            float scale = (float) bitmap.getWidth() / targetWidth;
            scaledWidth = targetWidth;
            scaledHeight = Math.round(bitmap.getHeight() / scale);
        } else {
            float scale = (float) bitmap.getHeight() / targetHeight;
            scaledHeight = targetHeight;
            scaledWidth = Math.round(bitmap.getWidth() / scale);
        }

        // A zero target size, as from an unsized coverRect, makes one scaled side 0 and ends here
        // with null.
        if (scaledWidth <= 0 || scaledHeight <= 0) return null;

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);

        int width = scaled.getWidth();
        int height = scaled.getHeight();

        // Fall back to ARGB_8888 when the config is unknown
        Bitmap.Config config = scaled.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        // The output keeps the full scaled size; when the targets are equal, as coverRect makes
        // them, the circle sits in its top-left square of side targetHeight.
        Bitmap output = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        final int x = scaled.getWidth();
        final int y = scaled.getHeight();

        float pointX = (float) x / 2;
        float pointY = (float) y / 2;
        // Half the target height is both the half-side of the square and the corner radius, so the
        // rounded rect is a full circle.
        float rectSize = (float) targetHeight / 2;

        // Center the square crop along the longer side
        float offsetX = 0;
        float offsetY = 0;

        // With the 150x100 example, offsetX is -(75 - 50) = -25, moving the circle and the bitmap
        // drawn after it 25px left so the middle 100 columns land inside the circle.
        if (scaled.getWidth() > scaled.getHeight()) {
            offsetX = -(pointX - rectSize);
        } else {
            offsetY = -(pointY - rectSize);
        }

        canvas.translate(offsetX, offsetY);
        canvas.drawRoundRect(
                pointX - rectSize,
                pointY - rectSize,
                pointX + rectSize,
                pointY + rectSize,
                rectSize,
                rectSize,
                paint
        );
        // SRC_IN keeps the bitmap's pixels only where the circle was already drawn, which is what
        // masks it; the circle must be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaled, 0, 0, paint);
        return output;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // a live view that left the window listens again when it comes back
        if (listening) AppServices.getInstance().player.addListener(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared before unregistering so late callbacks skip invalidate; the result of
        // removeListener decides whether onAttachedToWindow adds the view back.
        attached = false;
        listening = AppServices.getInstance().player.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bounds is refilled on each draw, so every rect below follows the current view size.
        bounds.set(0, 0, getWidth(), getHeight());

        cardRect.left = GeometryUtil.percentOf(bounds, 10, 100);
        cardRect.top = bounds.top;
        cardRect.right = GeometryUtil.widthProportion(bounds, 80, 100, cardRect.left);
        cardRect.bottom = WidgetFormatUtils.heightProportion(bounds, 80, 100, cardRect.top);

        // Background
        backgroundPaint.setColor(Color.parseColor(colors[0]));
        backgroundPaint.setStyle(Paint.Style.FILL);
        // Corner radii are 15% of the card height horizontally and a height ratio from
        // WidgetFormatUtils vertically.
        canvas.drawRoundRect(cardRect, cardRect.height() * 15.0F / 100.0F, WidgetFormatUtils.heightRatio(cardRect, 15, 100), backgroundPaint);

        // Cover art, rescaled on the first draw
        coverRect.set(
                (int) cardRect.left,
                (int) cardRect.top,
                (int) (cardRect.left + cardRect.height()),
                (int) (cardRect.top + cardRect.height())
        );

        // Once non-null, the default cover is kept even if the view size changes later; it is
        // decoded here because coverRect is first known during a draw.
        if (defaultCover == null) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.music_new);
            defaultCover = createCircularCover(bmp, (int) coverRect.width(), (int) coverRect.height());
        }

        // coverNeedsScale is cleared at the end of the first draw, so only a cover taken before
        // that draw is cropped here. Later covers from onTrackChanged arrive already cropped.
        if (coverNeedsScale && coverBitmap != null) {
            coverBitmap = createCircularCover(coverBitmap, (int) coverRect.width(), (int) coverRect.height());
        }

        // The cover is drawn at its own size from coverRect's corner, so its circle matches
        // coverRect only when it was cropped for that size.
        if (coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, coverRect.left, coverRect.top, backgroundPaint);
        } else {
            canvas.drawBitmap(defaultCover, coverRect.left, coverRect.top, backgroundPaint);
        }

        // Title text
        titlePaint.setColor(Color.parseColor(colors[1]));
        titlePaint.setTypeface(tf);
        // Right alignment puts the end of the text at the x passed to drawText, which is why
        // titleRect.right is used below.
        titlePaint.setTextAlign(Paint.Align.RIGHT);
        titlePaint.setTextSize(cardRect.height() * 18.0F / 100.0F);

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(3);
        backgroundPaint.setColor(Color.RED);

        titleRect.set(
                GeometryUtil.widthProportion(cardRect, 3, 100, coverRect.right),
                GeometryUtil.widthProportion(cardRect, 3, 100, coverRect.top),
                GeometryUtil.subtractFraction(cardRect, 3, 100, cardRect.right),
                WidgetFormatUtils.heightProportion(cardRect, 18, 100, GeometryUtil.widthProportion(cardRect, 3, 100, coverRect.top))
        );

        // Long titles lose their middle to an ellipsis to fit the rect width. The baseline goes at
        // centerY minus half of descent plus ascent; e.g. ascent -20 and descent 5 give centerY +
        // 7.5, centring the glyphs vertically.
        String titleText = TextUtils.ellipsize(title, titlePaint, titleRect.width(), TextUtils.TruncateAt.MIDDLE).toString();
        canvas.drawText(titleText, titleRect.right, titleRect.centerY() - ((titlePaint.descent() + titlePaint.ascent()) / 2), titlePaint);

        // Artist text
        artistPaint.setColor(Color.parseColor(colors[1]));
        artistPaint.setTypeface(tf);
        artistPaint.setTextAlign(Paint.Align.RIGHT);
        artistPaint.setTextSize(cardRect.height() * 15.0F / 100.0F);

        artistRect.set(
                titleRect.left,
                WidgetFormatUtils.heightProportion(cardRect, 7, 100, titleRect.bottom),
                titleRect.right,
                WidgetFormatUtils.heightProportion(cardRect, 22, 100, titleRect.bottom)
        );

        // Same ellipsizing and vertical centring as the title, at a smaller size.
        String textArtist = TextUtils.ellipsize(artist, artistPaint, artistRect.width(), TextUtils.TruncateAt.MIDDLE).toString();
        canvas.drawText(textArtist, artistRect.right, artistRect.centerY() - ((artistPaint.descent() + artistPaint.ascent()) / 2), artistPaint);

        // Play/Pause button
        playPauseRect.set(
                GeometryUtil.subtractFraction(cardRect, 4, 100, DrawHelpers.addHeightPart(cardRect, 2, cardRect.centerX())),
                GeometryUtil.subtractFraction(cardRect, 11, 100, cardRect.bottom),
                GeometryUtil.widthProportion(cardRect, 4, 100, DrawHelpers.addHeightPart(cardRect, 2, cardRect.centerX())),
                GeometryUtil.subtractFraction(cardRect, 3, 100, cardRect.bottom)
        );

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor(colors[1]));
        // A filled circle in colors[1] sits behind the play/pause icon, its diameter equal to the
        // rect height.
        canvas.drawCircle(playPauseRect.centerX(), playPauseRect.centerY(), playPauseRect.height() / 2, backgroundPaint);

        // Each icon is sized to its rect width on both sides and drawn at the origin after
        // translating to the rect corner; save and restore undo the translation before the next
        // button.
        if (playing) {
            if (pauseIcon != null) {
                canvas.save();
                canvas.translate(playPauseRect.left, playPauseRect.top);
                pauseIcon.setBounds(0, 0, (int) playPauseRect.width(), (int) playPauseRect.width());
                pauseIcon.draw(canvas);
                Drawable tinted = pauseIcon.mutate();
                DrawableCompat.setTint(tinted, Color.parseColor(colors[2]));
                tinted.draw(canvas);
                canvas.restore();
            }
        } else if (playIcon != null) {
            canvas.save();
            canvas.translate(playPauseRect.left, playPauseRect.top);
            playIcon.setBounds(0, 0, (int) playPauseRect.width(), (int) playPauseRect.width());
            playIcon.draw(canvas);
            Drawable tinted = playIcon.mutate();
            DrawableCompat.setTint(tinted, Color.parseColor(colors[2]));
            tinted.draw(canvas);
            canvas.restore();
        }

        // Previous button
        previousRect.set(
                GeometryUtil.subtractFraction(cardRect, 12, 100, playPauseRect.left),
                playPauseRect.top,
                GeometryUtil.subtractFraction(cardRect, 4, 100, playPauseRect.left),
                playPauseRect.bottom
        );

        backgroundPaint.setColor(Color.CYAN);
        if (previousIcon != null) {
            canvas.save();
            canvas.translate(previousRect.left, previousRect.top);
            previousIcon.setBounds(0, 0, (int) previousRect.width(), (int) previousRect.width());
            previousIcon.draw(canvas);
            Drawable tinted = previousIcon.mutate();
            DrawableCompat.setTint(tinted, Color.parseColor(colors[1]));
            tinted.draw(canvas);
            canvas.restore();
        }

        // Next button
        nextRect.set(
                GeometryUtil.widthProportion(cardRect, 4, 100, playPauseRect.right),
                playPauseRect.top,
                GeometryUtil.widthProportion(cardRect, 12, 100, playPauseRect.right),
                playPauseRect.bottom
        );

        backgroundPaint.setColor(Color.CYAN);
        if (nextIcon != null) {
            canvas.save();
            canvas.translate(nextRect.left, nextRect.top);
            nextIcon.setBounds(0, 0, (int) nextRect.width(), (int) nextRect.width());
            nextIcon.draw(canvas);
            Drawable tinted = nextIcon.mutate();
            DrawableCompat.setTint(tinted, Color.parseColor(colors[1]));
            tinted.draw(canvas);
            canvas.restore();
        }

        // After the first draw coverRect is sized, so onTrackChanged crops later covers itself.
        coverNeedsScale = false;
        // Drawn last, so whatever drawOverlay paints lies on top of the card.
        drawOverlay(canvas);
    }

    /**
     * Returns false on every path, so the event is not consumed and still reaches the view's own
     * onTouchEvent.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upx = event.getX();
                float upy = event.getY();

                // Only a gesture that WidgetUtils.isTap accepts counts. The buttons are checked in
                // the order play/pause, previous, next, with strict bounds so a point on an edge
                // hits none, and the first match sends its command to the player.
                if (WidgetUtils.isTap(downX, upx, downY, upy, false, false)) {
                    // play/pause
                    if (downX > playPauseRect.left && downX < playPauseRect.right &&
                            downY > playPauseRect.top && downY < playPauseRect.bottom) {
                        AppServices services = AppServices.getInstance();
                        services.player.togglePlaybackWithPermission();
                        return false;
                    }
                    // previous
                    if (downX > previousRect.left && downX < previousRect.right &&
                            downY > previousRect.top && downY < previousRect.bottom) {
                        AppServices services = AppServices.getInstance();
                        services.player.previousWithPermission();
                        return false;
                    }
                    // next
                    if (downX > nextRect.left && downX < nextRect.right &&
                            downY > nextRect.top && downY < nextRect.bottom) {
                        AppServices services = AppServices.getInstance();
                        services.player.nextWithPermission();
                        return false;
                    }
                }
                break;
        }
        return false;
    }
}
