package it.sephiroth.android.library.picasso;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Stand-in for the Picasso fork's request: each call goes to squareup Picasso's request. */
public class RequestCreator {

    private final com.squareup.picasso.RequestCreator creator;

    RequestCreator(com.squareup.picasso.RequestCreator creator) {
        this.creator = creator;
    }

    public RequestCreator error(int errorResId) {
        creator.error(errorResId);
        return this;
    }

    public RequestCreator fit() {
        creator.fit();
        return this;
    }

    public RequestCreator transform(final Transformation transformation) {
        creator.transform(new com.squareup.picasso.Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformation.transform(source);
            }

            @Override
            public String key() {
                return transformation.key();
            }
        });
        return this;
    }

    public void into(ImageView target) {
        creator.into(target);
    }
}
