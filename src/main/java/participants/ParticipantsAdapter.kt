/*
 * Shows the live room's participants as rows and turns row clicks into calls on the functions the
 * host passes in. The adapter keeps no list of its own: it changes the CopyOnWriteArrayList it is
 * given in place, so anyone else holding that same instance sees every replacement or insert. Each
 * row asks isBlocked for its block state, and only the host changes that state, through
 * onBlockStatusUpdate. An allowed hand is written straight into the participant object and counted
 * through updateHandRaiseCounter. Hand-raise state is the handraiseStatus string compared against
 * HandRaiseStatus names.
 */
package participants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import co.andrea.gmffe.R
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.ui.antmedia.ui.session.HandRaiseStatus
import dialog.ConfirmDialogFragment
import extensions.toVisibility
import listeners.ConfirmListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live room's participants. The tutor can block or unblock each one (after confirming) and,
 * when hand raising is on, allow a raised hand while the session's limit has room.
 */
class ParticipantsAdapter(
    private val participants: CopyOnWriteArrayList<RoomParticipants>,
    private val isTutor: Boolean,
    private val handRaiseEnabled: Boolean,
    private val fragmentManager: FragmentManager,
    private val isBlocked: (String?) -> Boolean,
    private val onBlockStatusUpdate: (String?, Int, String?) -> Unit,
    private val isHandRaiseLimitAvailable: () -> Boolean,
    private val updateHandRaiseCounter: (Boolean) -> Unit
) : RecyclerView.Adapter<ParticipantsAdapter.ParticipantHolder>() {

    /** Shows this list, then calls [onUpdated]. */
    fun updateList(list: List<RoomParticipants>, onUpdated: () -> Unit) {
        // The given list replaces the shared list's contents in place. Each clear and addAll
        // copies the backing array, so readers iterating meanwhile keep their old snapshot.
        participants.clear()
        participants.addAll(list)
        // A full replacement can move rows anywhere, so every row is redrawn rather than diffed.
        // onUpdated then runs on the same thread, after this notify.
        notifyDataSetChanged()
        onUpdated()
    }

    /** Replaces the row of the same connection, or adds the participant. */
    fun updateParticipant(participant: RoomParticipants) {
        // Rows are matched by connectionID, so a participant whose name or status changed still
        // lands on its old row. A result of -1 means no row has that ID.
        val index = participants.indexOfFirst { it.connectionID == participant.connectionID }
        if (index >= 0) {
            participants[index] = participant
            // Only this one row is rebound, so the other rows keep their state.
            notifyItemChanged(index)
        } else {
            participants.add(participant)
            // The new row goes last. With three rows, the participant is added at index 3, which
            // is the size minus one after the add.
            notifyItemInserted(participants.size - 1)
        }
    }

    override fun getItemCount(): Int = participants.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantHolder =
        ParticipantHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_participant, parent, false))

    override fun onBindViewHolder(holder: ParticipantHolder, position: Int) = holder.bind(participants[position])

    inner class ParticipantHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val tvHandRaise: TextView = view.findViewById(R.id.tvHandRaise)
        private val btnAllow: TextView = view.findViewById(R.id.btnAllow)
        private val btnBlock: TextView = view.findViewById(R.id.btnBlock)

        fun bind(participant: RoomParticipants) {
            val context = itemView.context
            val status = participant.studentMetaData?.handraiseStatus
            val raised = status == HandRaiseStatus.HR_REQ.name
            val allowed = status == HandRaiseStatus.HR_REQ_ACC.name
            tvName.text = participant.name
            // The hand tag shows only while hand raising is on and the status is raised or
            // allowed. A null or any other status hides it.
            tvHandRaise.visibility = (handRaiseEnabled && (raised || allowed)).toVisibility()
            // An allowed hand reads as allowed. Every other status gets the raised text, which
            // only shows for a raised hand.
            tvHandRaise.setText(if (allowed) R.string.tests_hand_raise_allowed else R.string.tests_hand_raise_raised)
            // The allow button is for the tutor, and only on a hand that is still raised. Once the
            // hand is allowed, the row rebinds without the button.
            btnAllow.visibility = (isTutor && handRaiseEnabled && raised).toVisibility()
            btnBlock.visibility = isTutor.toVisibility()
            // Block state is read at bind time and captured by the click listener below. The
            // dialog's wording therefore follows the state at the last bind.
            val blocked = isBlocked(participant.connectionID)
            btnBlock.setText(if (blocked) R.string.tests_unblock else R.string.tests_block)

            btnAllow.setOnClickListener {
                // The limit is checked before the status is touched. On success the status is
                // rewritten in the participant object itself, the counter goes up by one, and the
                // row rebinds, which hides the allow button.
                if (isHandRaiseLimitAvailable()) {
                    participant.studentMetaData?.handraiseStatus = HandRaiseStatus.HR_REQ_ACC.name
                    updateHandRaiseCounter(true)
                    notifyItemChanged(bindingAdapterPosition)
                } else {
                    Toast.makeText(context, R.string.tests_hand_raise_limit_reached, Toast.LENGTH_SHORT).show()
                }
            }
            btnBlock.setOnClickListener {
                // A new dialog is built for each click. Its left option cancels, and its right one
                // carries the block or unblock label that matches the captured state.
                val dialog = ConfirmDialogFragment.newInstance(
                    context.getString(R.string.cancel_caps),
                    context.getString(if (blocked) R.string.tests_unblock else R.string.tests_block),
                    context.getString(if (blocked) R.string.tests_unblock_participant else R.string.tests_block_participant, participant.name),
                    null
                )
                dialog.setListener(object : ConfirmListener {
                    override fun onLeftOptionClick() {
                        dialog.dismiss()
                    }

                    override fun onRightOptionClick() {
                        dialog.dismiss()
                        // The dialog closes first. Then the host gets the name, the row's current
                        // adapter position and the connection ID. The adapter changes nothing
                        // itself, so the button label flips only after the host rebinds the row.
                        onBlockStatusUpdate(participant.name, bindingAdapterPosition, participant.connectionID)
                    }
                })
                // The dialog is tagged with its class's simple name.
                dialog.show(fragmentManager, ConfirmDialogFragment::class.java.simpleName)
            }
        }
    }
}
