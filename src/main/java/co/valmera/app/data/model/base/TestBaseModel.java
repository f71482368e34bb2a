/*
 * Holds one batch test's identity, type, date category, attempt state, attempt deeplink, peer
 * flag, day and times, and moves them through a Parcel. writeToParcel and the Parcel constructor
 * share one field order: seven values go through writeValue and readValue, so a null Integer or
 * deeplink survives, and then three strings go through writeString and readString. The nested enum
 * names a single date category.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/** A test assigned to a batch. */
public class TestBaseModel implements Parcelable {

    private Integer batchTestId;
    private String testName;
    private Integer testType;
    private Integer testDateType;
    private Integer isAttempted;
    private DeeplinkModel attemptDeeplink;
    private Integer peerEnabledForOrg;
    private String date;
    private String startTime;
    private String endTime;

    public TestBaseModel() {
    }

    /**
     * This must read in exactly the order writeToParcel writes. readValue returns whatever type
     * was written, so if the order drifts, a String read into an Integer field throws
     * ClassCastException at the cast.
     */
    protected TestBaseModel(Parcel in) {
        batchTestId = (Integer) in.readValue(getClass().getClassLoader());
        testName = (String) in.readValue(getClass().getClassLoader());
        testType = (Integer) in.readValue(getClass().getClassLoader());
        testDateType = (Integer) in.readValue(getClass().getClassLoader());
        isAttempted = (Integer) in.readValue(getClass().getClassLoader());
        // DeeplinkModel is Parcelable, so writeValue stores it along with its class name.
        // readValue then finds its CREATOR through this class loader and rebuilds it.
        attemptDeeplink = (DeeplinkModel) in.readValue(getClass().getClassLoader());
        peerEnabledForOrg = (Integer) in.readValue(getClass().getClassLoader());
        // The last three fields use readString to match the writeString calls; a null written
        // there comes back as null.
        date = in.readString();
        startTime = in.readString();
        endTime = in.readString();
    }

    public static final Creator<TestBaseModel> CREATOR = new Creator<TestBaseModel>() {
        @Override
        public TestBaseModel createFromParcel(Parcel in) {
            return new TestBaseModel(in);
        }

        @Override
        public TestBaseModel[] newArray(int size) {
            return new TestBaseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence identical to the Parcel constructor. Changing one side alone shifts
        // every later field.
        dest.writeValue(batchTestId);
        dest.writeValue(testName);
        dest.writeValue(testType);
        dest.writeValue(testDateType);
        dest.writeValue(isAttempted);
        dest.writeValue(attemptDeeplink);
        dest.writeValue(peerEnabledForOrg);
        dest.writeString(date);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    public Integer getBatchTestId() {
        return batchTestId;
    }

    public void setBatchTestId(Integer batchTestId) {
        this.batchTestId = batchTestId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public Integer getTestType() {
        return testType;
    }

    public void setTestType(Integer testType) {
        this.testType = testType;
    }

    public Integer getTestDateType() {
        return testDateType;
    }

    public void setTestDateType(Integer testDateType) {
        this.testDateType = testDateType;
    }

    public Integer getIsAttempted() {
        return isAttempted;
    }

    public void setIsAttempted(Integer isAttempted) {
        this.isAttempted = isAttempted;
    }

    public DeeplinkModel getAttemptDeeplink() {
        return attemptDeeplink;
    }

    public void setAttemptDeeplink(DeeplinkModel attemptDeeplink) {
        this.attemptDeeplink = attemptDeeplink;
    }

    public Integer getPeerEnabledForOrg() {
        return peerEnabledForOrg;
    }

    public void setPeerEnabledForOrg(Integer peerEnabledForOrg) {
        this.peerEnabledForOrg = peerEnabledForOrg;
    }

    /** The test's day (yyyy-MM-dd) and its start and end (HH:mm). */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /** When a test is held, as its category is named. */
    public enum TestDateType {
        UpComing
    }

}
