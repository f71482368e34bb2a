/*
 * Holds a homework as the create and edit screens read and write it, and carries it between
 * Android components as a Parcelable. The Parcel constructor reads the fields in the exact order
 * writeToParcel writes them. The student id lists go through Java serialisation, and the
 * attachments go through the CREATOR of Attachment.
 */
package co.valmera.app.data.model.homework

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.notices.history.Attachment

/**
 * A homework as the create/edit form shows and returns it. Dates are epoch milliseconds; -1 (dates
 * and flags) means unset.
 */
class AssignmentDetail() : Parcelable {
    var id: Int = 0
    var topic: String? = null
    var notes: String? = null
    var submissionDate: Long = -1
    var startDate: Long = -1
    var totalStudentsInBatch: Int = 0
    /**
     * allSelected starts at 1, unlike the -1 defaults of the other flags.
     */
    var allSelected: Int = 1
    var selectedStudents: ArrayList<Int>? = null
    var unselectedStudents: ArrayList<Int>? = null
    var attachments: ArrayList<Attachment>? = null
    var notifyAfterDeadline: Int = -1
    var lateSubmission: Int = -1
    var sendSms: Int = -1

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        topic = parcel.readString()
        notes = parcel.readString()
        submissionDate = parcel.readLong()
        startDate = parcel.readLong()
        totalStudentsInBatch = parcel.readInt()
        allSelected = parcel.readInt()
        // readSerializable yields an untyped object, hence the unchecked cast; a list written as
        // null is read back as null.
        selectedStudents = parcel.readSerializable() as ArrayList<Int>?
        unselectedStudents = parcel.readSerializable() as ArrayList<Int>?
        attachments = parcel.createTypedArrayList(Attachment.CREATOR)
        notifyAfterDeadline = parcel.readInt()
        lateSubmission = parcel.readInt()
        sendSms = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(topic)
        parcel.writeString(notes)
        parcel.writeLong(submissionDate)
        parcel.writeLong(startDate)
        parcel.writeInt(totalStudentsInBatch)
        parcel.writeInt(allSelected)
        parcel.writeSerializable(selectedStudents)
        parcel.writeSerializable(unselectedStudents)
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList turns
        // that back into null, so a missing attachment list stays missing.
        parcel.writeTypedList(attachments)
        parcel.writeInt(notifyAfterDeadline)
        parcel.writeInt(lateSubmission)
        parcel.writeInt(sendSms)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AssignmentDetail> {
        override fun createFromParcel(parcel: Parcel): AssignmentDetail = AssignmentDetail(parcel)

        override fun newArray(size: Int): Array<AssignmentDetail?> = arrayOfNulls(size)
    }
}
