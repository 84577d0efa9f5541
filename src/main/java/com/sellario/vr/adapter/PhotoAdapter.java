/*
 * Binds photo URLs to grid cells with Picasso and gives each image a click listener that opens
 * ImageDialog at that position over the whole list. The dialog field remembers the last dialog
 * opened, so closeDialg() can dismiss it later. The context must be an Activity, since the dialog
 * builder is given a cast context.
 */
package com.sellario.vr.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellario.vr.R;
import com.sellario.vr.dialog.ImageDialog;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

/**
 * A user's photo grid; a tapped photo opens ImageDialog at that photo over all of them.
 */
public class PhotoAdapter extends BaseAdapter {

    private Context context;
    private List<String> photos;
    /**
     * Holds only the most recently opened dialog; it is null until a photo is tapped.
     */
    private ImageDialog dialog;

    public PhotoAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with parent and false applies the grid's layout params without attaching
            // the view twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.editephoto_item, parent, false);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.iv_photo);
        Picasso.with(context).load(photos.get(position)).into(photo);
        // The listener is set again on every bind, so a recycled view captures its current
        // position.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDialog.Builder builder = new ImageDialog.Builder((Activity) context);
                // Passes both the position and the full list, so the dialog opens at the tapped
                // photo and can reach the others.
                builder.setPhotoMassage(position, photos);
                dialog = builder.create();
                dialog.show();
            }
        });
        return convertView;
    }

    /** Closes the photo dialog if it is open. */
    public void closeDialg() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
