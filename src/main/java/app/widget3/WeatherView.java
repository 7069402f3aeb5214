/*
 * Draws three lines of weather prose built from the shared WeatherData, and calls
 * WidgetUtils.openWeather on a tap inside the text area. onWeatherChanged runs updateWeather,
 * which copies city, condition, unit and temperatures into fields and assembles the three
 * sentences; onDraw only lays them out. Those repaints happen only while attached is set, and only
 * non-preview views set it on attach. Preview instances use fixed sample values and take no
 * touches.
 */
package app.widget3;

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

import core.WeatherData;
import core.WidgetConfig;
import core.AppServices;
import core.WidgetUtils;

import app.widget.WidgetFormatUtils;

import base.BaseWidgetView;
import base.WidgetType;

public final class WeatherView extends BaseWidgetView implements WeatherListener {

    public final Path path;
    public final TextPaint textPaint;
    public final boolean preview;
    public final RectF contentRect;
    /**
     * Taken from the AppServices instance once; each updateWeather reads this same object.
     */
    public final WeatherData weatherData;
    public final Typeface typeface;
    public final String[] colors;

    public String cityName = "";
    public String conditionText = "";
    public String tempUnit = "";
    public String currentTemp = "";
    public String maxTemp = "";
    public String minTemp = "";
    /**
     * Drawn top to bottom as condition, detail and range, each ending mid-phrase so the three read
     * as one: the condition line ends with "in" and the detail line starts with the city.
     */
    public String conditionSentence = "";
    public String detailSentence = "";
    public String rangeSentence = "";

    public float touchDownX;
    public float touchDownY;

    /**
     * Only non-preview views set this, and only while attached; it guards invalidate in
     * onWeatherChanged.
     */
    public boolean attached = false;

    public WeatherView(Context context, WidgetConfig config, boolean isEditMode, boolean preview) {
        super(context, config);
        this.context = context;
        this.preview = preview;

        this.path = new Path();
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.contentRect = new RectF();
        this.weatherData = AppServices.getInstance().weatherData;

        this.typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/tp6.ttf"), Typeface.BOLD);

        this.colors = new String[]{"000000"};

        if (preview) {
            tempUnit = "C";
            cityName = "New York";
            conditionText = "Clear";
            currentTemp = "7" + "\u00b0" + tempUnit;
            maxTemp = "12" + "\u00b0";
            minTemp = "5" + "\u00b0";
            // Lowercasing turns the unit letter to lower case, so the detail line reads "new york
            // with temperature of 7°c where as".
            rangeSentence = "min temperature is " + minTemp.toLowerCase() + " and max temperature is " + maxTemp.toLowerCase();
            detailSentence = cityName.toLowerCase() + " with temperature of " + currentTemp.toLowerCase() + " where as";
            conditionSentence = "Today's weather condition is " + conditionText + " in";
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public final void applyWidgetType() {
        this.widgetType = WidgetType.WEATHER;
    }

    @Override
    public final void onWeatherChanged() {
        updateWeather();
        if (attached) invalidate();
    }


    @Override
    public final void onTypefaceChanged(Typeface typeface) {
    }

    @Override
    public final void onTextChanged(String s) {
    }

    public final void updateWeather() {
        tempUnit = weatherData.getUnit();
        cityName = weatherData.getCity();
        conditionText = weatherData.getCondition();
        int temp = weatherData.getTemperature();
        // Any unit other than C, in either case, including an empty one, goes through
        // WidgetUtils.toFahrenheit, and only currentTemp carries the unit letter; unit C with
        // temperature 7 gives "7°C".
        if ("C".equalsIgnoreCase(tempUnit)) {
            currentTemp = temp + "\u00b0" + tempUnit;
            maxTemp = weatherData.getMaxTemperature() + "\u00b0";
            minTemp = weatherData.getMinTemperature() + "\u00b0";
        } else {
            currentTemp = WidgetUtils.toFahrenheit(temp) + "\u00b0" + tempUnit;
            maxTemp = WidgetUtils.toFahrenheit(weatherData.getMaxTemperature()) + "\u00b0";
            minTemp = WidgetUtils.toFahrenheit(weatherData.getMinTemperature()) + "\u00b0";
        }
        // Sentences are rebuilt after the temperatures so they always use the values just
        // converted.
        rangeSentence = "min temperature is " + minTemp.toLowerCase() + " and max temperature is " + maxTemp.toLowerCase();
        detailSentence = cityName.toLowerCase() + " with temperature of " + currentTemp.toLowerCase() + " where as";
        conditionSentence = "Today's weather condition is " + conditionText + " in";
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!preview) {
            attached = true;
            // Only live views schedule WidgetRefresher with code 27, 350 ms later.
            new Handler().postDelayed(new WidgetRefresher(this, 27), 350);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared first so weather updates arriving after detach no longer invalidate.
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = this.bounds;
        // bounds is reset to the full view size on every draw, so contentRect follows resizes.
        frame.set(0.0F, 0.0F, getWidth(), getHeight());

        contentRect.left = frame.width() * 0.025F;
        contentRect.top = frame.height() * 0.1F;
        contentRect.right = DrawHelpers.addWidthFraction(frame, 0.95F, contentRect.left);
        contentRect.bottom = WidgetFormatUtils.heightScaled(frame, 0.8F, contentRect.top);

        // Prefixing two digits turns the six-digit colour into the eight-digit alpha-first form
        // that Color.parseColor accepts.
        textPaint.setColor(Color.parseColor("#B3" + colors[0]));
        textPaint.setStyle(Paint.Style.FILL);
        // Text size is 1.5/40 of the content width, e.g. 14.25 px for a 380-wide rect.
        textPaint.setTextSize((contentRect.width() / 40F) * 1.5F);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);

        path.reset();
        // All three lines share one path, inset half a unit on each side; the vertical offsets of
        // 0, 28/100 and 56/100 of the height stack them below it.
        path.moveTo(contentRect.left + (contentRect.width() / 40F) / 2F, WidgetFormatUtils.heightProportion(contentRect, 28F, 100F, contentRect.top));
        path.lineTo(contentRect.right - (contentRect.width() / 40F) / 2F, WidgetFormatUtils.heightProportion(contentRect, 28F, 100F, contentRect.top));
        canvas.drawTextOnPath(conditionSentence, path, 0F, 0F, textPaint);
        canvas.drawTextOnPath(detailSentence, path, 0F, WidgetFormatUtils.heightRatio(contentRect, 28F, 100F), textPaint);
        canvas.drawTextOnPath(rangeSentence, path, 0F, WidgetFormatUtils.heightRatio(contentRect, 56F, 100F), textPaint);

        drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // In edit mode every event goes to BaseWidgetView instead of opening weather.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float touchEndX = event.getX();
                float touchEndY = event.getY();

                if (WidgetUtils.isTap(touchDownX, touchEndX, touchDownY, touchEndY, false, false)) {
                    // Only a tap that starts strictly inside contentRect calls openWeather.
                    if ((touchDownX > contentRect.left && touchDownX < contentRect.right && touchDownY > contentRect.top && touchDownY < contentRect.bottom)) {
                        WidgetUtils.openWeather();
                    }
                }
                break;
        }
        return false;
    }
}
