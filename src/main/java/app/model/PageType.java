/*
 * A two-value tag stored with each row of the home tables.
 */
package app.model;

/** Where a row of the home tables sits: the desktop pages or the widget page. */
public enum PageType {
    Desktop,
    Widget
}
