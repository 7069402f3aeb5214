/*
 * Draws a battery status pill showing the current charge level and whether the device is charging,
 * and opens the battery settings when the pill is tapped. Battery updates arrive through
 * onBatteryChanged, which stores the values and redraws only while the view is attached; onDraw
 * then lays out the pill from the view size, reuses a cached gradient bitmap, and writes the label
 * on top. The onDraw call must have set bounds before onTouch can hit-test against it. The preview
 * instance shows fixed sample values and registers no touch listener.
 */
package app.widget4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import app.ui.search.RefreshTask;
import app.widget.WidgetFormatUtils;

import listeners.ThemeListener;

import core.WidgetConfig;
import core.WidgetUtils;

import base.BaseWidgetView;
import base.WidgetType;

public final class BatteryWidget extends BaseWidgetView implements ThemeListener {

    public final Typeface typeface;
    public final boolean preview;
    public final Context context;
    public final Paint fillPaint;
    public final TextPaint textPaint;
    public final RectF bounds;

    public final Path textPath;

    /**
     * Set only for the live widget between attach and detach; battery updates arriving while it is
     * false just store the values, and the next draw shows them.
     */
    public boolean attached = false;

    public int batteryLevel;
    public boolean charging;

    /**
     * Cached rendering of the pill background, built by createPillBitmap at the full view size;
     * null until the first draw.
     */
    public Bitmap pillBitmap;

    public BatteryWidget(Context context, WidgetConfig widgetConfig, boolean isEditMode, boolean isPreview) {
        super(context, widgetConfig);
        
        this.context = context;

        this.preview = isPreview;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPath = new Path();

        bounds = new RectF();
        
        // The asset font is wrapped with Typeface.create so a bold style is requested on top of
        // it.
        typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp1.ttf"), Typeface.BOLD);

        // Sample values for the preview; only the live widget reacts to touches
        if (isPreview) {
            batteryLevel = 70;
            charging = true;
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public final void applyWidgetType() {
        widgetType = WidgetType.BATTERY;
    }

    @Override
    public final void onTextChanged(String fontName) {
    }

    @Override
    public final void onBatteryChanged() {
        // The cast truncates any fractional level, for example 69.9 becomes 69.
        batteryLevel = (int) WidgetUtils.getBatteryLevel(context);
        charging = WidgetUtils.isCharging(context);

        if (attached) {
            invalidate();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        // The base attach logic runs first; the live widget then posts a RefreshTask with this
        // view and the code 1 on a Handler, to run 350 ms later.
        super.onAttachedToWindow();
        if (!preview) {
            attached = true;
            new Handler().postDelayed(new RefreshTask(this, 1), 350);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared before the base detach so later battery callbacks no longer invalidate a view
        // that has left the window.
        attached = false;
        super.onDetachedFromWindow();
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inherited rectangle is reset to the full view size on every draw so the pill
        // geometry follows resizes.
        super.bounds.set(0, 0, getWidth(), getHeight());

        // The pill starts at 15% of the view width from the left, for example at x = 60 in a 400
        // px wide view, and touches the top edge.
        bounds.left = super.bounds.width() * 0.15f;
        bounds.top = 0;
        bounds.right = DrawHelpers.addWidthFraction(super.bounds, 0.6f, bounds.left);
        bounds.bottom = WidgetFormatUtils.heightScaled(super.bounds,0.5f,bounds.top);

        // This must run after bounds is set, since the pill is rendered from it. The bitmap is
        // built at the size of the first draw and again whenever the size changes.
        if (pillBitmap == null || pillBitmap.getWidth() != getWidth() || pillBitmap.getHeight() != getHeight()) {
            pillBitmap = createPillBitmap();
        }

        // The same paint is used here after createPillBitmap has reset it, so the cached bitmap is
        // drawn without the gradient shader.
        canvas.drawBitmap(pillBitmap, 0, 0, fillPaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size scales with the pill, for example 28 px for a 100 px tall pill.
        textPaint.setTextSize(bounds.height() * 0.28f);
        textPaint.setTypeface(typeface);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPath.reset();
        // The path is a horizontal line across the pill, 12% of the pill height below its centre;
        // with centre alignment the label is centred along that line.
        textPath.moveTo(bounds.left, bounds.centerY() + bounds.height() * 0.12f);
        textPath.lineTo(bounds.right, bounds.centerY() + bounds.height() * 0.12f);

        if (charging) {
            // For a level of 70 while charging, this gives "--- 70% Charging".
            String label = "--- " + batteryLevel + "% Charging";
            canvas.drawTextOnPath(label, textPath, 0, 0, textPaint);
        } else {
            String label = "--- " + batteryLevel + "% Discharging";
            canvas.drawTextOnPath(label, textPath, 0, 0, textPaint);
        }

        drawOverlay(canvas);
    }
    
    private Bitmap createPillBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Horizontal gradient measured from a quarter of the pill width to the full pill width,
        // without the left offset; MIRROR tiling reflects the colours outside that span.
        LinearGradient gradient = new LinearGradient(bounds.width() * 0.25f, bounds.centerY(), bounds.width(), bounds.centerY(), Color.parseColor("#df5a47"), Color.parseColor("#c02e70"), Shader.TileMode.MIRROR);
        fillPaint.setShader(gradient);
        fillPaint.setStyle(Paint.Style.FILL);
        // A corner radius of half the height gives the pill fully rounded ends, for example 50 px
        // for a 100 px tall pill.
        float scaleRadius = bounds.height() / 2.0f;
        canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, scaleRadius, scaleRadius, fillPaint);
        // Clears the shader and style from the shared paint and restores anti-aliasing, because
        // onDraw reuses this paint to draw the bitmap.
        fillPaint.reset();
        fillPaint.setAntiAlias(true);

        return bitmap;
    }


    /**
     * The touch-down position is kept between events so that ACTION_UP can test the tap against
     * where the gesture began.
     */
    public float touchDownX, touchDownY;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // In workspace edit mode the base class handles the touch, and no tap handling happens
        // here.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(v,event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();

                boolean detectedClick = WidgetUtils.isTap(touchDownX, upX, touchDownY, upY, false, false);
                
                // React only to taps that started inside the drawn pill
                if (detectedClick) {
                    // The hit test uses the down position and strict comparisons, so a touch
                    // exactly on the pill edge does not count.
                    if (touchDownX > bounds.left && touchDownX < bounds.right) {
                        if (touchDownY > bounds.top && touchDownY < bounds.bottom) {
                            WidgetUtils.openBatterySettings(context);
                        }
                    }
                }
                break;
        }

        // Outside edit mode the listener always returns false, leaving the event to the view's own
        // handling.
        return false;
    }

    @Override
    public final void onTypefaceChanged(Typeface typeface) {
        
    }
}
