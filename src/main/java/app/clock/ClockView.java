/*
 * Draws an analog clock face with a twelve-point outline and drop shadow, three dots, hour and
 * minute hands, a center cap, and the time written along an arc near the top. Times come from
 * getSecondsInDegree, which reads the system clock through three two-digit formatters that
 * onTimeTick rebuilds on every tick. Until the first tick those formatters are null, so the last
 * angles are reused. Attaching to a window marks the clock running and starts a WidgetRefresher,
 * and detaching clears running so later ticks stop redrawing. Outside edit mode, a tap that starts
 * on the face opens settings.
 */
package app.clock;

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

import androidx.activity.WidgetRefresher;

import geometry.GeometryUtil;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.widget.WidgetFormatUtils;

import listeners.TimeListener;

import core.WidgetConfig;
import core.WidgetUtils;

import base.BaseWidgetView;
import base.WidgetType;

import measure.GeometryUtils;

public final class ClockView extends BaseWidgetView implements TimeListener {
    public final boolean previewMode;
    /**
     * Result of the latest getSecondsInDegree call; it is the handAngles array itself, not a copy.
     */
    public float[] handDegrees;
    /**
     * Hex color strings without a leading '#', which drawing code prepends. Index 0 colors the
     * hour hand and cap, 1 the dots, minute hand and time text, and 5 the face fill.
     */
    public final String[] colors;
    public final CornerPathEffect cornerEffect;
    public final RectF faceBounds;
    public final TextPaint textPaint;
    public final Paint paint;
    public final Path path;
    public final Typeface typeface;
    public SimpleDateFormat secondsFormat;
    public SimpleDateFormat minutesFormat;
    public SimpleDateFormat hoursFormat;
    /**
     * Second, minute and hour angles in degrees clockwise from twelve, at indexes 0, 1 and 2.
     * Preview mode fixes them; otherwise getSecondsInDegree overwrites them once formatters exist.
     */
    public final float[] handAngles = {0.0f, 0.0f, 0.0f};
    /**
     * angle, pointX, pointY and outerX are scratch values that onDraw rewrites for every point it
     * computes; nothing reads them between frames.
     */
    public double angle;
    public boolean stopped = false;
    public float pointX;
    public float pointY;
    public float outerX;
    public Handler handler;
    public Calendar calendar;
    /**
     * Position of the last ACTION_DOWN; onTouch tests this down point, not the up point, against
     * faceBounds.
     */
    public float touchX;
    public float touchY;
    /**
     * minutes and hours are the last parsed clock values and are printed as the arc label.
     */
    public int minutes;
    public WidgetRefresher refresher;
    public boolean running = false;
    public int hours;

    public ClockView(Context context, WidgetConfig settings, boolean isEditMode, boolean previewMode) {
        super(context, settings);
        this.context = context;
        this.previewMode = previewMode;
        faceBounds = new RectF();
        paint = new Paint(1);
        textPaint = new TextPaint(1);
        path = new Path();
        // The corner radius is fixed once at construction, a twentieth of the bounds width,
        // because cornerEffect is final; later resizes keep it.
        cornerEffect = new CornerPathEffect(bounds.width() / 20.0f);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/tp9.ttf");
        colors = new String[]{"ce8b4f", "bd5244", "f0cb2f", "b4b9bf", "80b4b9bf", "f0e7d6"};
        if (previewMode) {
            // Fixed hand positions; such a clock neither ticks nor reacts to touches
            handAngles[0] = 120.0f;
            handAngles[1] = 60.0f;
            handAngles[2] = 305.0f;
            // Hours and minutes of 10 make the label read 10:10, matching the fixed hour angle: 10
            // × 0.5 + 10 × 30 = 305.
            hours = 10;
            minutes = 10;
        } else {
            setOnTouchListener(this);
        }
    }

    @Override
    public final void onTextChanged(String time) {
    }

    @Override
    public final void onTimeTick() {
        // Formatters are rebuilt with the current default locale on every tick, and the first tick
        // is what lets getSecondsInDegree read the clock at all.
        initFormats();
        if (running) {
            invalidate();
        }
    }

    // Angles in degrees of the second, minute and hour hands
    public float[] getSecondsInDegree() {
        // The Calendar is created lazily, reused, and reset to the current time on each call.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        Date date = calendar.getTime();
        // Before initFormats has run, the clock is not read and the previous angles come back
        // unchanged: zeros for a live clock, the fixed values in preview.
        if (secondsFormat != null && minutesFormat != null && hoursFormat != null) {
            int seconds = Integer.parseInt(secondsFormat.format(date));
            minutes = Integer.parseInt(minutesFormat.format(date));
            // "hh" yields 01 to 12, so at twelve the hour angle starts from 360, which draws the
            // same as 0.
            hours = Integer.parseInt(hoursFormat.format(date));
            // Example at 10:10:20: seconds 20 × 6 = 120, minutes 20 × 0.1 + 10 × 6 = 62, hours 10
            // × 0.5 + 10 × 30 = 305. The minute hand gains 0.1° per second and the hour hand 0.5°
            // per minute, so both move between marks.
            handAngles[0] = seconds * 6;
            handAngles[1] = seconds * 0.1f + minutes * 6;
            handAngles[2] = minutes * 0.5f + hours * 30;
        }
        return handAngles;
    }

    @Override
    public final void applyWidgetType() {
        widgetType = WidgetType.ANALOG_CLOCK;
    }

    public final void initFormats() {
        secondsFormat = new SimpleDateFormat("ss", Locale.getDefault());
        minutesFormat = new SimpleDateFormat("mm", Locale.getDefault());
        hoursFormat = new SimpleDateFormat("hh", Locale.getDefault());
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the live clock starts the refresher; running gates the invalidate in onTimeTick.
        if (!previewMode) {
            running = true;
            stopped = false;
            handler = new Handler();
            // A new Handler and refresher are created on every attach, and the refresher is run
            // immediately.
            refresher = new WidgetRefresher(this, 19);
            refresher.run();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing running stops onTimeTick from invalidating a detached view.
        stopped = true;
        running = false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = bounds;
        // bounds is the inherited rectangle; it is reset to the full view size on every frame
        // before the face is derived from it.
        rect.set(0.0f, 0.0f, getWidth(), getHeight());
        // The face is a square whose side is the view height, placed horizontally by subtractHeightProportion.
        faceBounds.left = GeometryUtils.subtractHeightProportion(rect, 70.0f, 100.0f, rect.centerX());
        faceBounds.top = rect.top;
        faceBounds.right = faceBounds.left + rect.height();
        faceBounds.bottom = faceBounds.top + rect.height();
        handDegrees = getSecondsInDegree();
        Paint p = paint;
        // The outline stroke is 6% of face height, for example 12 px on a 200 px face.
        p.setStrokeWidth((faceBounds.height() * 6.0f) / 100.0f);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.parseColor("#ce8851"));
        p.setPathEffect(cornerEffect);
        Path pth = path;
        pth.reset();
        angle = 0.0d;
        pointX = (float) DrawHelpers.sineCoordinate(angle, GeometryUtil.percentOf(faceBounds, 48.0f, 100.0f), faceBounds.centerX());
        pointY = (float) GeometryUtil.polarCoordinate(angle, GeometryUtil.percentOf(faceBounds, 48.0f, 100.0f), faceBounds.centerY());
        pth.moveTo(pointX, pointY);
        // Twelve passes, with i = 15, 45, … 345. Each adds an inner vertex at i on the 43% radius
        // and an outer one at i + 15 on the 48% radius. The last outer vertex, at 360°, coincides
        // with the start point, giving twelve outer points with a dip between each pair.
        for (int i = 15; i < 360; i += 30) {
            angle = (i * Math.PI) / 180.0d;
            pointX = (float) DrawHelpers.sineCoordinate(angle, GeometryUtil.percentOf(faceBounds, 43.0f, 100.0f), faceBounds.centerX());
            pointY = (float) GeometryUtil.polarCoordinate(angle, GeometryUtil.percentOf(faceBounds, 43.0f, 100.0f), faceBounds.centerY());
            pth.lineTo(pointX, pointY);
            angle = ((i + 15) * Math.PI) / 180.0d;
            outerX = (float) DrawHelpers.sineCoordinate(angle, GeometryUtil.percentOf(faceBounds, 48.0f, 100.0f), faceBounds.centerX());
            float outerY = (float) GeometryUtil.polarCoordinate(angle, GeometryUtil.percentOf(faceBounds, 48.0f, 100.0f), faceBounds.centerY());
            pth.lineTo(outerX, outerY);
        }
        pth.close();
        // The shadow blur is 4% of face height, offset on both axes by heightRatio of 2%.
        p.setShadowLayer((faceBounds.height() * 4.0f) / 100.0f, WidgetFormatUtils.heightRatio(faceBounds, 2.0f, 100.0f), WidgetFormatUtils.heightRatio(faceBounds, 2.0f, 100.0f), Color.parseColor("#000000"));
        // The stroke is drawn before the fill, so the fill covers its inner half and only the
        // outer half plus shadow remains as a rim.
        canvas.drawPath(pth, p);
        // Reset drops the shadow and stroke settings, so the fill and everything after it draw
        // without a shadow.
        p.reset();
        p.setAntiAlias(true);
        p.setPathEffect(cornerEffect);
        DrawHelpers.setPaintColorFromText(DrawHelpers.applyStyle(p, Paint.Style.FILL, "#"), colors[5], p);
        canvas.drawPath(pth, p);
        p.setStyle(Paint.Style.FILL);
        DrawHelpers.setPaintColorFromText(new StringBuilder("#"), colors[1], p);
        // i2 takes -90, 0 and 90, giving three dots on a 41% radius, each with a radius of 3%.
        for (int i2 = -90; i2 <= 90; i2 += 90) {
            angle = (i2 * Math.PI) / 180.0d;
            pointX = (float) DrawHelpers.sineCoordinate(angle, WidgetFormatUtils.heightRatio(faceBounds, 41.0f, 100.0f), faceBounds.centerX());
            pointY = (float) GeometryUtil.polarCoordinate(angle, WidgetFormatUtils.heightRatio(faceBounds, 41.0f, 100.0f), faceBounds.centerY());
            canvas.drawCircle(pointX, pointY, WidgetFormatUtils.heightRatio(faceBounds, 3.0f, 100.0f), p);
        }
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth((faceBounds.height() * 3.0f) / 100.0f);
        p.setStrokeWidth((faceBounds.height() * 5.0f) / 100.0f);
        // Both hands use round caps and a stroke of 5% of face height.
        DrawHelpers.setPaintColorFromText(GeometryUtil.applyCap(p, Paint.Cap.ROUND, "#"), colors[0], p);
        // The hand's clockwise degrees become 180 minus that value before conversion to radians,
        // the form the coordinate helpers receive here. The hour hand reaches 15% of the face.
        angle = ((180.0f - handDegrees[2]) * Math.PI) / 180.0d;
        pointX = (float) DrawHelpers.sineCoordinate(angle, WidgetFormatUtils.heightRatio(faceBounds, 15.0f, 100.0f), faceBounds.centerX());
        pointY = (float) GeometryUtil.polarCoordinate(angle, WidgetFormatUtils.heightRatio(faceBounds, 15.0f, 100.0f), faceBounds.centerY());
        canvas.drawLine(faceBounds.centerX(), faceBounds.centerY(), pointX, pointY, p);
        DrawHelpers.setPaintColorFromText(new StringBuilder("#"), colors[1], p);
        // The minute hand uses colors[1] and is twice the hour hand's length, at 30%.
        angle = ((180.0f - handDegrees[1]) * Math.PI) / 180.0d;
        pointX = (float) DrawHelpers.sineCoordinate(angle, WidgetFormatUtils.heightRatio(faceBounds, 30.0f, 100.0f), faceBounds.centerX());
        pointY = (float) GeometryUtil.polarCoordinate(angle, WidgetFormatUtils.heightRatio(faceBounds, 30.0f, 100.0f), faceBounds.centerY());
        canvas.drawLine(faceBounds.centerX(), faceBounds.centerY(), pointX, pointY, p);
        // Butt cap and fill style apply to the center cap, a 4% circle at the face's center
        // height.
        p.setStrokeCap(Paint.Cap.BUTT);
        float centerX = GeometryUtils.anchorX(DrawHelpers.applyStyle(p, Paint.Style.FILL, "#"), colors[0], p, faceBounds);
        float centerY = faceBounds.centerY();
        canvas.drawCircle(centerX, centerY, WidgetFormatUtils.heightRatio(faceBounds, 4.0f, 100.0f), p);
        Paint tp = textPaint;
        tp.setTypeface(typeface);
        tp.setTextSize((faceBounds.height() * 10.0f) / 100.0f);
        tp.setColor(Color.parseColor("#" + colors[1]));
        tp.setStyle(Paint.Style.FILL);
        tp.setTextAlign(Paint.Align.CENTER);
        pth.reset();
        // Android's addArc counts degrees clockwise from three o'clock, so start 245 with sweep 50
        // spans 245° to 295°, centered on 270°, the top of the oval. The oval edges come from the
        // face edges and center height shifted by the 17% helpers.
        pth.addArc(GeometryUtil.widthProportion(faceBounds, 17.0f, 100.0f, faceBounds.left), GeometryUtil.widthProportion(faceBounds, 17.0f, 100.0f, faceBounds.top), GeometryUtil.subtractFraction(faceBounds, 17.0f, 100.0f, faceBounds.right), GeometryUtil.subtractFraction(faceBounds, 17.0f, 100.0f, faceBounds.centerY()), 245.0f, 50.0f);
        // With center alignment and a zero offset, the label is centered along that arc.
        canvas.drawTextOnPath(hours + ":" + minutes, pth, 0.0f, 0.0f, tp);
        p.reset();
        p.setAntiAlias(true);
        drawOverlay(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // In workspace edit mode, the touch goes to the base widget's handling instead.
        if (Launcher.instance.getWorkspace().getInEditMode()) {
            return super.onTouch(view, event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            // A tap counts only if isTap accepts the down and up points and the down point lies
            // strictly inside faceBounds. faceBounds comes from the last onDraw, so before the
            // first draw it is empty and no tap matches.
            if (WidgetUtils.isTap(touchX, x, touchY, y, false, false) && touchX > faceBounds.left && touchX < faceBounds.right && touchY > faceBounds.top && touchY < faceBounds.bottom) {
                WidgetUtils.launchSettings(context);
                return false;
            }
        }
        // false is returned on every path, including after settings were launched.
        return false;
    }
}
