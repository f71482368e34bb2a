/*
 * Holds one enquiry's id, contact details, subject, assigned lead, source, notes, creation time
 * and SMS flag, and moves them through a Parcel. The Parcel constructor must read in the order
 * writeToParcel writes. id is a primitive int sent with writeInt, the seven strings go with
 * writeString, and sendSms goes with writeValue so that a null flag survives.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

/** A lead: who enquired, about what, from where, and whether they get an SMS about changes (1/0). */
public class Enquiry implements Parcelable {

    /**
     * id is a primitive int, so an unset id reads as 0, never null.
     */
    private int id;
    private String name;
    private String mobile;
    private String subject;
    private String assignedLead;
    private String source;
    private String notes;
    private String createdAt;
    /**
     * The flag is boxed so that "not given" (null) stays distinct from 0. getSendSms can therefore
     * return null, and unboxing that throws NullPointerException.
     */
    private Integer sendSms;

    public Enquiry() {
    }

    /**
     * Must match writeToParcel's order exactly. The seven strings sit next to each other and share
     * one type, so swapping two reads would swap their values with no error.
     */
    protected Enquiry(Parcel in) {
        id = in.readInt();
        name = in.readString();
        mobile = in.readString();
        subject = in.readString();
        assignedLead = in.readString();
        source = in.readString();
        notes = in.readString();
        createdAt = in.readString();
        sendSms = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<Enquiry> CREATOR = new Creator<Enquiry>() {
        @Override
        public Enquiry createFromParcel(Parcel in) {
            return new Enquiry(in);
        }

        @Override
        public Enquiry[] newArray(int size) {
            return new Enquiry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(subject);
        dest.writeString(assignedLead);
        dest.writeString(source);
        dest.writeString(notes);
        dest.writeString(createdAt);
        // writeValue tags the value's type, so readValue gives back null for a null flag. This
        // field is written last, so it must also stay last in the constructor.
        dest.writeValue(sendSms);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAssignedLead() {
        return assignedLead;
    }

    public void setAssignedLead(String assignedLead) {
        this.assignedLead = assignedLead;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getSendSms() {
        return sendSms;
    }

    public void setSendSms(Integer sendSms) {
        this.sendSms = sendSms;
    }
}
