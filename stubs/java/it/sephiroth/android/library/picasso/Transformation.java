package it.sephiroth.android.library.picasso;

import android.graphics.Bitmap;

/** Stand-in for the Picasso fork's bitmap transformation (handed to squareup Picasso's). */
public interface Transformation {

    /** Returns the changed bitmap; recycles source when it returns another one. */
    Bitmap transform(Bitmap source);

    /** Names the transformation in the cache key. */
    String key();
}
