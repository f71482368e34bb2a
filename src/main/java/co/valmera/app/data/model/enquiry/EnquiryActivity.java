/*
 * Holds one follow-up activity of an enquiry and carries it between Android components as a
 * Parcelable. The Parcel constructor must read id, type, endTime and status in the same order
 * writeToParcel writes them, because reordering either side shifts every later field. The getters
 * and setters only read and replace the fields.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

/** A follow-up on an enquiry (a call, a visit...) due at endTime; status "created" while open. */
public class EnquiryActivity implements Parcelable {

    private Integer id;
    private String type;
    private String endTime;
    private String status;

    public EnquiryActivity() {
    }

    protected EnquiryActivity(Parcel in) {
        // readValue matches the writeValue in writeToParcel, which tags each value with its type,
        // so a null id comes back as null rather than failing.
        id = (Integer) in.readValue(getClass().getClassLoader());
        type = in.readString();
        endTime = in.readString();
        status = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds an instance from a Parcel.
     */
    public static final Creator<EnquiryActivity> CREATOR = new Creator<EnquiryActivity>() {
        @Override
        public EnquiryActivity createFromParcel(Parcel in) {
            return new EnquiryActivity(in);
        }

        @Override
        public EnquiryActivity[] newArray(int size) {
            return new EnquiryActivity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(type);
        dest.writeString(endTime);
        dest.writeString(status);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
