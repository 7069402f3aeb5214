/*
 * Weather widget with two layouts picked once by mode. Mode 0 draws an "It's <condition> outside."
 * line above a row of current, min and max temperatures. Any other mode draws a brown panel and a
 * yellow panel with a circle, with the temperature in large white text and the condition under it.
 * loadWeather copies the shared WeatherData into the string fields; onWeatherChanged reloads them
 * and redraws only while attached, and attaching a non-preview view schedules that refresh after
 * 350 ms. Field roles depend on mode: minValue and maxValue hold strings in mode 0 and
 * CornerPathEffects otherwise, and unitLabel and clearLabel swap meanings.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.theme.florencialauncher.Launcher;

import tasks.DelayedAction;

import listeners.WeatherListener;

import core.AppServices;
import core.WeatherData;
import core.WidgetConfig;
import core.WidgetUtils;
import base.BaseWidgetView;
import base.WidgetType;

public final class WeatherView extends BaseWidgetView implements WeatherListener {

    /**
     * Set from the constructor's type. 0 selects the text layout, and any other value selects the
     * panel layout.
     */
    public final int mode;

    /**
     * True only between attach and detach of a non-preview view; it gates invalidate and the
     * delayed refresh.
     */
    public boolean attached;

    public final boolean previewMode;

    public final Paint paint;
    public final Path path;
    /**
     * Inset card rectangle that hides the base class field; onDraw fills super.bounds with the
     * full view size and derives this one from it.
     */
    public final RectF bounds;
    public final Typeface typeface;
    public final TextPaint textPaint;

    public String clearLabel = "";
    public String unitLabel = "";

    @Override
    public final void onTextChanged(String text) {

    }

    public String summaryText = "";
    public final WeatherData weatherData;
    /**
     * Typed Object because each mode stores a different kind of value. drawWeather casts them to
     * String in mode 0 and to CornerPathEffect otherwise, so they must only ever hold the matching
     * type.
     */
    public Object minValue, maxValue;

    public float touchDownX;
    public float touchDownY;

    public int temperature;

    /**
     * Ignored, so the typeface stays the one loaded in the constructor.
     */
    @Override
    public final void onTypefaceChanged(Typeface typeface) {
    }

    @Override
    public final void onWeatherChanged() {
        switch (mode) {
            case 0:
                loadWeather();
                if (attached) invalidate();
                break;
            default:
                loadWeather();
                if (attached) invalidate();
                break;
        }
    }

    @Override
    public final void applyWidgetType() {
        switch (mode) {
            case 0:
                widgetType = WidgetType.WEATHER;
                break;
            default:
                widgetType = WidgetType.WEATHER;
                break;
        }
    }

    public final void drawWeather(final Canvas canvas) {
        switch (mode) {
            case 0:
                // Text layout: the unit label, min and max values must already be strings, which
                // the constructor and loadWeather ensure for mode 0.
                textPaint.setColor(Color.parseColor("#000000"));
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setTypeface(typeface);
                textPaint.setTextSize(bounds.width() / 40 * 3.25f);
                path.reset();
                path.moveTo(bounds.left + (bounds.width() / 40f), WidgetFormatUtils.widthScaled(bounds, 40f, 4, bounds.top));
                path.lineTo(bounds.right - (bounds.width() / 40f), WidgetFormatUtils.widthScaled(bounds, 40f, 4, bounds.top));
                canvas.drawTextOnPath(WidgetFormatUtils.appendTwoTexts(new StringBuilder("It's "), summaryText, " outside."), path, 0, 0, textPaint);
                path.reset();
                path.moveTo(bounds.left, WidgetFormatUtils.widthFromRightEdge(bounds, 40f, 2, bounds.bottom));
                path.lineTo(WidgetFormatUtils.widthFromRightEdge(bounds, 40f, 8, bounds.right),
                        WidgetFormatUtils.widthFromRightEdge(bounds, 40f, 2, bounds.bottom));
                textPaint.setTextSize(bounds.width() / 40f * 1.75f);
                // All three labels share one path along the card's lower edge. The vertical offset
                // is 4.2 units / 3 = 1.4 units, so with a card 360 wide (unit 9) the text sits
                // 12.6 px below the path. The alignment switches to left, center and right, with
                // ±1 unit horizontal offsets, to spread them across it.
                canvas.drawTextOnPath(new StringBuilder("temp: ").append(unitLabel).toString(), path, bounds.width() / 40f, (bounds.width() / 40f * 4.2f) / 3, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawTextOnPath(new StringBuilder("min: ").append((String) minValue).toString(), path, 0, (bounds.width() / 40f * 4.2f) / 3, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawTextOnPath(new StringBuilder("max: ").append((String) maxValue).toString(), path, -((bounds.width() / 40f)), (bounds.width() / 40f * 4.2f) / 3, textPaint);
                break;
            default:
                // Panel layout: the rounded corners come from the CornerPathEffects the
                // constructor stored in minValue and maxValue.
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(bounds.width() / 40);
                paint.setPathEffect((CornerPathEffect) minValue);
                paint.setColor(Color.parseColor("#856941"));
                path.reset();
                path.moveTo(bounds.left + bounds.width() / 40f, bounds.top + bounds.height() / 30f);
                path.lineTo(bounds.right - bounds.width() / 40f, bounds.top + bounds.height() / 30f);
                path.lineTo(bounds.right - bounds.width() / 40f,
                        WidgetFormatUtils.heightFromBottomEdge(bounds, 30f, 5, bounds.bottom));
                path.lineTo(bounds.left + (bounds.width() / 40f),
                        WidgetFormatUtils.heightFromBottomEdge(bounds, 30f, 5, bounds.bottom));
                path.close();
                canvas.drawPath(path, paint);
                paint.setColor(Color.parseColor("#f9c030"));
                paint.setPathEffect((CornerPathEffect) maxValue);
                path.reset();
                path.moveTo(WidgetFormatUtils.widthScaled(bounds, 40f, 6, bounds.left), WidgetFormatUtils.heightFromBottomEdge(bounds, 30f, 9, bounds.bottom));
                path.lineTo(WidgetFormatUtils.widthFromRightEdge(bounds, 40f, 6, bounds.right), WidgetFormatUtils.heightFromBottomEdge(bounds, 30f, 9, bounds.bottom));
                path.lineTo(WidgetFormatUtils.widthFromRightEdge(bounds, 40f, 6, bounds.right), bounds.bottom - bounds.height() / 30f);
                path.lineTo(WidgetFormatUtils.widthScaled(bounds, 40f, 6, bounds.left), bounds.bottom - bounds.height() / 30f);
                path.close();
                canvas.drawPath(path, paint);
                // Circle drawn with the same yellow paint and effect as the lower panel, with a
                // radius of 4 height units (height/30).
                canvas.drawCircle(WidgetFormatUtils.widthFromRightEdge(bounds, 40.0f, 8, bounds.centerX()),
                        WidgetFormatUtils.heightFromBottomEdge(bounds, 30.0f, 4, bounds.centerY()),
                        bounds.height() / 30f * 4, paint);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextSize(bounds.height() / 30 * 6);
                textPaint.setTypeface(typeface);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(Color.parseColor("#FFFFFF"));
                path.reset();
                path.moveTo(bounds.centerX() - (bounds.width() / 40f), bounds.centerY() - (bounds.height() / 30f));
                path.lineTo(bounds.right - (bounds.width() / 40f), bounds.centerY() - (bounds.height() / 30f));
                // In this layout summaryText holds the formatted temperature, drawn in white
                // starting just left of the center.
                canvas.drawTextOnPath(summaryText, path, 0, 0, textPaint);
                textPaint.setTextSize(bounds.height() / 30f * 5f / 2f);
                textPaint.setColor(Color.parseColor("#856941"));
                textPaint.setTextAlign(Paint.Align.CENTER);
                path.reset();
                path.moveTo(bounds.left + (bounds.width() / 40f * 6), WidgetFormatUtils.heightFromBottomEdge(bounds, 30f, 4, bounds.bottom));
                path.lineTo(bounds.right - (bounds.width() / 40f * 6), WidgetFormatUtils.heightFromBottomEdge(bounds, 30f, 4, bounds.bottom));
                // clearLabel holds the condition text here, centered under the panels.
                canvas.drawTextOnPath(clearLabel, path, 0, 0, textPaint);
                // reset clears the stroke width and the path effect before the next frame, but it
                // also clears anti-aliasing, so that flag is turned back on.
                paint.reset();
                paint.setAntiAlias(true);
                break;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        switch (mode) {
            case 0:
                super.onAttachedToWindow();
                if (!previewMode) {
                    attached = true;
                    scheduleRefresh();
                }
                break;
            default:
                super.onAttachedToWindow();
                if (!previewMode) {
                    attached = true;
                    scheduleRefresh();
                }
                break;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        switch (mode) {
            case 0:
                attached = false;
                super.onDetachedFromWindow();
                break;
            default:
                attached = false;
                super.onDetachedFromWindow();
                break;
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        switch (mode) {
            case 0:
                super.onDraw(canvas);
                // super.bounds is the whole view, and this.bounds is the card inside it.
                super.bounds.set(0, 0, getWidth(), getHeight());
                // For a 400x200 view the card is left 20, top 1, right 380 and bottom 121.
                bounds.left = (float) super.bounds.width() * 0.05f;
                bounds.top = ((float) super.bounds.height()) * 0.005f;
                bounds.right = (((float) super.bounds.width()) * 0.9f) + bounds.left;
                bounds.bottom = (((float) super.bounds.height()) * 0.6f) + bounds.top;
                drawWeather(canvas);
                drawOverlay(canvas);
                drawOverlay(canvas);
                break;
            default:
                super.onDraw(canvas);
                super.bounds.set(0, 0, getWidth(), getHeight());
                // For a 400x200 view the panel area is left 10, top 40, right 390 and bottom 190.
                bounds.left = (float) super.bounds.width() * 0.025f;
                bounds.top = ((float) super.bounds.height()) * 0.2f;
                bounds.right = (((float) super.bounds.width()) * 0.95f) + bounds.left;
                bounds.bottom = (((float) super.bounds.height()) * 0.75f) + bounds.top;
                drawWeather(canvas);
                drawOverlay(canvas);
                break;
        }
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        switch (mode) {
            case 0:
                // In edit mode the base class gets every event, so widget taps do not fire while
                // the workspace is being arranged.
                if (Launcher.instance.getWorkspace().getInEditMode()) {
                    return super.onTouch(view, event);
                }
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        return false;
                    case MotionEvent.ACTION_UP:
                        final float upX = event.getX();
                        final float upY = event.getY();
                        // Only a tap that started inside the card counts
                        if (!WidgetUtils.isTap(touchDownX, upX, touchDownY, upY, false, false)) return false;
                        // The hit test uses the card bounds from the last onDraw and the
                        // touch-down point, with strict edges as in the tap rules above.
                        if (touchDownX <= bounds.left || touchDownX >= bounds.right) return false;
                        if (touchDownY <= bounds.top || touchDownY >= bounds.bottom) return false;
                        WidgetUtils.openWeather();
                        return false;
                    default:
                        return false;
                }
            default:
                if (Launcher.instance.getWorkspace().getInEditMode()) {
                    return super.onTouch(view, event);
                }
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        return false;
                    case MotionEvent.ACTION_UP:
                        final float upX = event.getX();
                        final float upY = event.getY();
                        if (!WidgetUtils.isTap(touchDownX, upX, touchDownY, upY, false, false)) return false;
                        if (touchDownX <= bounds.left || touchDownX >= bounds.right) return false;
                        if (touchDownY <= bounds.top || touchDownY >= bounds.bottom) return false;
                        WidgetUtils.openWeather();
                        return false;
                    default:
                        return false;
                }
        }
    }

    /**
     * Each branch assigns every final field, because the switch returns or breaks before the
     * constructor ends. Preview instances get fixed sample values so they draw without weather
     * data, and only non-preview instances listen for touches.
     */
    public WeatherView(int type, Context context, WidgetConfig config, boolean enableListener, boolean preview) {
        super(context, config);
        mode = type;
        // Type 0 builds the text line; every other type builds the two-panel layout.
        switch (type) {
            case 0:
                // Mode 0 starts every text field and both min/max values as empty strings, so
                // drawWeather's String casts and the text drawing have values before the first
                // load.
                attached = false;
                clearLabel = "";
                unitLabel = "";
                summaryText = "";
                minValue = "";
                maxValue = "";
                this.context = context;
                previewMode = preview;
                textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                path = new Path();
                weatherData = AppServices.getInstance().weatherData;
                typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/tp6.ttf");
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                bounds = new RectF();
                if (preview) {
                    clearLabel = "C";
                    summaryText = "Clear";
                    // In this layout unitLabel carries the whole temperature text, giving "7°C"
                    // here.
                    unitLabel = "7" + "°" + clearLabel;
                    maxValue = "9" + "°" + "C";
                    minValue = "5" + "°" + "C";
                } else {
                    setOnTouchListener(this);
                }
                return;
            default:
                attached = false;
                this.context = context;
                previewMode = preview;
                // In this layout minValue and maxValue hold the corner effects of the two panels
                minValue = new CornerPathEffect((super.bounds.height() / 30 * 5));
                maxValue = new CornerPathEffect((super.bounds.height() / 30 * 4));
                bounds = new RectF();
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                path = new Path();
                weatherData = AppServices.getInstance().weatherData;
                typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp6.ttf"), Typeface.BOLD);
                if (preview) {
                    unitLabel = "C";
                    clearLabel = "Clear";
                    temperature = 7;
                    // Here summaryText carries the temperature text, giving "7°C" from temperature
                    // 7 and unit "C".
                    summaryText = temperature + "°" + unitLabel;
                } else {
                    setOnTouchListener(this);
                }
                break;
        }
    }

    /**
     * Celsius values are shown as received. Any other unit, including null because
     * equalsIgnoreCase(null) is false, goes through WidgetUtils.toFahrenheit. For example,
     * temperature 7 with unit "C" gives "7°C".
     */
    public final void loadWeather() {
        switch (mode) {
            case 0:
                // In mode 0 clearLabel receives the unit and unitLabel the formatted current
                // temperature, which matches what the mode 0 drawing reads.
                clearLabel = weatherData.getUnit();
                summaryText = weatherData.getCondition();
                temperature = weatherData.getTemperature();
                if ("C".equalsIgnoreCase(clearLabel)) {
                    unitLabel = temperature + "°" + clearLabel;
                    maxValue = weatherData.getMaxTemperature() + "°C";
                    minValue = weatherData.getMinTemperature() + "°C";
                } else {
                    unitLabel = WidgetUtils.toFahrenheit(temperature) + "°"
                            + clearLabel;
                    maxValue = WidgetUtils
                            .toFahrenheit(weatherData.getMaxTemperature()) + "°" + clearLabel;
                    minValue = WidgetUtils
                            .toFahrenheit(weatherData.getMinTemperature()) + "°" + clearLabel;
                }
                break;
            default:
                // Only the strings are updated, so the CornerPathEffects in minValue and maxValue
                // stay intact for the panel drawing.
                unitLabel = weatherData.getUnit();
                clearLabel = weatherData.getCondition();
                temperature = weatherData.getTemperature();
                if ("C".equalsIgnoreCase(unitLabel)) {
                    summaryText = temperature + "°" + unitLabel;
                } else {
                    summaryText = WidgetUtils.toFahrenheit(temperature) +
                            "°" + unitLabel;
                }
                break;
        }
    }

    /**
     * Does nothing unless attached, so detached and preview views never post the delayed refresh.
     */
    public final void scheduleRefresh() {
        switch (mode) {
            case 0:
                // Mode 0 reloads through onWeatherChanged 350 ms later, on a Handler created on
                // the calling thread.
                if (attached) new Handler().postDelayed(this::onWeatherChanged,350L);
                break;
            default:
                // Other modes post a DelayedAction built with this view and 3, again after 350 ms.
                if (attached) new Handler().postDelayed(new DelayedAction(this, 3), 350L);
                break;
        }
    }
}
