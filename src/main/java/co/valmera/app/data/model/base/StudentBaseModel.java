package co.valmera.app.data.model.base;

/** A student: the user plus the student id, whether they are active (1) and, in selection lists, whether a test/homework is assigned or attempted. */
public class StudentBaseModel extends UserBaseModel {

    private Integer studentId;
    private Integer isAssigned;
    private Boolean isAttempted;
    private Integer isActive;

    public StudentBaseModel() {
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Integer getIsAssigned() {
        return isAssigned;
    }

    public void setIsAssigned(Integer isAssigned) {
        this.isAssigned = isAssigned;
    }

    public Boolean getIsAttempted() {
        return isAttempted;
    }

    public void setIsAttempted(Boolean isAttempted) {
        this.isAttempted = isAttempted;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

}
