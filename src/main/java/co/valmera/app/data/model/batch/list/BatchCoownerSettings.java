/*
 * Holds six co-owner permission flags as nullable Integers and moves them through a Parcel.
 * writeToParcel and the Parcel constructor list the flags in one shared order. Each flag goes
 * through writeValue and readValue, so a null flag survives the round trip instead of becoming 0.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

/** What a batch co-owner may do (AppConstants.PermissionValue YES/NO each). */
public class BatchCoownerSettings implements Parcelable {

    private Integer announcementPermission;
    private Integer attendancePermission;
    private Integer homeworkManagementPermission;
    private Integer studentManagementPermission;
    private Integer testPermission;
    private Integer resourceManagementPermission;

    /**
     * Leaves every permission null until a setter or the Parcel constructor fills it.
     */
    public BatchCoownerSettings() {
    }

    /**
     * The order here must equal writeToParcel: announcement, attendance, homework, student, test,
     * resource. All six fields are Integer, so swapping two lines would silently swap two
     * permissions and raise no error.
     */
    protected BatchCoownerSettings(Parcel in) {
        announcementPermission = (Integer) in.readValue(getClass().getClassLoader());
        attendancePermission = (Integer) in.readValue(getClass().getClassLoader());
        homeworkManagementPermission = (Integer) in.readValue(getClass().getClassLoader());
        studentManagementPermission = (Integer) in.readValue(getClass().getClassLoader());
        testPermission = (Integer) in.readValue(getClass().getClassLoader());
        resourceManagementPermission = (Integer) in.readValue(getClass().getClassLoader());
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<BatchCoownerSettings> CREATOR = new Creator<BatchCoownerSettings>() {
        @Override
        public BatchCoownerSettings createFromParcel(Parcel in) {
            return new BatchCoownerSettings(in);
        }

        @Override
        public BatchCoownerSettings[] newArray(int size) {
            return new BatchCoownerSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps null apart from 0. writeInt takes an int, so unboxing a null flag for
        // it would throw NullPointerException.
        dest.writeValue(announcementPermission);
        dest.writeValue(attendancePermission);
        dest.writeValue(homeworkManagementPermission);
        dest.writeValue(studentManagementPermission);
        dest.writeValue(testPermission);
        dest.writeValue(resourceManagementPermission);
    }

    /**
     * Returns null when the flag was never set or was null when parcelled, so check for null
     * before unboxing.
     */
    public Integer getAnnouncementPermission() {
        return announcementPermission;
    }

    public void setAnnouncementPermission(Integer announcementPermission) {
        this.announcementPermission = announcementPermission;
    }

    public Integer getAttendancePermission() {
        return attendancePermission;
    }

    public void setAttendancePermission(Integer attendancePermission) {
        this.attendancePermission = attendancePermission;
    }

    public Integer getHomeworkManagementPermission() {
        return homeworkManagementPermission;
    }

    public void setHomeworkManagementPermission(Integer homeworkManagementPermission) {
        this.homeworkManagementPermission = homeworkManagementPermission;
    }

    public Integer getStudentManagementPermission() {
        return studentManagementPermission;
    }

    public void setStudentManagementPermission(Integer studentManagementPermission) {
        this.studentManagementPermission = studentManagementPermission;
    }

    public Integer getTestPermission() {
        return testPermission;
    }

    public void setTestPermission(Integer testPermission) {
        this.testPermission = testPermission;
    }

    public Integer getResourceManagementPermission() {
        return resourceManagementPermission;
    }

    public void setResourceManagementPermission(Integer resourceManagementPermission) {
        this.resourceManagementPermission = resourceManagementPermission;
    }
}
