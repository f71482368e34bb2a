/*
 * Holds a user's profile as plain nullable fields, each with a getter and a setter. There is no
 * parcelling or other logic, so every field, including flags such as exists, signedUp and
 * isSubAdmin, is null until a setter fills it.
 */
package co.valmera.app.data.model.base;

/** A user as the server describes one; exists/signedUp are AppConstants.PermissionValue YES/NO. */
public class UserBaseModel {

    /**
     * The numbers are boxed Integer, not int, so a missing value stays null instead of 0. Code
     * that unboxes one, for example with ==, an int parameter or arithmetic, gets a
     * NullPointerException when it is null.
     */
    private Integer id;
    private String name;
    private String email;
    private String mobile;
    private String fullMobileNo;
    private String imageUrl;
    private Integer type;
    private Integer exists;
    private Integer signedUp;
    private String bio;
    private String dob;
    private Integer isSubAdmin;

    /**
     * StudentBaseModel extends this class and inherits every field and accessor here. The
     * no-argument constructor leaves all fields null.
     */
    public UserBaseModel() {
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFullMobileNo() {
        return fullMobileNo;
    }

    public void setFullMobileNo(String fullMobileNo) {
        this.fullMobileNo = fullMobileNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getExists() {
        return exists;
    }

    public void setExists(Integer exists) {
        this.exists = exists;
    }

    public Integer getSignedUp() {
        return signedUp;
    }

    public void setSignedUp(Integer signedUp) {
        this.signedUp = signedUp;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public Integer getIsSubAdmin() {
        return isSubAdmin;
    }

    public void setIsSubAdmin(Integer isSubAdmin) {
        this.isSubAdmin = isSubAdmin;
    }
}
