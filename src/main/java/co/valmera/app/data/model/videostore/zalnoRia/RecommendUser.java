/*
 * A student record that Android can parcel: writeToParcel writes id then name, and the Parcel
 * constructor reads them in that same order. The id goes through writeValue and readValue, so a
 * null id survives the trip.
 */
package co.valmera.app.data.model.videostore.zalnoRia;

import android.os.Parcel;
import android.os.Parcelable;

/** A student a course can be recommended to. */
public class RecommendUser implements Parcelable {

    private Integer id;
    private String name;

    /**
     * Leaves id and name null until the setters fill them.
     */
    public RecommendUser() {
    }

    protected RecommendUser(Parcel in) {
        id = (Integer) in.readValue(getClass().getClassLoader());
        name = in.readString();
    }

    /**
     * The static CREATOR field is what Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<RecommendUser> CREATOR = new Creator<RecommendUser>() {
        @Override
        public RecommendUser createFromParcel(Parcel in) {
            return new RecommendUser(in);
        }

        @Override
        public RecommendUser[] newArray(int size) {
            return new RecommendUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
