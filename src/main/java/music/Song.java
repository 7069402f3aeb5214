/*
 * Serializable song record, holding title, artist, album id and a uri that is stored as its string
 * form.
 */
package music;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class Song implements Serializable {
	    /** Uri is not Serializable: it is written as its string. */
	    public transient Uri uri;
		public String title;
	    public String artist;
	    public long albumId;

	    public Song() {

	    }

	    private void writeObject(ObjectOutputStream out) throws IOException {
	        out.defaultWriteObject();
	        // The string is written after the default fields, and readObject reads it back in the
	        // same order. A null uri stays null.
	        out.writeObject(uri == null ? null : uri.toString());
	    }

	    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	        in.defaultReadObject();
	        String address = (String) in.readObject();
	        uri = address == null ? null : Uri.parse(address);
	    }
}
