/*
 * Draws a weather widget with the temperature in a split box next to a sun icon and the condition
 * text in a second box below it, and opens the weather screen when either box is tapped. In
 * preview mode it shows fixed sample values and takes no touches. Otherwise refreshWeather reads
 * the shared WeatherData held from construction and builds the display strings, and
 * onWeatherChanged re-runs it and redraws while the view is attached. onDraw lays out both boxes
 * from the view size on every frame, and onTouch hit-tests against the boxes from the last draw.
 */
package app.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.WidgetRefresher;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import listeners.WeatherListener;

import core.AppServices;
import core.WeatherData;
import core.WidgetConfig;
import core.WidgetUtils;
import base.BaseWidgetView;
import base.WidgetType;

import geometry.GeometryUtil;
import app.widget.WidgetFormatUtils;

public final class WeatherWidget extends BaseWidgetView implements WeatherListener {

    /**
     * The unit is kept separately because refreshWeather uses it both to choose the conversion and
     * as the suffix of temperatureText.
     */
    public String temperatureUnit;
    public String temperatureText;
    public String conditionText;
    public final Paint shapePaint;
    public final TextPaint textPaint;
    public final Path textPath;
    /**
     * Both rects are rebuilt in every onDraw and used by onTouch. Before the first draw they are
     * all zeros, so no tap matches.
     */
    public final RectF conditionRect;
    public final RectF temperatureRect;
    public final Typeface boldTypeface;
    /**
     * Fetched once from the AppServices singleton; every refreshWeather reads the current values
     * from this same object.
     */
    public final WeatherData weatherData;
    /**
     * True only between attach and detach outside preview mode, and it gates invalidate in
     * onWeatherChanged.
     */
    public boolean refreshPending;
    public final boolean previewMode;
    /**
     * Pointer position from the last ACTION_DOWN, which ACTION_UP reads for the tap and hit tests.
     */
    public float touchDownX;
    public float touchDownY;

    public WeatherWidget(Context context, WidgetConfig config, boolean isEditMode, boolean previewMode) {
        super(context, config);
        this.temperatureUnit = "";
        this.temperatureText = "";
        this.conditionText = "";
        this.refreshPending = false;
        this.context = context;
        this.previewMode = previewMode;
        this.conditionRect = new RectF();
        this.temperatureRect = new RectF();
        this.shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPath = new Path();
        this.weatherData = AppServices.getInstance().weatherData;
        // One bold typeface from assets serves both the temperature and the condition text.
        this.boldTypeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp3.ttf"), Typeface.BOLD);

        // Static sample values; no live updates or touch handling in this mode.
        if (previewMode) {
            this.temperatureUnit = "C";
            this.temperatureText = "7°" + this.temperatureUnit;
            this.conditionText = "Clear";
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public void onTextChanged(String time) {
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
    }

    @Override
    public void onWeatherChanged() {
        // Values are refreshed even while detached, so the next draw is current; a redraw is only
        // requested while attached.
        refreshWeather();
        if (refreshPending) {
            invalidate();
        }
    }

    @Override
    public void applyWidgetType() {
        this.widgetType = WidgetType.WEATHER;
    }

    public void refreshWeather() {
        temperatureUnit = weatherData.getUnit();
        int temperature = weatherData.getTemperature();
        // The comparison ignores case, so "c" also takes this branch. A null unit fails it and
        // goes through toFahrenheit. Celsius values are shown as returned, e.g. 7 and "C"
        // give "7°C".
        if ("C".equalsIgnoreCase(temperatureUnit)) {
            // The unit is appended as returned, so a lowercase "c" yields "7°c".
            temperatureText = temperature + "°" + temperatureUnit;
        } else {
            temperatureText = WidgetUtils.toFahrenheit(temperature) + "°" + temperatureUnit;
        }
        // The condition string goes straight to onDraw with no formatting.
        conditionText = weatherData.getCondition();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Preview widgets keep their sample values and never schedule a refresh.
        if (!previewMode) {
            refreshPending = true;
            // The no-argument Handler binds to the calling thread's looper, so the refresher runs
            // about 350 ms after attach.
            new Handler().postDelayed(new WidgetRefresher(this, 21), 350L);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The flag is cleared first, so a weather update during teardown no longer calls
        // invalidate.
        refreshPending = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0.0f, 0.0f, getWidth(), getHeight());

        // Edges come from helper calls on bounds with fixed ratios over 100. The right and bottom
        // edges also take the left or top edge already set.
        temperatureRect.left = GeometryUtil.percentOf(bounds, 12.0f, 100.0f);
        temperatureRect.top = WidgetFormatUtils.heightRatio(bounds, 5.0f, 100.0f);
        temperatureRect.right = GeometryUtil.widthProportion(bounds, 57.0f, 100.0f, temperatureRect.left);
        temperatureRect.bottom = WidgetFormatUtils.heightProportion(bounds, 30.0f, 100.0f, temperatureRect.top);
        conditionRect.left = GeometryUtil.percentOf(bounds, 20.0f, 100.0f);
        conditionRect.top = WidgetFormatUtils.heightRatio(bounds, 50.0f, 100.0f);
        conditionRect.right = GeometryUtil.widthProportion(bounds, 65.0f, 100.0f, conditionRect.left);
        conditionRect.bottom = WidgetFormatUtils.heightProportion(bounds, 25.0f, 100.0f, conditionRect.top);

        textPath.reset();
        // temperatureRect is drawn as two rounded boxes rather than one. The left box ends at a
        // 45/100 ratio measured from the left edge, and the right box starts at a 45/100 ratio
        // measured back from the right edge.
        shapePaint.setShadowLayer(4.0f, -1.0f, -3.0f, Color.parseColor("#ffffff"));
        shapePaint.setColor(Color.parseColor("#e4dbcf"));
        shapePaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(temperatureRect.left, temperatureRect.top, GeometryUtil.widthProportion(temperatureRect, 45.0f, 100.0f, temperatureRect.left), temperatureRect.bottom, WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), shapePaint);
        canvas.drawRoundRect(GeometryUtil.subtractFraction(temperatureRect, 45.0f, 100.0f, temperatureRect.right), temperatureRect.top, temperatureRect.right, temperatureRect.bottom, WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), shapePaint);
        // The second pass repeats both boxes with a black shadow offset down-right over the white
        // up-left one from the first pass.
        shapePaint.setShadowLayer(4.0f, 1.0f, 3.0f, Color.parseColor("#000000"));
        shapePaint.setColor(Color.parseColor("#e4dbcf"));
        shapePaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(temperatureRect.left, temperatureRect.top, GeometryUtil.widthProportion(temperatureRect, 45.0f, 100.0f, temperatureRect.left), temperatureRect.bottom, WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), shapePaint);
        canvas.drawRoundRect(GeometryUtil.subtractFraction(temperatureRect, 45.0f, 100.0f, temperatureRect.right), temperatureRect.top, temperatureRect.right, temperatureRect.bottom, WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), shapePaint);
        // reset drops the shadow and colour, so the circle and rays below are drawn without a
        // shadow. Anti-aliasing is switched back on by hand.
        shapePaint.reset();
        shapePaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#8c9170"));
        // Text height is 45% of the box height, e.g. 80 px gives 36 px.
        textPaint.setTextSize((temperatureRect.height() * 45.0f) / 100.0f);
        textPaint.setTypeface(boldTypeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPath.reset();
        // The temperature path spans only the right-hand box, so CENTER alignment centres the text
        // inside that box.
        textPath.moveTo(GeometryUtil.subtractFraction(temperatureRect, 45.0f, 100.0f, temperatureRect.right), temperatureRect.centerY());
        textPath.lineTo(temperatureRect.right, temperatureRect.centerY());
        canvas.drawTextOnPath(temperatureText, textPath, 0.0f, WidgetFormatUtils.heightRatio(temperatureRect, 20.0f, 100.0f), textPaint);
        shapePaint.setColor(Color.parseColor("#b44b40"));
        shapePaint.setStyle(Paint.Style.FILL);
        // The sun's centre x uses a 45/200 ratio, half of the 45/100 that ends the left box. Its
        // radius is 22% of the box height.
        canvas.drawCircle(GeometryUtil.widthProportion(temperatureRect, 45.0f, 200.0f, temperatureRect.left), temperatureRect.centerY(), WidgetFormatUtils.heightRatio(temperatureRect, 22.0f, 100.0f), shapePaint);
        // Triangular rays around the circle, one every 20 degrees.
        for (int i = 0; i < 360; i += 20) {
            double startAngle = i * Math.PI / 180.0d;
            // Each triangle has two base points on a radius of 25% of the box height at angles i
            // and i+10, and a tip at 38% and angle i+5. For example, i = 20 gives base points at
            // 20° and 30° and a tip at 25°. The x and y of each point come from the angle, the
            // radius and the circle centre passed to the two helpers.
            textPath.moveTo((float) DrawHelpers.sineCoordinate(startAngle, WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), GeometryUtil.widthProportion(temperatureRect, 45.0f, 200.0f, temperatureRect.left)),
                    (float) GeometryUtil.polarCoordinate(startAngle, WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), temperatureRect.centerY()));
            double tipAngle = (i + 5) * Math.PI / 180.0d;
            textPath.lineTo((float) DrawHelpers.sineCoordinate(tipAngle, WidgetFormatUtils.heightRatio(temperatureRect, 38.0f, 100.0f), GeometryUtil.widthProportion(temperatureRect, 45.0f, 200.0f, temperatureRect.left)),
                    (float) GeometryUtil.polarCoordinate(tipAngle, WidgetFormatUtils.heightRatio(temperatureRect, 38.0f, 100.0f), temperatureRect.centerY()));
            double endAngle = (i + 10) * Math.PI / 180.0d;
            textPath.lineTo((float) DrawHelpers.sineCoordinate(endAngle, WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), GeometryUtil.widthProportion(temperatureRect, 45.0f, 200.0f, temperatureRect.left)),
                    (float) GeometryUtil.polarCoordinate(endAngle, WidgetFormatUtils.heightRatio(temperatureRect, 25.0f, 100.0f), temperatureRect.centerY()));
            // textPath is not reset inside the loop. Each iteration adds another closed triangle,
            // and drawPath draws every subpath collected so far.
            textPath.close();
            canvas.drawPath(textPath, shapePaint);
        }

        // The condition box uses the same two shadow passes as the temperature boxes.
        shapePaint.setShadowLayer(4.0f, -1.0f, -3.0f, Color.parseColor("#ffffff"));
        shapePaint.setColor(Color.parseColor("#e4dbcf"));
        shapePaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(conditionRect.left, conditionRect.top, conditionRect.right, conditionRect.bottom, WidgetFormatUtils.heightRatio(conditionRect, 25.0f, 100.0f), WidgetFormatUtils.heightRatio(conditionRect, 25.0f, 100.0f), shapePaint);
        shapePaint.setShadowLayer(4.0f, 1.0f, 3.0f, Color.parseColor("#000000"));
        canvas.drawRoundRect(conditionRect.left, conditionRect.top, conditionRect.right, conditionRect.bottom, WidgetFormatUtils.heightRatio(conditionRect, 25.0f, 100.0f), WidgetFormatUtils.heightRatio(conditionRect, 25.0f, 100.0f), shapePaint);
        shapePaint.reset();
        shapePaint.setAntiAlias(true);
        textPaint.setTypeface(boldTypeface);
        textPaint.setColor(Color.parseColor("#7e9760"));
        // The condition text is 48% of its box height, centred along the box's horizontal centre
        // line.
        textPaint.setTextSize((conditionRect.height() * 48.0f) / 100.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPath.reset();
        textPath.moveTo(conditionRect.left, conditionRect.centerY());
        textPath.lineTo(conditionRect.right, conditionRect.centerY());
        canvas.drawTextOnPath(conditionText, textPath, 0.0f, WidgetFormatUtils.heightRatio(conditionRect, 16.0f, 100.0f), textPaint);
        // drawOverlay runs after all widget content, so the overlay is drawn on top.
        drawOverlay(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // In edit mode every event goes to BaseWidgetView's handling, and none of the tap logic
        // below runs.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, motionEvent);
        }
        // Every action other than ACTION_DOWN and ACTION_UP is ignored. Outside edit
        // mode the listener always returns false.
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                return false;
            }
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // A tap needs the isTap test on the down and up positions to pass and the down point
            // to be strictly inside the box. A point on an edge does not count.
            if (WidgetUtils.isTap(touchDownX, x, touchDownY, y, false, false)) {
                float f = touchDownX;
                if (f > conditionRect.left && f < conditionRect.right) {
                    float f2 = touchDownY;
                    if (f2 > conditionRect.top && f2 < conditionRect.bottom) {
                        WidgetUtils.openWeather();
                        return false;
                    }
                }
            }
            // temperatureRect is checked only when the condition box did not match. It covers the
            // whole split area, including any space between the two boxes.
            if (WidgetUtils.isTap(touchDownX, x, touchDownY, y, false, false)) {
                float f3 = touchDownX;
                if (f3 > temperatureRect.left && f3 < temperatureRect.right) {
                    float f4 = touchDownY;
                    if (f4 > temperatureRect.top && f4 < temperatureRect.bottom) {
                        WidgetUtils.openWeather();
                        return false;
                    }
                }
            }
        } else {
            // Only the down position is stored, and the ACTION_UP hit tests use it rather than the
            // up position.
            touchDownX = motionEvent.getX();
            touchDownY = motionEvent.getY();
        }
        return false;
    }
}
