/*
 * Describes one file attachment and passes it between Android components as a Parcel. It holds the
 * file's name, type, a local path, a Uri, a remote URL, a size, an optional base64 body and a
 * thumbnail bitmap. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them. The Uri and the Bitmap are nested as Parcelables. toString lists every field except
 * pID.
 */
package com.branerix.ln.customer360.datamodels;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("JavaDoc")
public class Attachment implements Parcelable {
    public static final String ATTACHMENT_IMAGE = "image";
    public static final String ATTACHMENT_VIDEO = "video";
    public static final String ATTACHMENT_UNKNOWN = "unknown";

    public String fileName;
    public String fileType;
    public String imagePath;
    /**
     * Uri of the file.
     */
    public Uri uri;
    public String attachmentType;
    public boolean isLocal;
    public Bitmap videoThumbnail;
    /**
     * URL of the attachment.
     */
    public String url;
    public int fileSize;

    public String base64;
    public String pID;
    public Attachment() {
    }

    protected Attachment(Parcel in) {
        fileName = in.readString();
        fileType = in.readString();
        imagePath = in.readString();
        // readParcelable needs the nested type's class loader to find its CREATOR; a null written
        // on the other side reads back as null.
        uri = in.readParcelable(Uri.class.getClassLoader());
        attachmentType = in.readString();
        isLocal = in.readByte() != 0;
        // The thumbnail bitmap carries its pixel data inside the Parcel, so its size adds directly
        // to the Parcel's size.
        videoThumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        url = in.readString();
        fileSize = in.readInt();
        this.base64=in.readString();
        this.pID=in.readString();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileType);
        dest.writeString(imagePath);
        // The flags received here are passed on to the nested Uri and Bitmap writes.
        dest.writeParcelable(uri, flags);
        dest.writeString(attachmentType);
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeParcelable(videoThumbnail, flags);
        dest.writeString(url);
        dest.writeInt(fileSize);
        dest.writeString(base64);
        dest.writeString(pID);
    }

    @Override
    public String toString() {
        return "Attachment{" +
                "fileName='" + fileName + '\'' +
                ", fileType='" + fileType + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", uri=" + uri +
                ", attachmentType='" + attachmentType + '\'' +
                ", isLocal=" + isLocal +
                ", videoThumbnail=" + videoThumbnail +
                ", url='" + url + '\'' +
                ", fileSize=" + fileSize +
                ", base64='" + base64 + '\'' +
                '}';
    }
}
