package com.branerix.ln.customer360.datamodels;

import android.graphics.Bitmap;

/**
 * Plain holder for a user's name, picture, id and person id; it is not Parcelable, and toString
 * prints the Bitmap through that object's own toString.
 */
public class UserData {
    public String userName;
    public Bitmap bitmap;
    public String id;
    public String ifsPersonId;

    @Override
    public String toString() {
        return "UserData{" +
                "userName='" + userName + '\'' +
                ", bitmap=" + bitmap +
                ", id='" + id + '\'' +
                ", ifsPersonId='" + ifsPersonId + '\'' +
                '}';
    }
}
