/*
 * Lists the kinds of content a home-screen widget reports through its widgetType field.
 */
package base;

/** What a home-screen widget shows; set by each widget's {@link BaseWidgetView#applyWidgetType()}. */
public enum WidgetType {
    ANALOG_CLOCK,
    DIGITAL_CLOCK,
    CALENDER,
    WEATHER,
    BATTERY,
    MUSIC_PLAYER,
    CUSTOMVIEW
}
