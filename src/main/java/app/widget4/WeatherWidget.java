/*
 * Shows three white lines of weather text: the temperature in the current city, the condition, and
 * the daily maximum and minimum. A tap on that text area opens the weather screen. Data comes from
 * the shared WeatherData instance taken from AppServices at construction. onWeatherChanged
 * rebuilds the display strings through updateWeatherText and redraws only while attached. onDraw
 * lays out the text area from the view size, and onTouch hit-tests against the area from the last
 * draw. The preview instance uses fixed sample values and registers no touch listener.
 */
package app.widget4;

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

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import app.ui.search.RefreshTask;
import app.widget.WidgetFormatUtils;

import listeners.WeatherListener;

import core.WeatherData;
import core.WidgetConfig;
import core.AppServices;
import core.WidgetUtils;

import base.BaseWidgetView;
import base.WidgetType;

public final class WeatherWidget extends BaseWidgetView implements WeatherListener {
    public final Typeface typeface;
    public final TextPaint textPaint;
    public final RectF bounds;
    public final boolean preview;
    /**
     * Captured once in the constructor, so later reads in updateWeatherText use this same
     * instance.
     */
    public final WeatherData weatherSource;

    public final Path textPath;
    /**
     * The empty defaults make an early draw print the sentence frames without values.
     */
    public String unit = "";
    public int temperature;
    /**
     * Holds the preformatted temperature strings with the degree sign and unit; only
     * updateWeatherText and the preview set them.
     */
    public String currentTempText = "";
    public String maxTempText = "";
    public String minTempText = "";
    public String conditionText = "";
    public String cityName = "";
    /**
     * True only for the live widget while it is in a window, and it gates the invalidate after
     * weather updates.
     */
    public boolean attached = false;


    public WeatherWidget(Context context, WidgetConfig widgetConfig, boolean isEditMode, boolean isPreview) {
        super(context, widgetConfig);

        this.context = context;

        this.preview = isPreview;
        
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPath = new Path();

        bounds = new RectF();

        weatherSource=AppServices.getInstance().weatherData;
        
        // The asset font is wrapped to request a bold style.
        typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp1.ttf"), Typeface.BOLD);

        // Sample values for the preview; only the live widget reacts to touches
        if (isPreview) {
            unit = "C";
            temperature = 7;
            currentTempText = temperature + "°" + unit;
            conditionText = "Clouds";
            cityName = "New York";
            maxTempText = "30°" + unit;
            minTempText = "5°" + unit;
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public final void applyWidgetType() {
        widgetType = WidgetType.WEATHER;
    }

    @Override
    public final void onTextChanged(String fontName) {
    }

    @Override
    public final void onWeatherChanged() {
        // The text is rebuilt on every update, even while detached, so the next draw shows current
        // values.
        updateWeatherText();
        if (attached) {
            invalidate();
        }
    }

    public final void updateWeatherText() {
        // The unit string is appended as it was read, so a lowercase "c" passes the Celsius test
        // below but is still displayed in lowercase.
        unit = weatherSource.getUnit();
        cityName = weatherSource.getCity();
        conditionText = weatherSource.getCondition();
        temperature = weatherSource.getTemperature();

        // Values are converted unless the unit is Celsius
        if ("C".equalsIgnoreCase(unit)) {
            currentTempText = temperature + "°" + unit;
            maxTempText = weatherSource.getMaxTemperature() + "°" + unit;
            minTempText = weatherSource.getMinTemperature() + "°" + unit;
        } else {
            currentTempText = (WidgetUtils.toFahrenheit(temperature)) + "°" + unit;
            maxTempText = (WidgetUtils.toFahrenheit(weatherSource.getMaxTemperature())) + "°" + unit;
            minTempText = (WidgetUtils.toFahrenheit(weatherSource.getMinTemperature())) + "°" + unit;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!preview) {
            attached = true;
            // The base attach logic runs first; the live widget then posts a RefreshTask with this
            // view and the code 4 to run 350 ms later.
            new Handler().postDelayed(new RefreshTask(this, 4), 350);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared before the base detach so later weather callbacks skip the invalidate.
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        super.bounds.set(0, 0, getWidth(), getHeight());

        // The text area starts 9% in from the left and 30% down the view, for example at (36, 120)
        // in a 400 by 400 view.
        bounds.left = super.bounds.width() * 0.09f;
        bounds.top = super.bounds.height() * 0.30f;
        bounds.right = DrawHelpers.addWidthFraction(super.bounds, 0.86f, bounds.left);
        bounds.bottom = WidgetFormatUtils.heightScaled(super.bounds,0.7f,bounds.top);
        
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setStyle(Paint.Style.FILL);
        // Text size is a quarter of the area height, for example 25 px in a 100 px tall area.
        textPaint.setTextSize(bounds.height() * 0.25f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(typeface);

        textPath.reset();
        // All three lines share this horizontal path; the first baseline is 25% of the way down
        // the area, for example at top + 25 in a 100 px area.
        textPath.moveTo(bounds.left, bounds.top + bounds.height() * 0.25f);
        textPath.lineTo(bounds.right, bounds.top + bounds.height() * 0.25f);
        String temperatureLine = "Temperature in "+cityName+" is "+currentTempText;
        canvas.drawTextOnPath(temperatureLine, textPath, 0, 0, textPaint);

        String conditionLine = "Weather condition is "+conditionText;
        canvas.drawTextOnPath(conditionLine, textPath, 0, bounds.height() * 0.33f, textPaint);

        String rangeLine = "Maximum temperature is "+maxTempText+" & Minimum is "+minTempText;
        // A further offset of 66% puts the range line at top + 91 in a 100 px area, close to the
        // bottom edge.
        canvas.drawTextOnPath(rangeLine, textPath, 0, bounds.height() * 0.66f, textPaint);

        drawOverlay(canvas);
    }

    /**
     * The down position is stored so ACTION_UP can judge the tap and its starting point.
     */
    public float touchDownX, touchDownY;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            // In edit mode the base class handles the touch.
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

                // React only to taps that started inside the text area
                if (detectedClick) {
                    // The tap must have started strictly inside the text area from the last draw;
                    // a touch on the edge is ignored.
                    if (touchDownX > bounds.left && touchDownX < bounds.right) {
                        if (touchDownY > bounds.top && touchDownY < bounds.bottom) {
                            WidgetUtils.openWeather();
                        }
                    }
                }
                break;
        }

        // Returns false outside edit mode, leaving the event to the view's own handling.
        return false;
    }

    @Override
    public final void onTypefaceChanged(Typeface typeface) {
        
    }
}
