/*
 * Holds the title and video id of one tutorial video entry.
 */
package app.tutorial;

/** One tutorial video: its title and its YouTube id. */
public class VideoItem {
    public String title;
    public String videoId;
}
