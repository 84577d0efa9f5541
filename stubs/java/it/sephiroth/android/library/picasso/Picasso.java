package it.sephiroth.android.library.picasso;

import android.content.Context;
import android.net.Uri;

/** Stand-in for the it.sephiroth Picasso fork: hands each load to squareup Picasso 2.5.2. */
public class Picasso {

    private final com.squareup.picasso.Picasso picasso;

    private Picasso(com.squareup.picasso.Picasso picasso) {
        this.picasso = picasso;
    }

    public static Picasso with(Context context) {
        return new Picasso(com.squareup.picasso.Picasso.with(context));
    }

    public RequestCreator load(String path) {
        return new RequestCreator(picasso.load(path));
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(picasso.load(uri));
    }
}
