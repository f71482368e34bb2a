/*
 * Describes one attached file and carries it between Android components as a Parcelable, including
 * the uri of a picked file. The Parcel constructor reads the seven fields in the order
 * writeToParcel writes them, so both sides change together. The four-argument constructor sets
 * only the uploaded-copy fields and leaves id, localPath and pathUri null.
 */
package co.valmera.app.data.model.notices.history;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a notice, homework or folder: the uploaded copy (url, public_id) and, while
 * it is only picked, its local path and uri.
 */
public class Attachment implements Parcelable {

    private Integer id;
    private String url;
    private String fileName;
    private String format;
    private String public_id;
    private String localPath;
    /**
     * transient keeps pathUri out of Java serialisation and out of Gson, which skips transient
     * fields by default, yet the Parcel methods still write and read it.
     */
    private transient Uri pathUri;

    public Attachment() {
    }

    /**
     * The parameters come as format, url, public_id, fileName, which is not the order the fields
     * are declared in, so check the argument order at each call.
     */
    public Attachment(String format, String url, String public_id, String fileName) {
        this.format = format;
        this.url = url;
        this.public_id = public_id;
        this.fileName = fileName;
    }

    protected Attachment(Parcel in) {
        // readValue matches writeValue, so an id that was null before parcelling is null again
        // afterwards.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        url = in.readString();
        fileName = in.readString();
        format = in.readString();
        public_id = in.readString();
        localPath = in.readString();
        // writeParcelable writes a marker for a null pathUri, and this read turns it back into
        // null.
        pathUri = in.readParcelable(Uri.class.getClassLoader());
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
        dest.writeValue(id);
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(format);
        dest.writeString(public_id);
        dest.writeString(localPath);
        dest.writeParcelable(pathUri, flags);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getPublic_id() {
        return public_id;
    }

    public void setPublic_id(String public_id) {
        this.public_id = public_id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Uri getPathUri() {
        return pathUri;
    }

    public void setPathUri(Uri pathUri) {
        this.pathUri = pathUri;
    }
}
