/*
 * Stateless static helpers in three groups: lookups from small integer codes starting at 1 to
 * names, two reverse lookups from names back to codes, and one-line arithmetic and string-building
 * shortcuts. ClockWidget and DateBatteryWidget use heightScaled, widthScaled, widthFromRightEdge
 * and appendIntAndText. The lookups treat unknown codes in two ways. visibilityName,
 * iconStyleName, itemTypeName, animationName, workRequestName, workActionName, workerStageName and
 * dimensionTypeName return the four-letter text "null". anchorName, sizeModeName, visibilityLabel
 * and itemTypeLabel throw NullPointerException.
 */
package app.widget;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.ArrayList;

import model.StringPair;

/**
 * Declared abstract and holding only static methods, so it is used without instances.
 */
public abstract class WidgetFormatUtils {

    /**
     * Codes are 1 and 2. Zero or any other value returns the text "null", not a null reference, so
     * a caller's null check does not catch an unknown code.
     */
    public static String visibilityName(int visibility) {
        switch (visibility) {
            case 1:
                return "Hidden";

            case 2:
                return "Visible";

            default:
                return "null";
        }
    }

    public static String iconStyleName(int style) {
        switch (style) {
            case 1:
                return "SHAPE_NO";

            case 2:
                return "COVER";

            default:
                return "null";
        }
    }

    public static String itemTypeName(int type) {
        switch (type) {
            case 1:
                return "APP";

            case 2:
                return "SHORTCUT";

            case 3:
                return "GROUP";

            case 4:
                return "ACTION";

            case 5:
                return "WIDGET";

            case 6:
                return "CUSTOM_VIEW";

            case 7:
                return "FIXED_ICON";

            default:
                return "null";
        }
    }

    public static String animationName(int type) {
        switch (type) {
            case 1:
                return "EXPONENTIAL";

            case 2:
                return "LINEAR";

            default:
                return "null";
        }
    }

    public static String workRequestName(int request) {
        switch (request) {
            case 1:
                return "RUN_AS_NON_EXPEDITED_WORK_REQUEST";

            case 2:
                return "DROP_WORK_REQUEST";

            default:
                return "null";
        }
    }

    /**
     * Reverse of iconStyleName. The match uses case-sensitive equals, so "cover" throws
     * IllegalArgumentException, and so does the text "null" returned by iconStyleName for unknown
     * codes.
     */
    public static int iconStyleFromName(String style) {
        if (style == null) {
            throw new NullPointerException("Name is null");
        } else {
            if (style.equals("SHAPE_NO")) {
                return 1;
            } else if (style.equals("COVER")) {
                return 2;
            } else {
                throw new IllegalArgumentException("No enum constant com.theme.florencialauncher.util.Item.IconStyle." + style);
            }
        }
    }

    /**
     * Reverse of itemTypeName: itemTypeFromName(itemTypeName(5)) returns 5 for every code from 1
     * to 7, while itemTypeName(0) gives "null", which makes this method throw
     * IllegalArgumentException.
     */
    public static int itemTypeFromName(String type) {
        if (type == null) {
            throw new NullPointerException("Name is null");
        } else {
            if (type.equals("APP")) {
                return 1;
            } else if (type.equals("SHORTCUT")) {
                return 2;
            } else if (type.equals("GROUP")) {
                return 3;
            } else if (type.equals("ACTION")) {
                return 4;
            } else if (type.equals("WIDGET")) {
                return 5;
            } else if (type.equals("CUSTOM_VIEW")) {
                return 6;
            } else if (type.equals("FIXED_ICON")) {
                return 7;
            } else {
                throw new IllegalArgumentException("No enum constant com.theme.florencialauncher.util.Item.Type." + type);
            }
        }
    }

    public static double cosScaled(double angleDeg, double value) {
        // The angle is taken in degrees: cosScaled(60, 10) gives about 5.
        return Math.cos(Math.toRadians(angleDeg)) * value;
    }

    public static float proportionalOffset(float base, float numerator, float denominator, float offset) {
        // proportionalOffset(100, 3, 4, 5) gives 80. A zero denominator gives infinity or NaN in
        // float arithmetic rather than an exception, and the same holds for the other divisions
        // here.
        return base * numerator / denominator + offset;
    }

    public static float heightScaled(RectF rect, float value, float offset) {
        // As used for the clock panel's bottom edge: height 200, value 0.6 and offset 60 give 180.
        return rect.height() * value + offset;
    }

    public static float widthScaled(RectF rect, float denominator, float numerator, float offset) {
        // Divides before multiplying: width 180, denominator 18, numerator 3 and offset 20 give
        // 50, the clock dial's center x.
        return rect.width() / denominator * numerator + offset;
    }

    public static String joinWithInts(String prefix, int a, String sep, int b) {
        // joinWithInts("v", 1, ".", 2) gives "v1.2".
        return new StringBuilder(prefix).append(a).append(sep).append(b).toString();
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendIntAndText(StringBuilder sb, int value, String suffix) {
        // Appends to the caller's builder, which keeps the added text, and returns the whole
        // builder content.
        return sb.append(value).append(suffix).toString();
    }

    public static String appendTwoTexts(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static void addStringPair(String a, String b, ArrayList list) {
        // The list is a raw ArrayList, so any element type is accepted; each call adds one new
        // StringPair.
        list.add(new StringPair(a, b));
    }

    public static void appendAll(StringBuilder sb, int day, String sep1, int month, String sep2) {
        // Returns nothing; (5, "/", 3, "/") appends "5/3/" to the builder.
        sb.append(day).append(sep1).append(month).append(sep2);
    }

    public static void setPaintColorFromText(StringBuilder sb, String hexBody, TextPaint paint) {
        // The builder keeps hexBody even when Color.parseColor throws IllegalArgumentException for
        // a text it does not recognize.
        sb.append(hexBody);
        paint.setColor(Color.parseColor(sb.toString()));
    }

    public static void addFourIntegers(ArrayList list, Integer a, Integer b, Integer c, Integer d) {
        // Adds in the order a, b, c, d, and null arguments are added as they are.
        list.add(a);
        list.add(b);
        list.add(c);
        list.add(d);
    }

    public static float linearCombine(float m, float r, float alpha, float beta) {
        // linearCombine(2, 3, 1, 1) gives 8.
        return m * r + alpha + beta;
    }

    public static float heightRatio(RectF rect, float numerator, float denominator) {
        // heightRatio with height 90, numerator 2 and denominator 3 gives 60.
        return rect.height() * numerator / denominator;
    }

    /** right − rect.width()/denominator * scale  */
    public static float widthFromRightEdge(RectF rect, float denominator, float scale, float right) {
        // As used for the end of the clock text: width 180, denominator 18, scale 2.8 and right
        // 200 give 172.
        return right - rect.width() / denominator * scale;
    }

    /** bottom − rect.height()/denominator * scale  */
    public static float heightFromBottomEdge(RectF rect, float denominator, float scale, float bottom) {
        // Height 90, denominator 18, scale 2 and bottom 100 give 90.
        return bottom - rect.height() / denominator * scale;
    }

    /** rect.height() / denominator * numerator + offset */
    public static float heightOffsetScaled(RectF rect, float denominator, float numerator, float offset) {
        // Gives the same value as heightProportion apart from float rounding, since only the order
        // of division and multiplication differs.
        return rect.height() / denominator * numerator + offset;
    }

    /** rect.height() * numerator / denominator + offset  */
    public static float heightProportion(RectF rect, float numerator, float denominator, float offset) {
        return rect.height() * numerator / denominator + offset;
    }

    /** Maps the 9 anchor type constants to their names. */
    public static String anchorName(int mode) {
        // Codes 1 to 9; any other value throws NullPointerException rather than returning a name.
        switch (mode) {
            case 1 : return "NONE";
            case 2 : return "LEFT";
            case 3 : return "TOP";
            case 4 : return "RIGHT";
            case 5 : return "BOTTOM";
            case 6 : return "BASELINE";
            case 7 : return "CENTER";
            case 8 : return "CENTER_X";
            case 9 : return "CENTER_Y";
        }
        throw new NullPointerException();
    }

    /** Maps the 4 size-mode constants. */
    public static String sizeModeName(int mode) {
        // Codes 1 to 4; any other value throws NullPointerException.
        switch (mode) {
            case 1 : return "FIXED";
            case 2 : return "WRAP_CONTENT";
            case 3 : return "MATCH_CONSTRAINT";
            case 4 : return "MATCH_PARENT";
        }
        throw new NullPointerException();
    }

    /** Like visibilityName(int), but throws for unknown values. */
    public static String visibilityLabel(int mode) {
        // Codes 1 and 2 only; zero throws.
        switch (mode) {
            case 1 : return "Hidden";
            case 2 : return "Visible";
        }
        throw new NullPointerException();
    }

    /** Like itemTypeName(int), but throws for unknown values. */
    public static String itemTypeLabel(int type) {
        // Codes 1 to 7 only; zero throws.
        switch (type) {
            case 1 : return "APP";
            case 2 : return "SHORTCUT";
            case 3 : return "GROUP";
            case 4 : return "ACTION";
            case 5 : return "WIDGET";
            case 6 : return "CUSTOM_VIEW";
            case 7 : return "FIXED_ICON";
        }
        throw new NullPointerException();
    }

    public static String workActionName(int action) {
        // Codes 1 to 3; any other value returns the text "null".
        switch (action) {
            case 1 : return "INITIALIZE";
            case 2 : return "SWITCH_TO_SOURCE_SERVICE";
            case 3 : return "DECODE_DATA";
        }
        return "null";
    }

    public static String workerStageName(int stage) {
        // Codes 1 to 6; any other value returns the text "null".
        switch (stage) {
            case 1 : return "INITIALIZE";
            case 2 : return "RESOURCE_CACHE";
            case 3 : return "DATA_CACHE";
            case 4 : return "SOURCE";
            case 5 : return "ENCODE";
            case 6 : return "FINISHED";
        }
        return "null";
    }

    public static String dimensionTypeName(int type) {
        // Codes 1 to 8; any other value returns the text "null".
        switch (type) {
            case 1 : return "UNKNOWN";
            case 2 : return "HORIZONTAL_DIMENSION";
            case 3 : return "VERTICAL_DIMENSION";
            case 4 : return "LEFT";
            case 5 : return "RIGHT";
            case 6 : return "TOP";
            case 7 : return "BOTTOM";
            case 8 : return "BASELINE";
        }
        return "null";
    }
}
