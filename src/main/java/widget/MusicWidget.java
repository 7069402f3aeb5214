/*
 * Draws a music-player widget: a two-tone panel with the current song title, a progress bar and
 * previous, play/pause and next icons, and turns taps on those into player commands. A live view
 * registers with the player held by AppServices in its constructor. Track, pause-state and
 * progress callbacks then update songTitle, playing and progress, and redraw only while attached.
 * On detach the view unregisters and keeps the result in listening, which decides whether the next
 * attach registers again. onDraw recomputes every rectangle from the current size each frame, and
 * onTouch hit-tests against the rectangles from the last draw.
 */
package widget;

import geometry.GeometryUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.R;

import music.PlayerListener;

import callbacks.PlaybackListener;

import core.WidgetConfig;
import core.AppServices;
import core.WidgetUtils;

import measure.GeometryUtils;

import res.DrawableLoader;
import res.ResourceCache;

import app.widget.WidgetFormatUtils;

import base.BaseWidgetView;
import base.WidgetType;

public final class MusicWidget extends BaseWidgetView implements PlaybackListener, PlayerListener {
    /**
     * Set on every attach, previews included, and checked by the player callbacks before
     * invalidate.
     */
    public boolean attached;
    public boolean playing = false;
    /** Whether the player dropped this view as a listener when it left the window. */
    public boolean listening;
    /**
     * Drawn ellipsized in onDraw. A live view replaces this initial value with the player's
     * current title in the constructor and on each track change.
     */
    public String songTitle = "Unknown";
    /**
     * Percentage of the bar to fill. It is read from the player at construction and updated by
     * onProgressChanged and by taps on the bar.
     */
    public int progress;
    public final Path path = new Path();
    public final RectF panelRect = new RectF();
    public final Typeface typeface;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final TextPaint textPaint = new TextPaint( 1 );
    public final Paint paint;
    public final RectF playRect;
    public final RectF nextRect;
    public final RectF previousRect;
    public final RectF textRect;
    public final Drawable playDrawable;
    public final Drawable pauseDrawable;
    public final Drawable nextDrawable;
    public final Drawable previousDrawable;
    public final RectF progressRect;
    public float touchX;
    public float touchY;

    /**
     * The radius is computed from bounds when the field initializes, so it does not follow later
     * resizes. It rounds the dark lower half of the panel.
     */
    public final CornerPathEffect cornerEffect = new CornerPathEffect( WidgetFormatUtils.heightRatio( this.bounds, 30.0f, 100.0f ) );

    /**
     * Only a live view gets a touch listener and becomes a player listener; a preview keeps
     * "Unknown". Both kinds read the current progress and load all four icon drawables, and onDraw
     * skips any icon that is null.
     */
    public MusicWidget(Context context, WidgetConfig config, boolean minimal, boolean preview) {
        super( context, config );
        this.context = context;
        if ( !preview ) {
            setOnTouchListener( this );
            AppServices.getInstance( ).player.addListener( this );
            this.songTitle = AppServices.getInstance( ).player.title;
        } else {
            this.songTitle = "Unknown";
        }
        this.typeface = Typeface.create( Typeface.createFromAsset( context.getAssets( ), "fonts/tp6.ttf" ), Typeface.BOLD );
        this.paint = new Paint( 1 );
        this.playRect = new RectF();
        this.previousRect = new RectF();
        this.nextRect = new RectF();
        this.textRect = new RectF();
        this.progressRect = new RectF();
        Resources resources = context.getResources( );
        Resources.Theme theme = context.getTheme( );
        ThreadLocal threadLocal = ResourceCache.cache;
        this.playDrawable = DrawableLoader.getDrawable( resources, R.drawable.play, theme );
        this.pauseDrawable = DrawableLoader.getDrawable( context.getResources( ), R.drawable.pause, context.getTheme( ) );
        this.nextDrawable = DrawableLoader.getDrawable( context.getResources( ), R.drawable.next, context.getTheme( ) );
        this.previousDrawable = DrawableLoader.getDrawable( context.getResources( ), R.drawable.previous, context.getTheme( ) );
        this.progress = AppServices.getInstance( ).player.progress;
    }

    @Override
    public void onTextChanged(String newTitle) {
    }

    @Override
    public void onTrackChanged(String title, String artist, Bitmap albumArt, boolean isPlaying) {
        this.songTitle = title;
        this.playing = isPlaying;
        if ( this.attached ) {
            invalidate( );
        }
    }

    @Override
    public void onPauseStateChanged(boolean isPlaying) {
        this.playing = isPlaying;
        if ( this.attached ) {
            invalidate( );
        }
    }

    @Override
    public void onProgressChanged(int progress, boolean isPlaying) {
        this.playing = isPlaying;
        // onDraw reads progress as a percentage of the bar's width.
        this.progress = progress;
        if ( this.attached ) {
            invalidate( );
        }

    }


    @Override
    public void applyWidgetType() {
        this.widgetType = WidgetType.MUSIC_PLAYER;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow( );
        this.attached = true;
        // a live view that left the window listens again when it comes back
        if ( this.listening ) AppServices.getInstance( ).player.addListener( this );
    }

    @Override
    public void onDetachedFromWindow() {
        this.attached = false;
        // attached is cleared first, so a callback racing the detach does not invalidate. The
        // removeListener result is what onAttachedToWindow checks later.
        this.listening = AppServices.getInstance( ).player.removeListener( this );
        super.onDetachedFromWindow( );
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw( canvas );
        RectF rectF = this.bounds;
        // All geometry below is recomputed from the current size on every frame.
        rectF.set( 0.0f, 0.0f, getWidth( ), getHeight( ) );
        this.panelRect.left = GeometryUtil.percentOf( rectF, 3.0f, 100.0f );
        this.panelRect.top = 0.0f;
        this.panelRect.right = GeometryUtil.widthProportion( rectF, 94.0f, 100.0f, this.panelRect.left );
        this.panelRect.bottom = WidgetFormatUtils.heightProportion( rectF, 66.0f, 100.0f, this.panelRect.top );
        // The paint is reset at the start of each frame because it still holds the corner effect
        // and stroke width from the previous frame. Without the reset, the light upper half would
        // be rounded too.
        this.paint.reset( );
        this.paint.setAntiAlias( true );
        this.paint.setStyle( Paint.Style.FILL );
        // The upper half of the panel runs from panelRect's centerY up to the view's top, between
        // 3% and 97% of the width, e.g. x 12 to 388 for a 400 px wide view. The path is left open
        // and FILL closes it.
        this.paint.setColor( Color.parseColor( "#80FFFFFF" ) );
        this.path.reset( );
        this.path.moveTo( (rectF.width( ) * 3.0f) / 100.0f, this.panelRect.centerY( ) );
        this.path.lineTo( (rectF.width( ) * 3.0f) / 100.0f, rectF.top );
        this.path.lineTo( (rectF.width( ) * 97.0f) / 100.0f, rectF.top );
        this.path.lineTo( (rectF.width( ) * 97.0f) / 100.0f, this.panelRect.centerY( ) );
        canvas.drawPath( this.path, this.paint );
        this.paint.setStyle( Paint.Style.FILL );
        this.paint.setPathEffect( this.cornerEffect );
        this.paint.setColor( Color.parseColor( "#382424" ) );
        this.path.reset( );
        this.path.moveTo( (rectF.width( ) * 3.0f) / 100.0f, this.panelRect.centerY( ) );
        this.path.lineTo( (rectF.width( ) * 3.0f) / 100.0f, this.panelRect.bottom );
        this.path.lineTo( (rectF.width( ) * 97.0f) / 100.0f, this.panelRect.bottom );
        this.path.lineTo( (rectF.width( ) * 97.0f) / 100.0f, this.panelRect.centerY( ) );
        GeometryUtil.drawShape( canvas, this.path, this.paint, true );
        this.textPaint.setStyle( Paint.Style.FILL );
        this.textPaint.setColor( Color.BLACK );
        this.textPaint.setTypeface( this.typeface );
        this.textPaint.setTextAlign( Paint.Align.LEFT );
        this.textPaint.setTextSize( this.panelRect.height( ) * 0.25f );
        this.textRect.set( DrawHelpers.addWidthFraction( this.panelRect, 0.05f, this.panelRect.left ), WidgetFormatUtils.heightScaled( this.panelRect, 0.05f, this.panelRect.top ), DrawHelpers.subtractWidthFraction( this.panelRect, 0.05f, this.panelRect.right ), WidgetFormatUtils.heightScaled( this.panelRect, 0.35f, this.panelRect.top ) );
        // TextUtils.ellipsize trims the title to textRect's width with a trailing ellipsis. The
        // baseline is centerY minus half of descent + ascent, which centres the glyphs vertically:
        // with ascent -30 and descent 8 the baseline sits 11 px below centerY.
        canvas.drawText( TextUtils.ellipsize( this.songTitle, this.textPaint, this.textRect.width( ), TextUtils.TruncateAt.END ).toString( ), this.textRect.left, this.textRect.centerY( ) - ((this.textPaint.descent( ) + this.textPaint.ascent( )) / 2.0f), this.textPaint );
        this.paint.setColor( Color.DKGRAY );
        // The bar spans 40% to 55% of the panel height, e.g. y 80 to 110 for a 200 px panel
        // starting at 0. The track line below uses the bar height as stroke width along the bar's
        // centre line, so it covers the whole bar.
        this.progressRect.set( this.panelRect.left, this.panelRect.top + ((this.panelRect.height( ) * 40.0f) / 100.0f), this.panelRect.right, this.panelRect.top + ((this.panelRect.height( ) * 55.0f) / 100.0f) );
        canvas.drawRect( this.progressRect, this.paint );
        this.paint.setColor( Color.parseColor( "#785e5e" ) );
        this.paint.setStrokeWidth( this.progressRect.height( ) );
        this.paint.setStyle( Paint.Style.FILL );
        canvas.drawLine( this.progressRect.left, this.progressRect.centerY( ), this.progressRect.right, this.progressRect.centerY( ), this.paint );
        this.paint.setColor( Color.parseColor( "#e59f8f" ) );
        // The filled length is width × progress / 100. A 300 px bar at progress 40 fills 120 px.
        // Values above 100 run past the right end.
        canvas.drawLine( this.progressRect.left, this.progressRect.centerY( ), (this.progressRect.width( ) * this.progress) / 100.0f + this.progressRect.left, this.progressRect.centerY( ), this.paint );
        this.paint.setColor( Color.RED );
        this.playRect.set( GeometryUtils.subtractHeightProportion( this.panelRect, 15.0f, 100.0f, this.panelRect.centerX( ) ), GeometryUtils.subtractHeightProportion( this.panelRect, 39.0f, 100.0f, this.panelRect.bottom ), WidgetFormatUtils.heightProportion( this.panelRect, 15.0f, 100.0f, this.panelRect.centerX( ) ), GeometryUtils.subtractHeightProportion( this.panelRect, 9.0f, 100.0f, this.panelRect.bottom ) );
        // Only one of pause or play is drawn in playRect, chosen by playing. Each icon is drawn
        // after translating the canvas to its rectangle's top-left, with square bounds that use
        // the rectangle's width for both sides.
        if ( this.playing ) {
            Drawable drawable = this.pauseDrawable;
            if ( drawable != null ) {
                canvas.save( );
                canvas.translate( this.playRect.left, this.playRect.top );
                drawable.setBounds( 0, 0, (int) this.playRect.width( ), (int) this.playRect.width( ) );
                WidgetUtils.tint( drawable, Color.parseColor( "#e59f8f" ) ).draw( canvas );
                canvas.restore( );
            }
        } else {
            Drawable drawable2 = this.playDrawable;
            if ( drawable2 != null ) {
                canvas.save( );
                canvas.translate( this.playRect.left, this.playRect.top );
                drawable2.setBounds( 0, 0, (int) this.playRect.width( ), (int) this.playRect.width( ) );
                WidgetUtils.tint( drawable2, Color.parseColor( "#e59f8f" ) ).draw( canvas );
                canvas.restore( );
            }
        }
        Drawable drawable3 = this.previousDrawable;
        // Previous and next are squares whose side is playRect's height. They are offset to either
        // side of playRect with the same proportion arguments, so they mirror each other around
        // play.
        this.previousRect.set( GeometryUtil.subtractFraction( this.panelRect, 25.0f, 100.0f, this.playRect.left ), this.playRect.top, GeometryUtil.subtractFraction( this.panelRect, 25.0f, 100.0f, this.playRect.left ) + this.playRect.height( ), this.playRect.bottom );
        if ( drawable3 != null ) {
            canvas.save( );
            canvas.translate( this.previousRect.left, this.previousRect.top );
            drawable3.setBounds( 0, 0, (int) this.previousRect.width( ), (int) this.previousRect.width( ) );
            WidgetUtils.tint( drawable3, Color.parseColor( "#e59f8f" ) ).draw( canvas );
            canvas.restore( );
        }
        Drawable drawable4 = this.nextDrawable;
        this.nextRect.set( GeometryUtil.widthProportion( this.panelRect, 25.0f, 100.0f, this.playRect.right ) - this.playRect.height( ), this.playRect.top, GeometryUtil.widthProportion( this.panelRect, 25.0f, 100.0f, this.playRect.right ), this.playRect.bottom );
        if ( drawable4 != null ) {
            canvas.save( );
            canvas.translate( this.nextRect.left, this.nextRect.top );
            drawable4.setBounds( 0, 0, (int) this.nextRect.width( ), (int) this.nextRect.width( ) );
            WidgetUtils.tint( drawable4, Color.parseColor( "#e59f8f" ) ).draw( canvas );
            canvas.restore( );
        }
        // The overlay is drawn last, on top of the icons.
        drawOverlay( canvas );
    }


    /**
     * ACTION_DOWN (0) records the position. ACTION_UP (1) hit-tests that recorded position once
     * isTap accepts the movement, in the order play, previous, next, bar. Every path returns
     * false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction( );
        if ( action != MotionEvent.ACTION_DOWN ) {
            if ( action == MotionEvent.ACTION_UP ) {
                float x = event.getX( );
                float y = event.getY( );
                if ( WidgetUtils.isTap( this.touchX, x, this.touchY, y, false, false ) ) {
                    if ( this.touchX > this.playRect.left && this.touchX < this.playRect.right && this.touchY > this.playRect.top && this.touchY < this.playRect.bottom ) {
                        AppServices.getInstance( ).player.togglePlaybackWithPermission( );
                        return false;
                    } else if ( this.touchX > this.previousRect.left && this.touchX < this.previousRect.right && this.touchY > this.previousRect.top && this.touchY < this.previousRect.bottom ) {
                        AppServices.getInstance( ).player.previousWithPermission( );
                        return false;
                    } else if ( this.touchX > this.nextRect.left && this.touchX < this.nextRect.right && this.touchY > this.nextRect.top && this.touchY < this.nextRect.bottom ) {
                        AppServices.getInstance( ).player.nextWithPermission( );
                        return false;
                    } else if ( this.touchX > this.progressRect.left && this.touchX < this.progressRect.right && this.touchY > this.progressRect.top && this.touchY < this.progressRect.bottom ) {
                        // Tapping the bar sets the level as a percentage of its width
                        if ( this.playing ) {
                            // touchX is strictly inside the bar, so after truncation the result
                            // lies between 0 and 99. For example, left 30, width 300 and a touch
                            // at 180 give 150 / 3 = 50. A seek happens only while playing, and
                            // progress is set here without invalidate, so the bar shows the new
                            // value on the next redraw.
                            int percent = (int) ((this.touchX - this.progressRect.left) / (this.progressRect.width( ) / 100.0f));
                            this.progress = percent;
                            AppServices.getInstance( ).player.seekToPercentWithPermission( percent );
                        }
                        return false;
                    }
                }
            }
            return false;
        }
        // ACTION_DOWN lands here, and the stored position is what the following ACTION_UP
        // hit-tests.
        this.touchX = event.getX( );
        this.touchY = event.getY( );
        return false;
    }
}
