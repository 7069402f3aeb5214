/*
 * Draws a widget with a clock pill, a three-line weather sentence, a city row with a location
 * icon, a battery pie gauge with a label and three short vertical strokes, all placed as fractions
 * of the view size. The time, weather and battery callbacks call refreshData to rebuild every text
 * field, and refreshData also runs through a task posted shortly after attach. A redraw is
 * requested only while attached. onDraw recomputes the five rects on every pass, and onTouch
 * hit-tests the same rects to open the clock, weather, battery settings or quick action. A preview
 * instance gets fixed sample values and never installs the touch listener or the delayed refresh.
 */
package app.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import geometry.GeometryUtil;
import app.ui.search.RefreshTask;
import app.widget.WidgetFormatUtils;
import callbacks.ClockWidgetCallbacks;
import listeners.WeatherListener;
import listeners.ThemeListener;
import core.WeatherData;
import core.WidgetConfig;
import core.AppServices;
import core.WidgetUtils;
import base.BaseWidgetView;
import base.WidgetType;
import measure.GeometryUtils;
import res.DrawableLoader;

public final class WeatherWidget extends BaseWidgetView implements ClockWidgetCallbacks, ThemeListener, WeatherListener {

    /**
     * onDraw overwrites these on every pass and onTouch reads them, so taps are matched against
     * the layout of the most recent draw.
     */
    public final RectF clockRect, infoRect, cityRect, gaugeRect, sunRect;
    /**
     * Shared by every shape section; each section sets its own style, colour and stroke width
     * because the previous section leaves its settings behind.
     */
    public final Paint fillPaint;
    public final TextPaint textPaint;
    /**
     * Reused for every text line; each use resets it first, so no earlier segment stays attached
     * to the next line.
     */
    public final Path textPath;

    /**
     * Whole-number percentage, kept together with its derived sweepAngle by refreshData and by the
     * preview setup.
     */
    public int batteryLevel;

    /**
     * touchX and touchY hold the ACTION_DOWN point; sweepAngle is the battery arc in degrees.
     */
    public float touchX, touchY, sweepAngle;

    /**
     * True only between a non-preview attach and the next detach, and it gates every invalidate
     * from the callbacks.
     */
    public boolean attached = false;

    /**
     * Starting as empty strings lets onDraw run before the first refresh; amPm in particular must
     * not be null because onDraw calls toUpperCase on it.
     */
    public String hourText = "", minuteText = "", amPm = "", unitSymbol = "",
            maxText = "", minText = "", tempText = "",
            cityName = "", weatherText = "";

    public final String batteryLabel;

    public final boolean preview;

    /**
     * Shared instance from AppServices, read only inside refreshData.
     */
    public final WeatherData weatherData;

    public final Context context;

    /**
     * onDraw checks this for null and then simply skips the icon.
     */
    public final Drawable locationIcon;

    /**
     * Loaded once from assets; onDraw derives italic and bold variants from it on each draw.
     */
    public final Typeface typeface;

    /**
     * A preview instance fills the fields with fixed sample text, and a live instance waits for
     * refreshData instead.
     */
    public WeatherWidget(Context context, WidgetConfig config, boolean isEditMode, boolean isPreview) {
        super(context, config);
        this.preview = isPreview;
        this.context = context;

        clockRect = new RectF();
        infoRect = new RectF();
        cityRect = new RectF();
        gaugeRect = new RectF();
        sunRect = new RectF();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPath = new Path();

        weatherData = AppServices.getInstance().weatherData;
        batteryLabel = context.getResources().getString(R.string.battery);
        locationIcon = DrawableLoader.getDrawable(context.getResources(), R.drawable.location, context.getTheme());
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp9.ttf");

        if (isPreview) {
            // Sample values for the preview
            hourText = "09";
            minuteText = "36";
            amPm = "AM";
            unitSymbol = "C";
            tempText = "13°" + unitSymbol;
            maxText = "15°" + unitSymbol;
            minText = "10°" + unitSymbol;
            cityName = "Morena";
            weatherText = "Mostly Cloud";
            batteryLevel = 70;
            // Same percent-to-degrees rule as refreshData: 70 × 3.6 gives 252 degrees.
            sweepAngle = 70 * 3.6F;
        } else {
            // Only live instances take taps, and a preview never reaches onTouch through this
            // listener.
            setOnTouchListener(this);
        }
    }

    /**
     * Ignores its argument, because cityName is taken only from weatherData in refreshData.
     */
    @Override
    public final void onTextChanged(String cityName) {

    }

    /**
     * Ignores its argument, so the typeface loaded in the constructor stays in use.
     */
    @Override
    public final void onTypefaceChanged(Typeface typeface) {

    }

    @Override
    public final void onTimeTick() {
        // Fields are refreshed even while detached, so the first draw after attach shows current
        // values.
        refreshData();
        if (attached) invalidate();
    }

    @Override
    public final void onWeatherChanged() {
        // Same pattern as the time tick: always refresh, redraw only when attached.
        refreshData();
        if (attached) invalidate();
    }

    @Override
    public final void onBatteryChanged() {
        // Same refresh-then-conditional-redraw pattern, so the gauge and its percentage label move
        // together.
        refreshData();
        if (attached) invalidate();
    }

    @Override
    public final void applyWidgetType() {
        // Sets the inherited widgetType to BATTERY, whatever content this widget draws.
        widgetType = WidgetType.BATTERY;
    }

    /**
     * Rebuilds every displayed string from the clock format, weatherData and the battery level;
     * drawing is left to the caller's invalidate.
     */
    public final void refreshData() {
        final boolean is24Hour = DateFormat.is24HourFormat(context);

        // In 24-hour mode amPm is cleared, so the clock text becomes e.g. "14:05 " with a trailing
        // space. In 12-hour mode it is lowercased here and uppercased again in onDraw, giving e.g.
        // "09:36 AM".
        if (is24Hour) {
            amPm = "";
            hourText = WidgetUtils.formatDate("HH");
        } else {
            amPm = WidgetUtils.formatDate("aa").toLowerCase();
            hourText = WidgetUtils.formatDate("hh");
        }
        minuteText = WidgetUtils.formatDate("mm");

        unitSymbol = weatherData.getUnit();
        cityName = weatherData.getCity();
        weatherText = weatherData.getCondition();

        // Read once and used in both branches; max and min are read separately in each branch.
        final int temperature = weatherData.getTemperature();

        // Only a unit equal to C, ignoring case, uses the values as read. Any other unit,
        // including null, goes through toFahrenheit.
        if ("C".equalsIgnoreCase(unitSymbol)) {
            tempText = temperature + "°" + unitSymbol;
            maxText = weatherData.getMaxTemperature() + "°" + unitSymbol;
            minText = weatherData.getMinTemperature() + "°" + unitSymbol;
        } else {
            tempText = WidgetUtils.toFahrenheit(temperature) + "°" + unitSymbol;
            maxText = WidgetUtils.toFahrenheit(weatherData.getMaxTemperature()) + "°" + unitSymbol;
            minText = WidgetUtils.toFahrenheit(weatherData.getMinTemperature()) + "°" + unitSymbol;
        }

        // Percentage mapped onto a full circle
        batteryLevel = (int) WidgetUtils.getBatteryLevel(context);
        // The int cast above drops any fraction first, so e.g. 45 gives 162 degrees and the angle
        // moves in 3.6-degree steps.
        sweepAngle = batteryLevel * 3.6F;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A preview never sets attached, so its callbacks never invalidate and no refresh task is
        // posted.
        if (!preview) {
            attached = true;
            // The task gets this widget and is run 350 ms later on the Handler of the attaching
            // thread.
            new Handler().postDelayed(new RefreshTask(this, 7), 350L);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cleared before super so callbacks that arrive during or after detach stop requesting
        // redraws.
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * All geometry is derived from the current width and height on each pass, so a size change
     * shows up on the next draw with no extra bookkeeping.
     */
    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The inherited bounds is reused and overwritten with the current view size on every draw.
        bounds.set(0, 0, getWidth(), getHeight());

        // Each rect takes left and top from fractions over 100 of the bounds, then right and
        // bottom from helpers that add a fraction to that left or top.
        clockRect.left = GeometryUtil.percentOf(bounds, 7, 100);
        clockRect.top = bounds.top;
        clockRect.right = GeometryUtil.widthProportion(bounds, 30, 100, clockRect.left);
        clockRect.bottom = WidgetFormatUtils.heightProportion(bounds, 12, 100, clockRect.top);

        infoRect.left = GeometryUtil.percentOf(bounds, 7, 100);
        infoRect.top = WidgetFormatUtils.heightRatio(bounds, 19, 100);
        infoRect.right = GeometryUtil.widthProportion(bounds, 93, 100, infoRect.left);
        infoRect.bottom = WidgetFormatUtils.heightProportion(bounds, 27, 100, infoRect.top);

        cityRect.left = GeometryUtil.percentOf(bounds, 7, 100);
        cityRect.top = WidgetFormatUtils.heightRatio(bounds, 64, 100);
        cityRect.right = GeometryUtil.widthProportion(bounds, 45, 100, cityRect.left);
        cityRect.bottom = WidgetFormatUtils.heightProportion(bounds, 12, 100, cityRect.top);

        gaugeRect.left = GeometryUtil.percentOf(bounds, 55, 100);
        gaugeRect.top = WidgetFormatUtils.heightRatio(bounds, 64, 100);
        gaugeRect.right = GeometryUtil.widthProportion(bounds, 45, 100, gaugeRect.left);
        gaugeRect.bottom = WidgetFormatUtils.heightProportion(bounds, 12, 100, gaugeRect.top);

        sunRect.left = GeometryUtil.percentOf(bounds, 9, 100);
        sunRect.top = WidgetFormatUtils.heightRatio(bounds, 85, 100);
        // Uses the same helper and 15/100 fraction as the bottom below, only starting from the
        // left edge instead of the top.
        sunRect.right = WidgetFormatUtils.heightProportion(bounds, 15, 100, sunRect.left);
        sunRect.bottom = WidgetFormatUtils.heightProportion(bounds, 15, 100, sunRect.top);

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.parseColor("#ff711d"));
        // A corner radius of half the height gives the pill fully rounded ends.
        canvas.drawRoundRect(clockRect, clockRect.height() / 2f, clockRect.height() / 2f, fillPaint);

        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);
        // The path runs along the vertical centre of the pill with centred alignment; the vOffset
        // of 20% of the height pushes the baseline below that centre line.
        textPaint.setTextSize(clockRect.height() * 60 / 100);

        textPath.reset();
        textPath.moveTo(clockRect.left, clockRect.centerY());
        textPath.lineTo(clockRect.right, clockRect.centerY());
        canvas.drawTextOnPath(hourText + ":" + minuteText + " " + amPm.toUpperCase(),
                textPath, 0, (clockRect.height() * 20 / 100), textPaint);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Typeface.create builds the italic variant again on each draw.
        textPaint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
        textPaint.setTextSize(infoRect.height() * 30 / 100);

        // All three info lines share one path placed 20% down the rect; they differ only in
        // vOffset: 0, 38% and 79% of its height.
        textPath.reset();
        textPath.moveTo(infoRect.left, infoRect.top + (infoRect.height() * 20 / 100));
        textPath.lineTo(infoRect.right, infoRect.top + (infoRect.height() * 20 / 100));
        canvas.drawTextOnPath("Weather in Current Location,", textPath, 0, 0, textPaint);
        canvas.drawTextOnPath(weatherText + " with temperature " + tempText + ".", textPath, 0, (infoRect.height() * 38 / 100), textPaint);
        canvas.drawTextOnPath("Max is " + maxText + " and Min is " + minText, textPath, 0, (infoRect.height() * 79 / 100), textPaint);

        if (locationIcon != null) {
            // The icon is a square whose side is the city row's height, set at the row's left
            // edge.
            locationIcon.setBounds((int) cityRect.left, (int) cityRect.top, (int) (cityRect.left + cityRect.height()), (int) (cityRect.bottom));
            WidgetUtils.tint(locationIcon, Color.parseColor("#ff711d")).draw(canvas);
        }

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        textPaint.setTextSize(cityRect.height() * 69 / 100);

        // The name is drawn cut to 80% of the row width; cityName keeps the full name.
        String shownCity = TextUtils.ellipsize(cityName, textPaint, GeometryUtil.percentOf(cityRect, 80, 100), TextUtils.TruncateAt.END).toString();

        textPath.reset();
        // The path starts one row-height from the left so the name begins after the icon.
        textPath.moveTo(cityRect.left + cityRect.height(), cityRect.centerY());
        textPath.lineTo(cityRect.right, cityRect.centerY());
        canvas.drawTextOnPath(shownCity, textPath, 0, WidgetFormatUtils.heightRatio(cityRect, 23, 100), textPaint);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.DKGRAY);
        // Dark full circle as the gauge track, radius 48% of the gauge height, drawn before the
        // arc so the arc paints over it.
        canvas.drawCircle(WidgetFormatUtils.heightProportion(gaugeRect, 48, 100, gaugeRect.left), gaugeRect.centerY(), WidgetFormatUtils.heightRatio(gaugeRect, 48, 100), fillPaint);

        fillPaint.setColor(Color.parseColor("#ff711d"));
        // Starts at -90 degrees, the top, and sweeps clockwise; useCenter true fills a pie wedge,
        // e.g. 252 degrees for 70%.
        canvas.drawArc(gaugeRect.left, GeometryUtils.subtractHeightProportion(gaugeRect, 48, 100, gaugeRect.centerY()), WidgetFormatUtils.heightProportion(gaugeRect, 96, 100, gaugeRect.left),
                WidgetFormatUtils.heightProportion(gaugeRect, 48, 100, gaugeRect.centerY()), -90, sweepAngle, true, fillPaint);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        textPaint.setTextSize(gaugeRect.height() * 69 / 100);

        textPath.reset();
        // cityRect and gaugeRect use the same top and height fractions, so the two centre lines
        // match and this path is horizontal.
        textPath.moveTo(WidgetFormatUtils.heightProportion(gaugeRect, 115, 100, gaugeRect.left), cityRect.centerY());
        textPath.lineTo(gaugeRect.right, gaugeRect.centerY());
        // The builder starts with batteryLabel and a space; batteryLevel and "%" go to
        // appendIntAndText to finish the label.
        canvas.drawTextOnPath(WidgetFormatUtils.appendIntAndText(new StringBuilder().append(batteryLabel).append(" "), batteryLevel, "%"), textPath, 0, WidgetFormatUtils.heightRatio(gaugeRect, 23, 100), textPaint);

        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth((sunRect.height() * 20 / 100));
        fillPaint.setColor(Color.parseColor("#ff711d"));
        // Round caps also apply to the two white strokes below, because fillPaint keeps its
        // settings.
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(sunRect.centerX(), WidgetFormatUtils.heightProportion(sunRect, 10, 100, sunRect.top),
                sunRect.centerX(), GeometryUtils.subtractHeightProportion(sunRect, 10, 100, sunRect.bottom), fillPaint);

        // White side strokes sit 8% in from each side and are inset 30% top and bottom, so they
        // are shorter than the middle stroke, which is inset 10%.
        fillPaint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawLine(WidgetFormatUtils.heightProportion(sunRect, 8, 100, sunRect.left), WidgetFormatUtils.heightProportion(sunRect, 30, 100, sunRect.top), WidgetFormatUtils.heightProportion(sunRect, 8, 100, sunRect.left),
                GeometryUtils.subtractHeightProportion(sunRect, 30, 100, sunRect.bottom), fillPaint);
        canvas.drawLine(GeometryUtils.subtractHeightProportion(sunRect, 8, 100, sunRect.right), WidgetFormatUtils.heightProportion(sunRect, 30, 100, sunRect.top),
                GeometryUtils.subtractHeightProportion(sunRect, 8, 100, sunRect.right), GeometryUtils.subtractHeightProportion(sunRect, 30, 100, sunRect.bottom), fillPaint);

        fillPaint.setStrokeWidth(infoRect.height() / 50);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(Color.WHITE);
        // Short dashes under the info text
        for (int x = (int) infoRect.left; x <= GeometryUtil.widthProportion(infoRect, 30, 100, infoRect.left); x = (int) DrawHelpers.addWidthPart(infoRect, 10, x)) {
            canvas.drawLine(x, WidgetFormatUtils.heightProportion(bounds, 8, 100, infoRect.bottom), GeometryUtil.widthProportion(infoRect, 8, 100, x),
                    WidgetFormatUtils.heightProportion(bounds, 8, 100, infoRect.bottom), fillPaint);
        }
        // Called last so the overlay paints over everything else.
        drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // In edit mode the event goes to the superclass and its result is returned unchanged.
        if (Launcher.instance.getWorkspace().getInEditMode()) return super.onTouch(view, event);

        // Only down and up are handled; moves and cancels leave the stored down point as it was.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                final float upX = event.getX(), upY = event.getY();
                // Only the ACTION_DOWN point is tested against the rects from the last draw, and
                // the first match wins in the order clock, info, city, gauge, sun. The bounds
                // are strict, so edges don't count, and before the first draw every rect is empty
                // and nothing matches.
                if (WidgetUtils.isTap(touchX, upX, touchY, upY, false, false) &&
                        (touchX > clockRect.left && touchX < clockRect.right) &&
                        (touchY > clockRect.top) && (touchY < clockRect.bottom))
                    WidgetUtils.openClock(context);
                else if (WidgetUtils.isTap(touchX, upX, touchY, upY, false, false) &&
                        (touchX > infoRect.left && touchX < infoRect.right) &&
                        (touchY > infoRect.top) && (touchY < infoRect.bottom))
                    WidgetUtils.openWeather();
                else if (WidgetUtils.isTap(touchX, upX, touchY, upY, false, false) &&
                        (touchX > cityRect.left && touchX < cityRect.right) &&
                        (touchY > cityRect.top) && (touchY < cityRect.bottom))
                    WidgetUtils.openWeather();
                else if (WidgetUtils.isTap(touchX, upX, touchY, upY, false, false) &&
                        (touchX > gaugeRect.left && touchX < gaugeRect.right) &&
                        (touchY > gaugeRect.top) && (touchY < gaugeRect.bottom))
                    WidgetUtils.openBatterySettings(context);
                else if (WidgetUtils.isTap(touchX, upX, touchY, upY, false, false) &&
                        (touchX > sunRect.left && touchX < sunRect.right) &&
                        (touchY > sunRect.top) && (touchY < sunRect.bottom))
                    WidgetUtils.openQuickAction();
                break;
        }
        // Outside edit mode this always reports the event as not consumed, whether or not an
        // action ran.
        return false;
    }

}
