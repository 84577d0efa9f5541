package com.sellario.vr.bean;

import java.util.List;

/**
 * The data of a photo upload answer: the user's photos after the upload, the new one last.
 */
public class UploadPhoto {
    /**
     * Holds every photo of the user, not just the uploaded one.
     */
    List<UserData.Photo> photo;

    public List<UserData.Photo> getPhoto() {
        return photo;
    }
}
