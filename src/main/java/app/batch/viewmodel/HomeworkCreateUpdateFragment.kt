/*
 * Screen for creating or editing one homework assignment. It collects a topic, notes, start and
 * submission date-times, a student selection, three yes/no flags and attachments, and keeps
 * images, documents and audio in separate lists, each shown by its own adapter. onCreateView
 * inflates the binding and obtains the activity-scoped ViewModel, which onViewCreated then needs
 * to read its arguments, set default dates and, in edit mode, fill the fields from the passed
 * AssignmentDetail. Attachments come from picker results (photos go through DoodleActivity first)
 * or from press-and-hold audio recording, with a total of 20 items. The Done button runs
 * validateInputs, then validateDates, then collectDetail, which hands a new AssignmentDetail to
 * the host activity through OnFragmentInteractionListener.
 */
package app.batch.viewmodel

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.mvp.BaseFragment
import co.andrea.gmffe.R
import co.valmera.app.data.model.homework.AssignmentDetail
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkAttachmentAdapter
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppConstants.PermissionValue
import co.valmera.app.utils.MediaTypes
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xprep.library.doodling.DoodleActivity
import com.xprep.library.doodling.models.SelectedFile
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import app.online.overview.BottomSheetAttachBinding
import app.online.overview.BottomSheetDialogBinding
import app.online.overview.HomeworkCreateBinding
import dialog.DatePickerFragment
import dialog.TimePickerFragment
import androidx.core.view.ViewCompat
import utils.ViewUtils
import app.util.DateFormatter
import app.util.FileHelper
import app.util.PermissionRequest
import java.io.File
import java.util.Calendar

class HomeworkCreateUpdateFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and set back to null in onDestroyView; getBinding() throws if it is
     * called outside that window.
     */
    private var binding: HomeworkCreateBinding? = null
    /**
     * Read from the arguments only in edit mode. It seeds populateFields, and its id is carried
     * into the saved detail.
     */
    private var homeworkDetail: AssignmentDetail? = null
    /**
     * Defaults to now plus 24 hours 10 minutes; for example, opening the screen at 09:00 gives
     * 09:10 the next day. Replaced by the picked calendar in onTimeSet, or set from the stored
     * date in populateFields.
     */
    private var submissionCalendar : Calendar? = null
    /**
     * Defaults to now plus 5 minutes, so opening at 09:00 shows 09:05 as the start.
     */
    private var startCalendar : Calendar? = null
    var listener: OnFragmentInteractionListener? = null
    /**
     * The three attachment lists are created in setupAttachmentLists and stay null until then.
     * Every cap check adds their three sizes together against the limit of 20.
     */
    private var imageAttachments: ArrayList<Attachment>? = null
    private var files: ArrayList<Attachment>? = null
    private var audio: ArrayList<Attachment>?= null
    private var imageAdapter : HomeworkAttachmentAdapter? = null
    private var docAdapter : HomeworkAttachmentAdapter? = null
    private var audioAdapter : HomeworkAttachmentAdapter? = null
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Becomes true only when edit mode loads a non-null attachments list. It switches the picker
     * limit from "20 minus audio count" to "20 minus attachmentSize".
     */
    private var attachmentsLoaded = false
    private var isEditMode = false
    /**
     * Comes from the arguments; populateFields overwrites it with the batch size stored on the
     * homework.
     */
    private var totalStudents = 0
    /**
     * Selection model, as read by updateStudentCount: when true, everyone except
     * unselectedStudents is included; when false, only selectedStudents are included.
     */
    private var isAllSelected = true
    private var selectedStudents: ArrayList<Int>? = arrayListOf()
    private var unselectedStudents: ArrayList<Int>? = arrayListOf()
    private var batchCode: String? = null
    /**
     * Gives the date picker its initial and minimum date and the time picker its initial time.
     * populateFields moves it back to a past submission date so that date stays selectable.
     */
    private var nowCalendar: Calendar? = null
    private var batchId: Int = 0
    lateinit var viewModel : ResourcesViewModel
    private var recorder: MediaRecorder? = null
    /**
     * Set when recording starts; stopRecording compares against it to drop clips of one second or
     * less.
     */
    private var recordingStartMillis: Long = 0L
    private var recordingAnimation: LottieAnimationView? = null
    /**
     * Holds the local path of the clip in progress. stopRecording adds it to the audio list unless
     * it was discarded as too short.
     */
    private var recordedAttachment: Attachment? = null
    private var isRecording = false
    /**
     * Starts as the number of attachments loaded in edit mode. Each kept recording increases it;
     * deletes decrease it (images and documents only when their id isn't -1). Pickers use it as
     * the count of used slots once attachmentsLoaded is true.
     */
    private var attachmentSize = 0

    /**
     * The host activity must implement this; it receives the assembled detail when the user taps
     * Done.
     */
    interface OnFragmentInteractionListener {
        fun onSaveHomework(detail: AssignmentDetail)
    }

    fun getBinding(): HomeworkCreateBinding {
        return binding!!
    }

    /**
     * Order matters here: arguments first, then default calendars and labels, then the lists and
     * sheet, then populateFields. populateFields adds into lists that setupAttachmentLists
     * creates, so it has to run after it.
     */
    override fun onViewCreated(view: View) {
        arguments?.run {
            isEditMode = getBoolean("PARAM_EDIT")
            totalStudents = getInt("PARAM_TOTAL_STUDENTS")
            if (isEditMode) {
                homeworkDetail = getParcelable("PARAM_HOMEWORK")
            }
            batchCode = getString("PARAM_BATCH_CODE")
            batchId = getInt("PARAM_BATCH_ID")
            // The ViewModel gets the numeric batch id in string form, not batchCode.
            viewModel.setBatchCode(batchId.toString())
        }

        submissionCalendar = Calendar.getInstance()
        submissionCalendar?.add(Calendar.MINUTE, 10)
        submissionCalendar?.add(Calendar.HOUR_OF_DAY, 24)
        startCalendar = Calendar.getInstance()
        startCalendar?.add(Calendar.MINUTE, 5)
        nowCalendar = Calendar.getInstance()

        // Shows the default times; populateFields may overwrite both labels right after.
        submissionCalendar?.time?.run { getBinding().tvSubmissionDateTime.text = DateFormatter.formatDateTime(time)}
        startCalendar?.time?.run { getBinding().tvStartDateTime.text = DateFormatter.formatDateTime(time)}

        // Lets the notes field scroll its own text. Nested scrolling is then turned off for it and
        // the three lists so they don't hand nested scroll events to their parent.
        getBinding().etNotes.movementMethod = ScrollingMovementMethod()

        ViewCompat.setNestedScrollingEnabled(getBinding().etNotes, false)
        ViewCompat.setNestedScrollingEnabled(getBinding().rvImages, false)
        ViewCompat.setNestedScrollingEnabled(getBinding().rvDocuments, false)
        ViewCompat.setNestedScrollingEnabled(getBinding().rvAudio, false)

        setupAttachmentLists()
        updateStudentCount()
        setupAttachSheet()

        if (isEditMode) {
            populateFields()
        }

        // The start-date row and its label appear only when viewModel.hasStoragePermission() is
        // true. validateInputs and validateDates check the start date under the same condition.
        getBinding().llStartDate.visibility = ViewUtils.visibleIf(viewModel.hasStoragePermission())
        getBinding().tvStartDateLabel.visibility = ViewUtils.visibleIf(viewModel.hasStoragePermission())
        // Checks the SMS box by the stored setting; in edit mode populateFields may override it
        // with the homework's own value.
        getBinding().cbSendSms.isChecked = ViewUtils.isTrue(viewModel.getDataManager().getSmsSetting())

        setupClickListeners()
    }


    /**
     * Each list starts empty. Later code changes these fields directly and then calls
     * notifyDataSetChanged on the matching adapter, so the field and its adapter must stay paired
     * as set here.
     */
    fun setupAttachmentLists() = with(getBinding()){
        rvImages.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(getBaseActivity())
            imageAttachments = ArrayList()
            imageAdapter = HomeworkAttachmentAdapter(getBaseActivity(), imageAttachments, viewModel, false, true)
            adapter = imageAdapter
            // Deletes from a row go to the per-type remove function, which also adjusts
            // attachmentSize.
            imageAdapter?.setOnDeleteListener { removeImageAttachment(it) }
        }
        rvDocuments.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(getBaseActivity())
            files = ArrayList()
            docAdapter = HomeworkAttachmentAdapter(getBaseActivity(), files, viewModel, false, true)
            adapter = docAdapter
            docAdapter?.setOnDeleteListener { removeDocAttachment(it) }
        }
        rvAudio.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(getBaseActivity())
            audio = ArrayList()
            audioAdapter = HomeworkAttachmentAdapter(getBaseActivity(), audio, viewModel, false, true)
            adapter = audioAdapter
            audioAdapter?.setOnDeleteListener { removeAudioAttachment(it) }
        }
    }


    /**
     * The attach sheet is built once and reused: openAttachOptions shows it, and every option
     * dismisses it before acting.
     */
    fun setupAttachSheet() {

        val sheetBinding = BottomSheetAttachBinding.inflate(layoutInflater)
        val view : View = sheetBinding.root
        bottomSheet = BottomSheetDialog(getBaseActivity())

        sheetBinding.apply {
            // Recording is offered to tutors.
            if (viewModel.getDataManager().getUserType() == AppConstants.UserType.TUTOR.value) {
                llRecordAudio.visibility = View.VISIBLE
                llRecordAudio.setOnClickListener { onRecordAudioClick(it) }
            }
            llAddDocument.setOnClickListener { onPickDocumentsClick(it) }
            llAddImage.setOnClickListener { onPickImagesClick(it) }
            llCancel.setOnClickListener { onDismissSheetClick(it) }
            ivClose.setOnClickListener { onCloseSheetClick(it) }
        }

        bottomSheet?.setContentView(view)
    }

    fun onAttachClick(view: View){
        openAttachOptions()
    }

    fun onInfoClick(view: View){
        showInfoSheet()
    }

    fun onSelectStudentsClick(view: View){
        openStudentSelector()
    }

    fun onSelectStudentsTextClick(view: View){
        openStudentSelector()
    }

    fun onDoneButtonClick(view: View){
        onDoneClicked()
    }

    /**
     * Each row and its text label route to the same handler, so tapping either one behaves the
     * same.
     */
    fun setupClickListeners() = with(getBinding()){
        llLateSubmission.setOnClickListener { onLateSubmissionToggle(it) }
        llNotifyAfterDeadline.setOnClickListener { onNotifyToggle(it) }
        llSendSms.setOnClickListener { onSendSmsToggle(it) }
        llSubmissionDate.setOnClickListener { onSubmissionRowClick(it) }
        tvSubmissionDateTime.setOnClickListener { onSubmissionTextClick(it) }
        llStartDate.setOnClickListener { onStartRowClick(it) }
        tvStartDateTime.setOnClickListener { onStartTextClick(it) }
        llSelectStudents.setOnClickListener { onSelectStudentsClick(it) }
        tvSelectStudents.setOnClickListener { onSelectStudentsTextClick(it) }
        llAttach.setOnClickListener { onAttachClick(it) }
        ivInfo.setOnClickListener { onInfoClick(it) }
        btnDone.setOnClickListener { onDoneButtonClick(it) }
    }

    // Row click handlers
    fun onLateSubmissionToggle(view: View){
        // Tapping anywhere on the row flips the checkbox, so the row works as one big toggle.
        getBinding().cbLateSubmission.isChecked = !(getBinding().cbLateSubmission.isChecked)
    }
    fun onNotifyToggle(view: View){ getBinding().cbNotifyAfterDeadline.isChecked = !(getBinding().cbNotifyAfterDeadline.isChecked) }
    fun onSendSmsToggle(view: View){ getBinding().cbSendSms.isChecked = !(getBinding().cbSendSms.isChecked) }
    /**
     * Passing false edits the submission time; the start handlers below pass true.
     */
    fun onSubmissionRowClick(view: View){ showDatePicker(false) }
    fun onSubmissionTextClick(view: View){ showDatePicker(false) }
    fun onStartRowClick(view: View){ showDatePicker(true) }
    fun onStartTextClick(view: View){ showDatePicker(true) }

    /**
     * Date and time are picked in two steps on one Calendar. It starts at the current instant, so
     * after the date and hour/minute are set, its seconds and milliseconds are still those from
     * when the picker opened.
     */
    fun showDatePicker(isStartDate: Boolean) {
        clearInputFocus()
        val dateTime = Calendar.getInstance()
        val datePicker = DatePickerFragment()

        // The minimum date is nowCalendar's instant, which was captured in onViewCreated, or moved
        // back in edit mode.
        nowCalendar?.run {
            datePicker.setInitialDate(get(Calendar.YEAR),get(Calendar.MONTH),get(Calendar.DAY_OF_MONTH))
            datePicker.setMinDate(timeInMillis)
        }

        datePicker.setOnDateSetListener { year, month, day ->
            dateTime.apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, day)
            }

            // The time picker opens only after a date is chosen, and it gets the same calendar
            // with the new date already set.
            showTimePicker(dateTime, isStartDate)
        }

        datePicker.show(childFragmentManager, DatePickerFragment.TAG)
    }

    /**
     * The initial time comes from nowCalendar, not from the calendar being edited.
     */
    fun showTimePicker(calendar: Calendar, isStart: Boolean) {
        val timePickerFragment = TimePickerFragment()

        nowCalendar?.run {
            timePickerFragment.setInitialTime(get(Calendar.HOUR_OF_DAY),get(Calendar.MINUTE), false)}

        timePickerFragment.setOnTimeSetListener { hour, minute ->
            onTimeSet(calendar, isStart, hour, minute)
        }
        timePickerFragment.show(childFragmentManager, TimePickerFragment.TAG)
    }


    /**
     * Takes hour and minute separately because the calendar still holds the old time here; the
     * check has to combine them before anything is written.
     */
    private fun onTimeSet(calendar: Calendar, isStart: Boolean, hour: Int, minute: Int) {
        // Only new homework rejects past times: it shows a toast and reopens the time picker on
        // the same calendar, looping until a valid time is chosen. Edit mode accepts any time.
        if (!isEditMode) {
            if (viewModel.isTimeInPast(calendar, hour, minute)) {
                if (isStart) {
                    showToast(getString(R.string.submission_start_date_cant_be_current))
                } else {
                    showToast(getString(R.string.submission_date_cant_be_current))
                }
                showTimePicker(calendar, isStart)
                return
            }
        }

        calendar.apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }

        // Only the label for the field being edited is refreshed.
        if (isStart) {
            getBinding().tvStartDateTime.text = DateFormatter.formatDateTime(calendar.time.time)
        } else {
            getBinding().tvSubmissionDateTime.text = DateFormatter.formatDateTime(calendar.time.time)
        }

        // The submission info text is shown once the submission label has text.
        getBinding().tvSubmissionInfo.visibility =
            if (getBinding().tvSubmissionDateTime.text.isNotEmpty()) View.VISIBLE else View.GONE
        // The picker's calendar object itself becomes the field, replacing the previous one rather
        // than copying values into it.
        if (isStart) {
            this.startCalendar = calendar
        } else {
            this.submissionCalendar = calendar
        }

    }

    /**
     * Returns quietly if FileHelper can't create the output file. Settings are mono AAC in MPEG-4
     * at 48 kHz and 16 kbit/s, capped at 300,000 ms. For example, a full 5-minute clip is about
     * 16,000 × 300 / 8 = 600,000 bytes of audio data.
     */
    fun startRecording() {
        val outputFile = FileHelper.createAudioFile(requireContext()) ?: return

        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(outputFile.path)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioChannels(1)
            setMaxDuration(300_000)
            setAudioEncodingBitRate(16000)
            setAudioSamplingRate(48000)

            // prepare() has to come before start(). The recording state is set only after start()
            // succeeds, so after a failure isRecording stays false and the later ACTION_UP doesn't
            // try to stop anything.
            try {
                prepare()
                start()
                recordingStartMillis = System.currentTimeMillis()
                isRecording = true
                recordedAttachment = Attachment().apply {
                    localPath = outputFile.path
                }
                recordingAnimation?.playAnimation()
                val vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // VibrationEffect exists from API 26 on; older devices use the deprecated duration
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(100)
                }
                showMessage(R.string.recording_started)
            } catch (e: Exception) {
                showMessage(R.string.recording_failed)
                Log.e("AUDIO", "prepare() failed ${e.message}")
                // Frees the recorder after a failed prepare or start.
                release()
                return
            }
        }
    }

    @Suppress("DEPRECATION")
    fun stopRecording() {
        isRecording = false
        recordingAnimation?.cancelAnimation()
        val vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(100)
        try{
            recorder?.apply {
                stop()
            }
        } catch (e:Exception){
            e.printStackTrace()
        } finally {
            recorder?.release()
            recorder = null
        }
        // Measured by wall clock from start. For example, releasing after 800 ms gives 800 <=
        // 1000, so the clip is discarded; 1500 ms keeps it.
        val durationMs = System.currentTimeMillis() - recordingStartMillis
        if (durationMs <= 1000) {
            showMessage(R.string.recording_too_short)
            recordedAttachment = null
        }
        // A kept clip counts toward attachmentSize, so the attachmentsLoaded picker limit shrinks
        // by one.
        recordedAttachment?.let { attachment ->
            attachmentSize++
            audio?.add(attachment)
            audioAdapter?.notifyDataSetChanged()
            getBinding().etTopic.text?.toString()
            Toast.makeText(requireContext(), R.string.recording_completed, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Combined in the order images, audio, documents.
     */
    fun getAllAttachments(): ArrayList<Attachment> {
        val list = ArrayList<Attachment>()
        imageAttachments?.let { list.addAll(it) }
        audio?.let { list.addAll(it) }
        files?.let { list.addAll(it) }
        return list
    }

    /**
     * Despite its name, this removes nothing. It finds the entry whose localPath matches, within
     * the list chosen by file type, and passes the new object to updateItem at that index. An
     * unknown type or an unmatched path does nothing.
     */
    fun removeAttachment(attachment: Attachment) {
        val fileType = viewModel.getFileType(attachment.localPath)

        when {
            MediaTypes.isImage(fileType) -> {
                val images = imageAttachments ?: return
                for (i in 0 until images.size) {
                    if (images[i].localPath == attachment.localPath) {
                        imageAdapter?.updateItem(i, attachment)
                        return
                    }
                }
            }
            MediaTypes.isDocument(fileType) -> {
                val docs = files ?: return
                for (i in 0 until docs.size) {
                    if (docs[i].localPath == attachment.localPath) {
                        docAdapter?.updateItem(i, attachment)
                        return
                    }
                }
            }
            MediaTypes.isAudio(fileType) -> {
                val audios = audio ?: return
                for (i in 0 until audios.size) {
                    if (audios[i].localPath == attachment.localPath) {
                        audioAdapter?.updateItem(i, attachment)
                        return
                    }
                }
            }
        }
    }



    /**
     * setupViewModel runs here, so viewModel is ready before onViewCreated uses it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = HomeworkCreateBinding.inflate(inflater, container, false)
        val view = getBinding().root
        setupViewModel()
        return view
    }

    /**
     * Injection supplies viewModelFactory. Because the provider is scoped to the activity, this
     * ViewModel is shared with the host activity and its other fragments.
     */
    fun setupViewModel() {
        getFragmentComponent().inject(this)
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(ResourcesViewModel::class.java)
    }




    /**
     * A host that doesn't implement the interface fails as soon as the fragment attaches, not
     * later when Done is tapped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnFragmentInteractionListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        } else {
            listener = context
        }
    }

    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }

    /**
     * After this point, any callback that reaches getBinding() throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Sends the current selection so the picker opens in the same state; its result comes back
     * under request code 130.
     */
    fun openStudentSelector() {
        val intent = Intent(activity, SelectHomeworkStudentActivity::class.java)
        intent.putExtra("EXTRA_BATCH_CODE", batchCode)
        intent.putExtra("EXTRA_IS_ALL_SELECTED", isAllSelected)
        intent.putExtra("EXTRA_SELECTED_ITEMS", selectedStudents)
        intent.putExtra("EXTRA_UNSELECTED_ITEMS", unselectedStudents)
        intent.putExtra("EXTRA_TOTAL_STUDENTS_COUNT", totalStudents)
        startActivityForResult(intent, 130)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are told apart by request code: 130 is the student picker, 233 photos, 234
        // documents, and 12345 the doodle editor.
        getBinding().etTopic.text?.toString()

        when(requestCode) {
            130 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing flag reads as false, so the selection switches to selected-only
                    // mode.
                    isAllSelected = data.getBooleanExtra("EXTRA_IS_ALL_SELECTED", false)
                    // Either list can come back null; updateStudentCount treats a null unselected
                    // list as empty.
                    selectedStudents = data.getIntegerArrayListExtra("EXTRA_SELECTED_ITEMS")
                    unselectedStudents = data.getIntegerArrayListExtra("EXTRA_UNSELECTED_ITEMS")
                    updateStudentCount()
                }
            }

            // Picked photos are filtered to image types, and ones already present by pathUri are
            // removed. The rest go to DoodleActivity, and they are added as attachments only when
            // the editor returns under 12345. For example, picking A and B when A is already
            // attached sends only B.
            233 -> {
                if (resultCode == Activity.RESULT_OK && data != null &&
                    data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS") != null) {
                    val selectedUri = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!!
                    if (selectedUri.size > 0) {
                        val photoUris = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                        // Filtering non compatible uris
                        val filteredPaths = HashSet<Uri>()
                        val selectedFiles = java.util.ArrayList<SelectedFile>()
                        if (photoUris != null) {
                            for (uri in photoUris) {
                                val photoPath = MediaTypes.getPath(requireContext(), uri.toString())
                                if (MediaTypes.isImage(viewModel.getFileType(photoPath))) {
                                    filteredPaths.add(uri)
                                }
                            }
                        }

                        // Filtering already added files
                        val initialImages = imageAttachments
                        if (initialImages != null) {
                            for (attachment in initialImages) {
                                if (ViewUtils.hasValue(attachment.localPath) &&
                                    filteredPaths.contains(attachment.pathUri)) {
                                    filteredPaths.remove(attachment.pathUri)
                                }
                            }
                        }

                        for (uri in filteredPaths) {
                            val path = MediaTypes.getPath(requireContext(), uri.toString())
                            val finalLocalPath = File(path).absolutePath
                            selectedFiles.add(SelectedFile(finalLocalPath, uri))
                        }
                        openDoodle(selectedFiles)
                    }
                }
            }
            // The document result is treated as the full wanted set, since the picker got current
            // images and documents as preselected. For example, if local X and Y exist and the
            // picker returns Y and Z, then X is removed, Y is kept and Z is added. Attachments
            // without a localPath are untouched.
            234 -> if (resultCode == Activity.RESULT_OK && data != null && data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS") != null) {
                val selectedUri = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")!!
                if (selectedUri.size > 0) {
                    val docUris = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                    val filteredUris = HashSet<Uri>()

                    if (docUris != null) {
                        for (uri in docUris) {
                            val docPath = MediaTypes.getPath(requireContext(), uri.toString())
                            if (MediaTypes.isDocument(viewModel.getFileType(docPath))) {
                                filteredUris.add(uri)
                            }
                        }
                    }

                    val tempFilesAddForRemove = java.util.ArrayList<Attachment>()

                    val initialFiles = files
                    if (initialFiles != null) {
                        for (attachment in initialFiles) {
                            if (ViewUtils.hasValue(attachment.localPath)) {
                                if (filteredUris.contains(attachment.pathUri)) {
                                    filteredUris.remove(attachment.pathUri)
                                } else {
                                    tempFilesAddForRemove.add(attachment)
                                }
                            }
                        }
                    }

                    files?.removeAll(tempFilesAddForRemove)
                    for (uri in filteredUris) {
                        files?.add(MediaTypes.createAttachment(uri.toString(), requireContext()))
                    }
                    docAdapter?.notifyDataSetChanged()
                }
            }
            // The editor either asks for more photos or returns finished images. Finished images
            // are appended as image attachments from their edited paths.
            12345 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The non-null assertion throws if the editor result lacks this extra.
                val editedFiles = data.getParcelableArrayListExtra<SelectedFile>("EDITED_IMAGE_PATHS")!!
                if (data.getBooleanExtra("IS_MORE_IMAGES_REQUEST", false)) {
                    // Without both permissions, the request goes through code 1008. On a grant,
                    // onPermissionResult calls pickImages rather than coming back to this branch.
                    if (!hasPermission(Manifest.permission.CAMERA) || !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        val permissions = viewModel.checkPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        askPermissions(PermissionRequest.CameraStoragePermissionRequest(1008, permissions))

                    } else {
                        val selectedUriArray = java.util.ArrayList<Uri>()
                        for (file in editedFiles) file.uri?.let { selectedUriArray.add(it) }

                        // Free slots are 20 minus all three adapter counts, floored at 0. For
                        // example, 3 audio, 5 images and 4 documents leave 8. Edited images go in
                        // as preselected items.
                        val max = 20 - (
                            (audioAdapter?.itemCount ?: 0)
                            + (imageAdapter?.itemCount ?: 0)
                            + (docAdapter?.itemCount ?: 0))
                        val maxFilesCanAdd = if (max >= 0) max else 0

                        FilePickerBuilder.instance
                            .setMaxCount(maxFilesCanAdd)
                            .setActivityTheme(R.style.FilePickerTheme)
                            .enableCameraSupport(true)
                            .setSelectedFiles(selectedUriArray)
                            .sortDocumentsBy(SortingTypes.NONE)
                            .pickPhoto(requireActivity())
                    }
                } else {
                    for (file in editedFiles) {
                        imageAttachments?.add(MediaTypes.createAttachment(file.path.toString(),
                            requireContext()))
                    }
                    imageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Edited results come back to onActivityResult under request code 12345.
     */
    fun openDoodle(localPaths: ArrayList<SelectedFile>) {
        val intent = Intent(requireContext(), DoodleActivity::class.java)
        intent.putParcelableArrayListExtra("FILE_PATHS_LIST", localPaths)
        startActivityForResult(intent, 12345)
    }

    // Local paths of the attachments whose url is blank
    fun getLocalPathsWithoutUrl(files1: ArrayList<Attachment>?): ArrayList<String> {
        val paths = java.util.ArrayList<String>()
        // Null input gives an empty list.
        if (files1 != null) {
            for (attachment in files1) {
                // Trimming every char up to ' ' matches String.trim, so a url of only spaces or
                // control characters counts as blank, as does a picked file's null url.
                val b: Char = ' '
                if (attachment.url.orEmpty().trim { it <= b }.isEmpty()) {
                    paths.add(attachment.localPath)
                }
            }
        }

        return paths
    }

    /**
     * Photo picking needs both storage and camera permissions; missing either one asks for both
     * through code 1008.
     */
    fun requestImagePick() {
        hideKeyboard()
        if (hasPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) && hasPermission(Manifest.permission.CAMERA)
        ) {
            pickImages()
        } else {
            val permissions = viewModel.checkPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            askPermissions(PermissionRequest.CameraStoragePermissionRequest(1008, permissions))
        }
    }

    /**
     * Checks the cap first. In edit mode with loaded attachments, the limit is 20 minus
     * attachmentSize (6 loaded leaves 14). Otherwise only the audio count is subtracted (2 clips
     * leave 18), while current images and documents go to the picker as its preselected items.
     */
    fun pickImages() {
        imageAttachments ?: return
        files ?: return
        audio ?: return
        if (imageAttachments!!.size + files!!.size + audio!!.size >= 20) {
            showToast(getString(R.string.cant_add_more_than_20_file))
            return
        }
        val maxImages: Int
        if (attachmentsLoaded) {
            maxImages = 20 - attachmentSize
            val selectedPaths = java.util.ArrayList<Uri>()
            selectedPaths.addAll(MediaTypes.getUris(imageAttachments!!))
            selectedPaths.addAll(MediaTypes.getUris(files!!))

            FilePickerBuilder.instance.setMaxCount(maxImages).setSelectedFiles(selectedPaths).setActivityTheme(R.style.FilePickerTheme).enableCameraSupport(true)
                .sortDocumentsBy(SortingTypes.NAME).pickPhoto(requireActivity())
        } else {
            maxImages = 20 - (audioAdapter?.itemCount ?: 0)
            val selectedPaths = java.util.ArrayList<Uri>()
            selectedPaths.addAll(MediaTypes.getUris(imageAttachments!!))
            selectedPaths.addAll(MediaTypes.getUris(files!!))

            FilePickerBuilder.instance.setMaxCount(maxImages).setSelectedFiles(selectedPaths).enableCameraSupport(true).sortDocumentsBy(SortingTypes.NAME)
                .setActivityTheme(R.style.FilePickerTheme).pickPhoto(requireActivity())
        }
    }

    /**
     * Documents need only storage permission, requested through code 1009.
     */
    fun requestDocumentPick() {
        hideKeyboard()
        if (hasPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            pickDocuments()
        } else {
            val permissions = viewModel.checkPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            askPermissions(PermissionRequest.StoragePermissionRequest(1009, permissions))
        }
    }

    // add file attachment
    fun onPickDocumentsClick(view: View){

        bottomSheet?.dismiss()
        requestDocumentPick()
    }

    /**
     * Same limit rules as pickImages, but it opens the picker in file mode. The sort and theme
     * calls differ only in order between the two branches.
     */
    fun pickDocuments() {
        imageAttachments ?: return
        files ?: return
        audio ?: return

        if (imageAttachments!!.size + files!!.size + audio!!.size >= 20) {
            showToast(getString(R.string.cant_add_more_than_20_file))
            return
        }

        val maxDocs: Int

        if (attachmentsLoaded) {
            maxDocs = 20 - attachmentSize

            val selectedPaths = java.util.ArrayList<Uri>()
            selectedPaths.addAll(MediaTypes.getUris(imageAttachments!!))
            selectedPaths.addAll(MediaTypes.getUris(files!!))

            FilePickerBuilder.instance.setMaxCount(maxDocs).setSelectedFiles(selectedPaths).setActivityTheme(R.style.FilePickerTheme).enableCameraSupport(true)
                .sortDocumentsBy(SortingTypes.NAME).pickFile(requireActivity())
        } else {
            maxDocs = 20 - (audioAdapter?.itemCount ?: 0)
            val selectedPaths = java.util.ArrayList<Uri>()
            selectedPaths.addAll(MediaTypes.getUris(imageAttachments!!))
            selectedPaths.addAll(MediaTypes.getUris(files!!))

            FilePickerBuilder.instance.setMaxCount(maxDocs).setSelectedFiles(selectedPaths).enableCameraSupport(true)
                .sortDocumentsBy(SortingTypes.NAME).setActivityTheme(R.style.FilePickerTheme).pickFile(requireActivity())
        }
    }

    /**
     * Routes each granted request back to the action that asked for it: camera/storage to
     * pickImages, storage to pickDocuments, microphone to the recording dialog. A denial only
     * shows a toast.
     */
    override fun onPermissionResult(permissionUseCase: PermissionRequest) {
        if (permissionUseCase is PermissionRequest.CameraStoragePermissionRequest) {
            val verified: Boolean = permissionUseCase.isGranted()
            if (verified) {
                pickImages()
            } else {
                showToast(getString(R.string.camera_storage_permission_required))
            }
        }else if (permissionUseCase is PermissionRequest.StoragePermissionRequest) {
            val verified: Boolean = permissionUseCase.isGranted()
            if (verified) {
                pickDocuments()
            } else {
                showToast(getString(R.string.storage_permission_required))
            }
        }else if (permissionUseCase is PermissionRequest.MicrophonePermissionRequest) {
            val verified: Boolean = permissionUseCase.isGranted()

            if (verified) {
                showAudioRecordingDialog()
            } else {
                showToast(getString(R.string.microphone_storage_permission_required))
            }
        }
        super.onPermissionResult(permissionUseCase)
    }



    /**
     * Does nothing without a homework detail. -1 marks a stored date or flag as unset, and unset
     * values keep the defaults set in onViewCreated.
     */
    @SuppressLint("SetTextI18n")
    fun populateFields() = with(getBinding()) {
        homeworkDetail?:return@with
        
        etTopic.setText(if(homeworkDetail!!.topic == null) "" else homeworkDetail!!.topic)
        etNotes.setText(if(homeworkDetail!!.notes == null) "" else homeworkDetail!!.notes)

        if (homeworkDetail!!.submissionDate != (-1).toLong()) {

            submissionCalendar?.timeInMillis = homeworkDetail!!.submissionDate
            // For a past deadline, nowCalendar moves back so the date picker's minimum still
            // allows that date.
            if (homeworkDetail!!.submissionDate < System.currentTimeMillis())
            {
                nowCalendar?.timeInMillis = homeworkDetail!!.submissionDate
            }
        }

        if(homeworkDetail!!.startDate != (-1).toLong()){
            startCalendar?.timeInMillis = homeworkDetail!!.startDate
        }

        submissionCalendar?.time?.run { tvSubmissionDateTime.text = DateFormatter.formatDateTime(time)}
        startCalendar?.time?.run { tvStartDateTime.text = DateFormatter.formatDateTime(time)}

        tvSubmissionInfo.visibility = ViewUtils.visibleIf(tvSubmissionDateTime.text?.isNotEmpty()?:false)

        totalStudents = this@HomeworkCreateUpdateFragment.homeworkDetail!!.totalStudentsInBatch

        // With all selected, for example 30 students and 3 unselected shows "27 students". In
        // selected-only mode, the count is selected minus unselected, so 10 selected and 2
        // unselected shows "8 students".
        if (ViewUtils.isTrue(homeworkDetail!!.allSelected)) {
            isAllSelected = true
            val count = if (homeworkDetail!!.unselectedStudents != null &&
                homeworkDetail!!.unselectedStudents!!.size > 0) homeworkDetail!!.unselectedStudents!!.size else 0
            if ( count > 0){
                tvStudentsCount.visibility = View.VISIBLE
                tvStudentsCount.text = ("${totalStudents - count} ${getString(R.string.text_students)}")
            } else {
                tvStudentsCount.visibility = View.VISIBLE
                tvStudentsCount.setText(R.string.all_students)
            }
        }
        else {
            isAllSelected = false
            val unselectedStudentsCount = if (homeworkDetail!!.unselectedStudents != null &&
                homeworkDetail!!.unselectedStudents!!.size > 0) homeworkDetail!!.unselectedStudents!!.size else 0
            val selectedStudentsCount = if (homeworkDetail!!.selectedStudents != null &&
                homeworkDetail!!.selectedStudents!!.size > 0) homeworkDetail!!.selectedStudents!!.size else 0
            tvStudentsCount.visibility = View.VISIBLE
            tvStudentsCount.text = (""+(selectedStudentsCount - unselectedStudentsCount) + " "+getString(R.string.text_students))
        }
        selectedStudents = homeworkDetail!!.selectedStudents
        unselectedStudents = homeworkDetail!!.unselectedStudents

        // Stored attachments are sorted by the type of their url, and anything that is neither
        // image nor document goes to audio. attachmentSize becomes their total.
        val att = homeworkDetail!!.attachments
        if (att != null) {
            for (attachment in att) {
                val fileType = viewModel.getFileType(attachment.url)
                when {
                    MediaTypes.isImage(fileType) -> imageAttachments?.add(attachment)
                    MediaTypes.isDocument(fileType) -> files?.add(attachment)
                    else -> audio?.add(attachment)
                }
            }

            attachmentsLoaded = true
            imageAdapter?.notifyDataSetChanged()
            docAdapter?.notifyDataSetChanged()
            audioAdapter?.notifyDataSetChanged()
            if(imageAdapter!=null && docAdapter!=null && audioAdapter!=null)
                attachmentSize = imageAdapter!!.itemCount+ docAdapter!!.itemCount+ audioAdapter!!.itemCount
        }

        // Each flag is checked only when the stored value isn't -1, and it means yes only when it
        // equals PermissionValue.YES.value.
        if (homeworkDetail!!.notifyAfterDeadline != (-1).toInt())
            cbNotifyAfterDeadline.isChecked = (homeworkDetail!!.notifyAfterDeadline == PermissionValue.YES.value)
        if (homeworkDetail!!.lateSubmission != (-1).toInt())
            cbLateSubmission.isChecked = (homeworkDetail!!.lateSubmission == PermissionValue.YES.value)
        if (homeworkDetail!!.sendSms != (-1).toInt())
            cbSendSms.isChecked = (homeworkDetail!!.sendSms == PermissionValue.YES.value)

        // The button label switches to save wording for edit mode.
        btnDone.setText(R.string.save_changes)
    }

    /**
     * New homework also needs a deadline later than the moment Done is tapped. For example, a
     * 09:10 deadline tapped at 09:12 is rejected. A null submission calendar counts as 0 and is
     * rejected too. Edit mode skips this check.
     */
    fun onDoneClicked() {
        val calendar = Calendar.getInstance()
        val isValid = validateInputs()
        if (isValid) {
            if (!isEditMode) {
                if (calendar.timeInMillis > (submissionCalendar?.timeInMillis ?: 0L)) {
                    showToast(getString(R.string.submission_date_cant_be_current))
                    return
                }
            }
            collectDetail()
        }
    }

    /**
     * Collects local paths of attachments with a blank url, in the order images, audio, documents.
     */
    val allLocalPaths: ArrayList<String>
        get() {
            val localPaths = java.util.ArrayList<String>()
            localPaths.addAll(getLocalPathsWithoutUrl(imageAttachments))
            localPaths.addAll(getLocalPathsWithoutUrl(audio))
            localPaths.addAll(getLocalPathsWithoutUrl(files))
            return localPaths
        }

    @SuppressLint("SetTextI18n")
    fun updateStudentCount() = with(getBinding()){
        tvStudentsCount.visibility = View.VISIBLE
        if (isAllSelected) {
            if (unselectedStudents != null && unselectedStudents!!.size > 0) {
                tvStudentsCount.text = ("" +
                    (totalStudents - unselectedStudents!!.size) +
                    " " + getString(R.string.text_students))
            } else {
                tvStudentsCount.setText(R.string.all_students)
            }
        } else {
            if (selectedStudents != null &&
                selectedStudents!!.size == totalStudents)
                tvStudentsCount.setText(R.string.all_students)
            else tvStudentsCount.text = "" + selectedStudents?.size + " " + getString(R.string.text_students)
        }
    }

    /**
     * Builds a new detail instead of changing homeworkDetail; only the id is copied over in edit
     * mode. Empty notes become null, checkboxes map to PermissionValue YES/NO values, and the
     * selection mode becomes 1 or 0.
     */
    fun collectDetail() = with(getBinding()){
        val selectedDetail = AssignmentDetail()

        selectedDetail.run {
            homeworkDetail?.let { id = it.id }
            topic = etTopic.text.toString()
            submissionCalendar?.let { submissionDate = it.timeInMillis }
            startCalendar?.let { startDate = it.timeInMillis }
            notes = if(etNotes.text.isEmpty()) null else etNotes.text.toString()

            sendSms = (if (cbSendSms.isChecked) PermissionValue.YES else PermissionValue.NO).value
            notifyAfterDeadline = (if (cbNotifyAfterDeadline.isChecked) PermissionValue.YES else PermissionValue.NO).value
            lateSubmission = (if (cbLateSubmission.isChecked) PermissionValue.YES else PermissionValue.NO).value

            selectedStudents = this@HomeworkCreateUpdateFragment.selectedStudents
            unselectedStudents = this@HomeworkCreateUpdateFragment.unselectedStudents
            allSelected = if (isAllSelected) 1 else 0
        }
        listener?.onSaveHomework(selectedDetail)
    }

    /**
     * Runs its check only when hasStoragePermission() is true; otherwise it passes. It passes when
     * the formatted labels differ and the submission isn't before the start. For example, start
     * 10:00 and submission 09:00 fails, and identical labels fail even if the underlying
     * milliseconds differ. A null submission calendar fails without a toast.
     */
    fun validateDates(): Boolean {
        if (viewModel.hasStoragePermission()) {
            val submission = submissionCalendar
            if (submission != null) {
                if (getBinding().tvStartDateTime.text != getBinding().tvSubmissionDateTime.text &&
                    !submission.time.before(startCalendar?.time)) {
                    return true
                }
                showToast(getString(R.string.submission_deadline_should_be_after_start_date_and_time))
            }
            return false
        }
        return true
    }

    /**
     * Checks run in order, and the first failure shows its toast: hidden student count, empty
     * topic, topic shorter than 3 characters ("ab" fails, "abc" passes), empty submission label,
     * empty start label when that row is shown, and finally validateDates.
     */
    fun validateInputs(): Boolean {
        val noStudentsSelected = getBinding().tvStudentsCount.visibility == View.GONE
        when {
            noStudentsSelected -> showToast(getString(R.string.please_select_students))
            getBinding().etTopic.text!!.isNotEmpty() ->
                when {
                    getBinding().etTopic.text.toString().length < 3 ->
                        showToast(getString(R.string.topic_name_more_than_2_chars))
                    getBinding().tvSubmissionDateTime.text!!.isEmpty() ->
                        showToast(getString(R.string.please_select_submission_date))
                    viewModel.hasStoragePermission() && getBinding().tvStartDateTime.text!!.isEmpty() -> showToast(getString(R.string.select_start_date))
                    else -> return validateDates()
                }
            else -> showToast(getString(R.string.Topic_name_required))
        }
        return false
    }

    /**
     * Builds a new info sheet on every call; its close button dismisses only that instance.
     */
    fun showInfoSheet(){
        val sheet = BottomSheetDialog(getBaseActivity())
        val bsBinding = BottomSheetDialogBinding.inflate(layoutInflater)
        val vi = bsBinding.root

        bsBinding.btnClose.setOnClickListener { sheet.dismiss() }
        sheet.setContentView(vi)
        sheet.show()
    }

    /**
     * Returns quietly if the lists don't exist yet, and shows a toast instead of the sheet once 20
     * items are attached.
     */
    fun openAttachOptions(){
        clearInputFocus()

        val images = imageAttachments ?: return
        val docs = files ?: return
        val audios = audio ?: return
        if (images.size + docs.size + audios.size >= 20) {
            showToast(getString(R.string.cant_add_more_than_20_file))
            return
        }

        bottomSheet?.show()
    }

    fun onRecordAudioClick(view: View){
        bottomSheet?.dismiss()
        requestAudioRecording()
    }

    /**
     * The cap is enforced only when all three lists exist. Recording needs both microphone and
     * storage permissions, requested through code 1010.
     */
    fun requestAudioRecording() {
        val images = imageAttachments
        val docs = files
        val audios = audio

        if (images != null && docs != null && audios != null &&
            images.size + docs.size + audios.size >= 20) {
            showToast(getString(R.string.cant_add_more_than_20_file))
            return
        }

        if (hasPermission(Manifest.permission.RECORD_AUDIO) &&
            hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showAudioRecordingDialog()
        } else {
            val permissions = viewModel.checkPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            askPermissions(PermissionRequest.MicrophonePermissionRequest(1010, permissions))
        }
    }

    /**
     * A new dialog is made on each call, and recordingAnimation is switched to the newest dialog's
     * animation view.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showAudioRecordingDialog(){
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.layout_dialog_audio_record)
        recordingAnimation = dialog.findViewById(R.id.lavVoice)
        val startRecord = dialog.findViewById<Button>(R.id.btnStartStopRecording)
        startRecord.setOnTouchListener { view, event ->
            onRecordTouch(dialog, view, event)
        }
        dialog.show()
    }

    /**
     * Press and hold: ACTION_DOWN starts recording, and ACTION_UP dismisses the dialog and stops,
     * but only if recording really started. Returning true on ACTION_DOWN is needed to receive the
     * later ACTION_UP of the same gesture; other actions return false.
     */
    fun onRecordTouch(audioRecordingDialog: Dialog, view: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startRecording()
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (isRecording) {
                    if (audioRecordingDialog.isShowing) {
                        audioRecordingDialog.dismiss()
                    }
                    stopRecording()
                }
                return true
            }
        }
        return false
    }

    fun onPickImagesClick(view: View){
        bottomSheet?.dismiss()
        requestImagePick()
    }

    fun onDismissSheetClick(view: View){
        bottomSheet?.dismiss()
    }

    fun onCloseSheetClick(view: View){
        bottomSheet?.dismiss()
    }

    companion object {

        @JvmField
        val TAG: String = HomeworkCreateUpdateFragment::class.java.simpleName


        /**
         * These argument keys must match the ones read in onViewCreated. The homework is stored
         * even when editable is false, but it is read back only in edit mode.
         */
        @JvmStatic
        fun newInstance(
            homeworkDetail: AssignmentDetail?,
            batchCode: String?,
            editable: Boolean,
            totalStudents: Int,
            batchId: Int
        ): HomeworkCreateUpdateFragment {
            val fragment= HomeworkCreateUpdateFragment()
            val args = Bundle()
            args.putParcelable("PARAM_HOMEWORK", homeworkDetail)
            args.putString("PARAM_BATCH_CODE", batchCode)


            args.putBoolean("PARAM_EDIT", editable)
            args.putInt("PARAM_BATCH_ID", batchId)
            args.putInt("PARAM_TOTAL_STUDENTS", totalStudents)
            fragment.arguments = args
            return fragment
        }


    }

    /**
     * Only images whose id isn't -1 lower attachmentSize.
     */
    fun removeImageAttachment(attachment: Attachment) {
        if (attachment.id!=-1)attachmentSize--
        imageAttachments?.remove(attachment)
        imageAdapter?.notifyDataSetChanged()
    }

    fun removeDocAttachment(attachment: Attachment) {
        if (attachment.id!=-1)attachmentSize--
        files?.remove(attachment)
        docAdapter?.notifyDataSetChanged()
    }

    /**
     * Every removed audio clip lowers attachmentSize, including recordings, which raised it when
     * they were added.
     */
    fun removeAudioAttachment(attachment: Attachment) {
        attachmentSize--
        audio?.remove(attachment)
        audioAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears focus from both text fields and hides the keyboard before a picker or sheet opens.
     */
    fun clearInputFocus(){
        getBinding().etTopic.clearFocus()
        getBinding().etNotes.clearFocus()
        hideKeyboard()
    }

}
