/*
 * Draws a search bar widget: a filled bar with rounded corners, a text label, an assistant icon
 * and a smaller search icon. The bar, label and assistant icon position are laid out on every
 * onDraw from the current view size. The icon radius, the search icon's x position and the corner
 * radius are fixed once in the constructor. Outside edit mode, a tap whose down point falls inside
 * the inner rectangle calls WidgetUtils.openSearch. In edit mode touches go to the base class.
 */
package app.widget2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import base.BaseWidgetView;
import base.WidgetType;
import app.widget.WidgetFormatUtils;
import res.DrawableLoader;
import core.WidgetConfig;
import core.WidgetUtils;

public final class SearchWidgetView extends BaseWidgetView {

    public final float searchIconX;
    public final float iconRadius;
    public final Paint paint;
    public final RectF bounds;
    public final TextPaint textPaint;
    public final Path path;
    public final Typeface typeface;
    public final CornerPathEffect cornerEffect;
    public final Drawable searchIcon;
    public final Drawable assistantIcon;

    public float downX;
    public float downY;
    /**
     * Recomputed on every onDraw before the icons are drawn.
     */
    public float assistantIconX;
    public float iconCenterY;

    public SearchWidgetView(Context context, WidgetConfig config, boolean isEditMode, boolean isPreview) {
        super(context, config);
        this.context = context;
        // Computed once from super.bounds as it stands at construction. onDraw resets super.bounds later,
        // but these stay fixed. Example: width 800 gives iconRadius 80 and searchIconX at centre
        // minus 20.
        this.searchIconX = super.bounds.centerX() - (super.bounds.width() / 40.0f);
        this.iconRadius = super.bounds.width() / 40.0f * 4.0f;
        this.bounds = new RectF();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.path = new Path();
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp6.ttf");
        // The corner radius is 9/20 of the outer height at construction. Example: a height of 200
        // gives 90, and it keeps that value after later resizes.
        this.cornerEffect = new CornerPathEffect(super.bounds.height() / 20.0f * 9.0f);
        // Either icon may end up null, and onDraw then skips drawing it.
        this.searchIcon = DrawableLoader.getDrawable(
                context.getResources(),
                R.drawable.ic_search,
                context.getTheme()
        );
        this.assistantIcon = DrawableLoader.getDrawable(
                context.getResources(),
                R.drawable.ic_google_assistant_new,
                context.getTheme()
        );
        // Previews get no listener, so they never open the search.
        if (!isPreview) {
            this.setOnTouchListener(this);
        }
    }

    @Override
    public final void applyWidgetType() {
        // Marks the view as a custom-drawn widget.
        this.widgetType = WidgetType.CUSTOMVIEW;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Same object as super.bounds, so it sees the size set below.
        RectF parentBounds = super.bounds;
        super.onDraw(canvas);

        // The outer rectangle is reset to the full view on each draw. On a 1000 by 200 view the
        // inner rectangle starts at left 25 and top 20.
        super.bounds.set(0.0F, 0.0F, this.getWidth(), this.getHeight());
        this.bounds.left = super.bounds.width() * 0.025f;
        this.bounds.top = super.bounds.height() * 0.1f;
        this.bounds.right = DrawHelpers.addWidthFraction(parentBounds, 0.875f, this.bounds.left);
        this.bounds.bottom = WidgetFormatUtils.heightScaled(parentBounds, 0.8f, this.bounds.top);

        paint.setColor(Color.parseColor("#856941"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3.0F);
        // The corner effect rounds the corners of the filled bar path drawn below.
        paint.setPathEffect(this.cornerEffect);

        this.assistantIconX = WidgetFormatUtils.widthScaled(this.bounds, 40.0f, 8.0f, this.bounds.left);
        this.iconCenterY = this.bounds.centerY();

        // The bar outline is four corner points, computed in fortieths of the width and twentieths
        // of the height of the inner rectangle. It is closed and filled.
        path.reset();
        path.moveTo(
                DrawHelpers.addWidthPart(this.bounds, 40.0f, this.bounds.left),
                WidgetFormatUtils.heightOffsetScaled(this.bounds, 20.0f, 2.0f, this.bounds.top));
        path.lineTo(
                WidgetFormatUtils.widthFromRightEdge(this.bounds, 40.0f, 5.0f, this.bounds.centerX()),
                WidgetFormatUtils.heightOffsetScaled(this.bounds, 20.0f, 2.0f, this.bounds.top));
        path.lineTo(
                WidgetFormatUtils.widthFromRightEdge(this.bounds, 40.0f, 5.0f, this.bounds.centerX()),
                WidgetFormatUtils.heightFromBottomEdge(this.bounds, 20.0f, 2.0f, this.bounds.bottom));
        path.lineTo(
                DrawHelpers.addWidthPart(this.bounds, 40.0f, this.bounds.left),
                WidgetFormatUtils.heightFromBottomEdge(this.bounds, 20.0f, 2.0f, this.bounds.bottom));
        path.close();
        canvas.drawPath(path, paint);

        // The same path is reused as the label baseline: one segment from near the centre to 1/40
        // of the width short of the right edge.
        path.reset();
        path.moveTo(
                WidgetFormatUtils.widthScaled(this.bounds, 40.0f, 2.0f, this.bounds.centerX()),
                WidgetFormatUtils.heightOffsetScaled(this.bounds, 20.0f, 11.0f, this.bounds.top));
        path.lineTo(
                this.bounds.right - (this.bounds.width() / 40.0f),
                WidgetFormatUtils.heightOffsetScaled(this.bounds, 20.0f, 11.0f, this.bounds.top));

        TextPaint tp = this.textPaint;
        tp.setColor(Color.WHITE);
        tp.setStyle(Paint.Style.FILL);
        // The label height is 4/20 of the inner height, so a height of 160 gives a text size of
        // 32.
        tp.setTextSize(this.bounds.height() / 20.0F * 4.0F);
        tp.setTextAlign(Paint.Align.LEFT);
        tp.setTypeface(this.typeface);
        canvas.drawTextOnPath("Google search", path, 0.0F, 0.0F, tp);

        Drawable assist = this.assistantIcon;
        if (assist != null) {
            // The assistant icon is a square of side twice iconRadius, centred on assistantIconX
            // and the bar's vertical centre. The bounds are truncated to int.
            assist.setBounds(
                    (int) (this.assistantIconX - iconRadius),
                    (int) (this.iconCenterY - iconRadius),
                    (int) (this.assistantIconX + iconRadius),
                    (int) (this.iconCenterY + iconRadius));
            assist.draw(canvas);
        }

        Drawable search = this.searchIcon;
        if (search != null) {
            // The search icon uses a third of the radius. With iconRadius 80, r is about 26.67,
            // giving a square about 53 px wide.
            float r = iconRadius / 3f;
            search.setBounds(
                    (int) (this.searchIconX - r),
                    (int) (this.iconCenterY - r),
                    (int) (this.searchIconX + r),
                    (int) (r + this.iconCenterY));
            search.draw(canvas);
        }

        // Reset drops the colour, style and corner effect set above. Anti-aliasing is turned back
        // on because reset also clears the flag given in the constructor.
        paint.reset();
        paint.setAntiAlias(true);
        drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // In edit mode the base class handles the event and search is never opened.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                // When the press is not a tap, control falls through to default, which also
                // returns false.
                if (WidgetUtils.isTap(
                        this.downX, event.getX(),
                        this.downY, event.getY(),
                        false, false)) {
                    // The test uses the down point against the inner rectangle from the last draw.
                    if (this.downX > this.bounds.left && this.downX < this.bounds.right
                            && this.downY > this.bounds.top && this.downY < this.bounds.bottom) {
                        WidgetUtils.openSearch();
                    }
                    return false;
                }
            default:
                return false;
        }
    }
}
