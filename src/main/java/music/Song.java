package music;

import android.net.Uri;

import java.io.Serializable;

public final class Song implements Serializable {
	    public Uri uri;
		public String title;
	    public String artist;
	    /**
	     * Builds the album-art URI on versions before Android Q.
	     */
	    public long albumId;

	    public Song() {

	    }
}
