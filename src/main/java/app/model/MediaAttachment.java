/*
 * Model object that carries the Uri of a media attachment as a public field.
 */
package app.model;

import android.net.Uri;

public class MediaAttachment {

    public Uri uri;
    public MediaAttachment(int id, Uri uri) {

        this.uri = uri;
    }
}
