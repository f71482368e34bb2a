/*
 * A mutable batch record (ids, code, name, owner id and a selection flag) that can travel in a
 * Bundle or Intent as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back by position. Android uses CREATOR to
 * rebuild instances from a Parcel.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/** A batch as lists and screens pass it around. */
public class BatchBaseModel implements Parcelable {

    private Integer id;
    private Integer batchId;
    private String batchCode;
    private String name;
    private Integer ownerId;
    private boolean isSelected;

    public BatchBaseModel() {
    }

    protected BatchBaseModel(Parcel in) {
        // readValue restores the boxed values that writeValue wrote, nulls included, so a null
        // ownerId comes back null rather than 0.
        id = (Integer) in.readValue(getClass().getClassLoader());
        batchId = (Integer) in.readValue(getClass().getClassLoader());
        batchCode = (String) in.readValue(getClass().getClassLoader());
        name = (String) in.readValue(getClass().getClassLoader());
        ownerId = (Integer) in.readValue(getClass().getClassLoader());
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<BatchBaseModel> CREATOR = new Creator<BatchBaseModel>() {
        @Override
        public BatchBaseModel createFromParcel(Parcel in) {
            return new BatchBaseModel(in);
        }

        @Override
        public BatchBaseModel[] newArray(int size) {
            return new BatchBaseModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(batchId);
        dest.writeValue(batchCode);
        dest.writeValue(name);
        dest.writeValue(ownerId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBatchId() {
        return batchId;
    }

    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
