/*
 * Shows a list of info strings in a bottom sheet. newInstance stores the list in the fragment
 * arguments under info_list. Once the view exists, onViewCreated reads the list back, and
 * setupViews binds it to a RecyclerView through SmsInfoAdapter and makes the apply button and the
 * title dismiss the sheet.
 */
package app.sms.notify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.ArrayList

class SmsInfoBottomSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * Passing the list through arguments rather than a field lets it be restored when the
         * system recreates the fragment.
         */
        fun newInstance(infoList: ArrayList<String>): SmsInfoBottomSheet {
            val fragment = SmsInfoBottomSheet()
            val args = Bundle()
            args.putStringArrayList("info_list", infoList)
            fragment.arguments = args
            return fragment
        }
    }

    private var infoList: List<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.sms_info_bottomsheet_new, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Retrieve arguments
        arguments?.let {
            infoList = it.getStringArrayList("info_list")
            setupViews()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() {
        // With a null or empty list the method stops here, so no adapter is set and neither the
        // apply button nor the title dismisses the sheet.
        if (infoList.isNullOrEmpty()) return

        requireView().findViewById<RecyclerView>(co.valmera.app.R.id.info_rv)?.apply {
            adapter = SmsInfoAdapter(infoList!!)
        }

        requireView().findViewById<TextView>(co.valmera.app.R.id.tv_apply)?.apply {
            setOnClickListener { dismiss() }
        }

        requireView().findViewById<AppCompatTextView>(co.valmera.app.R.id.title_tv)?.setOnClickListener { dismiss() }
    }
}
