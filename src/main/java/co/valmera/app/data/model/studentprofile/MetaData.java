/*
 * Carries a user id and a name, and passes between Android components as a Parcelable.
 * writeToParcel writes userId and then name, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The no-arg constructor leaves userId at 0 and name null.
 */
package co.valmera.app.data.model.studentprofile;

import android.os.Parcel;
import android.os.Parcelable;

/** Whose profile the tabs show. */
public class MetaData implements Parcelable {
    private int userId;
    private String name;

    public MetaData() {
    }

    /**
     * Reads must follow the write order exactly. Reading name before userId would take the wrong
     * bytes and corrupt both fields.
     */
    protected MetaData(Parcel in) {
        userId = in.readInt();
        name = in.readString();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MetaData> CREATOR = new Creator<MetaData>() {
        @Override
        public MetaData createFromParcel(Parcel in) {
            return new MetaData(in);
        }

        @Override
        public MetaData[] newArray(int size) {
            return new MetaData[size];
        }
    };
}
