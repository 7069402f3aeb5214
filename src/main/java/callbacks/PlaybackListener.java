/*
 * Callback carrying the launcher's text to music views that display it.
 */
package callbacks;

/** A music view: told of the launcher's text for it. */
public interface PlaybackListener {
    void onTextChanged(String text);
}
