/*
 * Describes one status an enquiry can take and carries it between Android components as a
 * Parcelable. The Parcel constructor reads name, colorCode and value in the order writeToParcel
 * writes them, so both sides must change together.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

/** A status an enquiry can be in, with the colour ("#RRGGBB") it is shown in. */
public class EnquiryStatus implements Parcelable {

    private String name;
    private String colorCode;
    private Integer value;

    public EnquiryStatus() {
    }

    protected EnquiryStatus(Parcel in) {
        name = in.readString();
        colorCode = in.readString();
        // value uses readValue to match the writeValue in writeToParcel, so a null value stays
        // null.
        value = (Integer) in.readValue(getClass().getClassLoader());
    }

    /**
     * Android looks up this static CREATOR by name when unparcelling, for example from an Intent
     * extra.
     */
    public static final Creator<EnquiryStatus> CREATOR = new Creator<EnquiryStatus>() {
        @Override
        public EnquiryStatus createFromParcel(Parcel in) {
            return new EnquiryStatus(in);
        }

        @Override
        public EnquiryStatus[] newArray(int size) {
            return new EnquiryStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(colorCode);
        dest.writeValue(value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
