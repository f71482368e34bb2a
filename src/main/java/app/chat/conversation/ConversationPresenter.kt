/*
 * Drives a chat conversation's participant screen: it pages through participants, creates groups,
 * renames groups, removes participants and switches a participant's reply status. Each request
 * goes through DataManager on the io scheduler, is delivered on the ui scheduler, and is added to
 * the compositeDisposable handed to BasePresenter. Results go to private success or error
 * handlers, and most of them return early when the view is detached. Error handlers pack the
 * request's inputs into a Bundle under a string tag, and retryRequest reads those same keys back
 * to replay the call. Paging state (offset, hasMore, loading) is shared between showConfirmDialog
 * and its two handlers.
 */
package app.chat.conversation

import android.os.Bundle
import co.andrea.gmffe.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.chat.CreateConversationResponse
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import scheduler.SchedulerProvider

class ConversationPresenter<V : ParticipantsView> @Inject constructor(dataManager: DataManager,
                                                                      schedulerProvider: SchedulerProvider,
                                                                      compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ChatParticipantsMvpView<V> {
    /**
     * Offset of the next page to request. It grows by pageSize only after a full page arrives, so
     * a request that failed is retried at the same offset.
     */
    private var offset: Int = 0
    /**
     * True while a participants request is in flight; exposed through isSearching.
     */
    private var loading = false
    /**
     * Sent as the page limit and also used as the threshold for deciding whether more pages exist.
     */
    private var pageSize = 20
    /**
     * Cleared when a page comes back shorter than pageSize, exposed through isFetching, and set
     * back to true by resetPagination.
     */
    private var hasMore: Boolean = true

    /**
     * Loads one page of participants matching query in conversationId. With clearList true, offset
     * restarts at 0 before the request. With false, the current offset is sent, so the result is
     * the next page.
     */
    override fun showConfirmDialog(clearList: Boolean, conversationId: String, query: String) {
        view.showLoading()
        // Set before subscribing so that callers polling isSearching can hold off a second
        // request. Both handlers clear it, but only after their view-attached check passes.
        setLoading(true)
        if (clearList)
            resetPagination()
        compositeDisposable.add(dataManager.getParticipants(dataManager.getAccessToken(),
                conversationId,
                query,
                pageSize,
                offset).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    handleParticipantsSuccess(this, clearList, it)
                }) {
                    handleParticipantsError(this, clearList, conversationId, query, it)
                })
    }

    /**
     * Creates a group conversation from the type, name and participant ids. Loading is shown here,
     * and hiding it is left to the handlers.
     */
    override fun updateParticipantsList(conversationType: Int, conversationName: String, list: ArrayList<Int>) {
        view.showLoading()
        compositeDisposable.add(dataManager.createGroup(dataManager.getAccessToken(),
                buildCreateGroupBody(conversationType, conversationName, list))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    handleCreateGroupSuccess(this, it)
                }, {
                    handleCreateGroupError(this, conversationType, conversationName, list, it)
                }))
    }

    /**
     * Replays a failed request from the tag and Bundle that its error handler stored. A null tag,
     * null args or an unrecognised tag does nothing. Missing strings fall back to "N/A" or "".
     * Ints read without a default come back as 0.
     */
    override fun retryRequest(args: Bundle?, tag: String?) {
        tag?.let {
            when (it) {
                "API_GET_PARTICIPANTS_LIST" -> {
                    args?.let {
                        // handleParticipantsError saves PARAM_TO_CLEAR, so a retried fresh search
                        // clears the list again and a retried next page keeps it.
                        val fetchMore = it.getBoolean("PARAM_TO_CLEAR", false)
                        val conversationId = it.getString("PARAM_CONVERSATION_ID", "N/A")
                        val query = it.getString("PARAM_QUERY", "")
                        showConfirmDialog(fetchMore, conversationId, query)
                    }
                }
                "API_UPDATE_GROUP_NAME" -> {
                    args?.let {
                        val conversationId = it.getString("PARAM_CONVERSATION_ID", "N/A")
                        val audienceId = it.getString("PARAM_GROUP_NAME", "N/A")
                        showPermissionDialog(conversationId, audienceId)
                    }
                }
                "API_SWITCH_REPLY_STATUS" -> {
                    args?.let {
                        val conversationId = it.getString("PARAM_CONVERSATION_ID", "N/A")
                        val participantId = it.getInt("PARAM_PARTICIPANT_ID")
                        // Defaults to -1 when absent. buildParticipantBody treats -1 as not set,
                        // so the body then carries no reply flag.
                        val canReply = it.getInt("PARAM_REPLY_STATUS", -1)
                        showChatRoomInfo(conversationId, participantId, canReply)
                    }
                }
                "API_REMOVE_PARTICIPANT" -> {
                    args?.let {
                        val conversationId = it.getString("PARAM_CONVERSATION_ID", "N/A")
                        val participantId = it.getInt("PARAM_PARTICIPANT_ID")
                        showToast(conversationId, participantId)
                    }
                }
                "API_CREATE_GROUP" -> {
                    args?.let {
                        val conversationType = it.getInt("PARAM_CONVERSATION_TYPE")
                        val conversationName = it.getString("PARAM_CONVERSATION_NAME", "")
                        val conversationList = it.getIntegerArrayList("PARAM_CONVERSATION_LIST") as ArrayList<Int>
                        updateParticipantsList(conversationType, conversationName, conversationList)
                    }
                }
            }
        }
    }

    /**
     * Sends a remove-participant request for audienceId. The body holds _conversationId, a
     * one-element participantIdList and action 0, because the empty name lets the action branch
     * win over canReply.
     */
    override fun showToast(conversationId: String, audienceId: Int) {
        compositeDisposable.add(dataManager.removeParticipant(dataManager.getAccessToken(),
                buildConversationBody(conversationId, audienceId, "", -1, 0))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    handleRemoveParticipantSuccess(this, it)
                }, {
                    handleRemoveParticipantError(this, conversationId, audienceId, it)
                }))
    }

    /**
     * Reports hasMore rather than the in-flight flag, i.e. whether another page can still be
     * requested.
     */
    override fun isFetching(): Boolean = hasMore

    override fun isSearching(): Boolean = loading

    override fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    /**
     * Renames the group. Because participantId is -1, participantIdList is left out, and the
     * non-empty name takes precedence. Only _conversationId and conversationName are sent; an
     * empty name would leave just _conversationId.
     */
    override fun showPermissionDialog(conversationId: String, conversationName: String) {
        compositeDisposable.add(dataManager.updateGroupName(dataManager.getAccessToken(),
                buildConversationBody(conversationId, -1, conversationName, -1, -1))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    handleUpdateGroupNameSuccess(this, conversationName, it)
                }, {
                    handleUpdateGroupNameError(this, conversationId, conversationName, it)
                }))
    }

    /**
     * Switches a participant's reply permission. With an empty name and action -1, the body
     * carries canReply unless canReply is -1.
     */
    override fun showChatRoomInfo(conversationId: String, participantId: Int, canReply: Int) {
        compositeDisposable.add(dataManager.switchReplyStatus(dataManager.getAccessToken(),
                buildParticipantBody(conversationId, participantId, "", canReply, -1))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    handleReplyStatusSuccess(this, canReply, it)
                }, {
                    handleReplyStatusError(this, conversationId, participantId, canReply, it)
                }))
    }

    private fun handleReplyStatusSuccess(conversationPresenter: ConversationPresenter<V>, canReply: Int, baseResponseModel: BaseResponseModel) {
        if (!conversationPresenter.isViewAttached)
            return
        // Only 0 counts as off. Any other value, including -1, shows the turned-on snackbar.
        if (canReply == 0) {
            conversationPresenter.view.showMessageRes(R.string.replies_are_turned_off)
        } else {
            conversationPresenter.view.showSnackbar(ValmeraApplication.R.getString(R.string.replies_are_turned_on))
        }
        conversationPresenter.view.hideProgress()
        conversationPresenter.view.hideLoading()
    }

    /**
     * Stores the call's inputs under the keys that retryRequest reads for API_SWITCH_REPLY_STATUS.
     * It then hands them to handleError with the error cast to RetrofitException, or null when the
     * error is another type.
     */
    private fun handleReplyStatusError(conversationPresenter: ConversationPresenter<V>, conversationId: String, participantId: Int, canReply: Int, error: Throwable) {
        if (!conversationPresenter.isViewAttached)
            return
        conversationPresenter.view.hideLoading()
        val exception = error as? RetrofitException
        val args = Bundle()
        args.putString("PARAM_CONVERSATION_ID", conversationId)
        args.putInt("PARAM_PARTICIPANT_ID", participantId)
        args.putInt("PARAM_REPLY_STATUS", canReply)
        conversationPresenter.handleError(exception, args, "API_SWITCH_REPLY_STATUS")
    }

    private fun handleUpdateGroupNameSuccess(conversationPresenter: ConversationPresenter<V>, audienceName: String, baseResponseModel: BaseResponseModel) {
        if (!conversationPresenter.isViewAttached)
            return
        // Passes the new name to the view through showError.
        conversationPresenter.view.showError(audienceName)
        conversationPresenter.view.hideLoading()
    }

    private fun handleUpdateGroupNameError(conversationPresenter: ConversationPresenter<V>, conversationId: String, conversationName: String, error: Throwable) {
        if (!conversationPresenter.isViewAttached)
            return
        conversationPresenter.view.hideLoading()
        val exception = error as? RetrofitException
        val args = Bundle()
        args.putString("PARAM_CONVERSATION_ID", conversationId)
        args.putString("PARAM_GROUP_NAME", conversationName)
        conversationPresenter.handleError(exception, args, "API_UPDATE_GROUP_NAME")
    }

    /**
     * Saves type, name and the id list so that retryRequest can rebuild the same createGroup body.
     */
    private fun handleCreateGroupError(presenter: ConversationPresenter<V>, conversationType: Int, conversationName: String, list: ArrayList<Int>, throwable: Throwable) {
        if (!presenter.isViewAttached)
            return
        presenter.view.hideLoading()
        val exception = throwable as? RetrofitException
        val args = Bundle()
        args.apply {
            putInt("PARAM_CONVERSATION_TYPE", conversationType)
            putString("PARAM_CONVERSATION_NAME", conversationName)
            putIntegerArrayList("PARAM_CONVERSATION_LIST", list)

        }
        presenter.handleError(exception, args, "API_CREATE_GROUP")
    }

    /**
     * Shows the new conversation's id through showMessage after hiding loading.
     */
    private fun handleCreateGroupSuccess(presenter: ConversationPresenter<V>, createGroupResponse: CreateConversationResponse) {
        presenter.view.hideLoading()
        val conversationId = createGroupResponse.conversationDetail.conversationId
        presenter.view.showMessage(conversationId)
    }

    /**
     * shouldFetchNext is the request's clearList flag, passed on to showParticipants unchanged.
     */
    private fun handleParticipantsSuccess(presenter: ConversationPresenter<V>, shouldFetchNext: Boolean, baseResponseModel: ParticipantsResponseModel) {
        if (!presenter.isViewAttached)
            return

        // A page shorter than the page size means there is nothing more to load
        baseResponseModel.participantsResponse?.participantList?.let {
            if (it.size < presenter.pageSize) {
                presenter.setHasMore(false)
            } else {
                presenter.setHasMore(true)
                // With pageSize 20: a full page of 20 at offset 0 moves offset to 20 and keeps
                // hasMore true. A following page of 7 sets hasMore false and leaves offset at 20.
                // A null list changes neither value.
                presenter.offset += presenter.pageSize
            }
        }
        presenter.view.hideLoading()
        presenter.setLoading(false)
        // Null entries are dropped before the list reaches the view, and a missing list becomes an
        // empty one, so showParticipants always receives a non-null list.
        presenter.view.showParticipants(baseResponseModel, shouldFetchNext,
                (baseResponseModel.participantsResponse?.participantList?.let { ArrayList(it.filterNotNull()) } ?: ArrayList<ChatUser>()) as ArrayList<ChatUser>)
    }

    /**
     * Clears loading so that a later call can request again. Saves clearList, conversationId and
     * query for retryRequest. Offset was not advanced, so the retry asks for the same page.
     */
    private fun handleParticipantsError(presenter: ConversationPresenter<V>, clearList: Boolean, conversationId: String, query: String, error: Throwable) {
        if (!presenter.isViewAttached)
            return
        presenter.view.hideLoading()
        presenter.setLoading(false)
        val exception = error as? RetrofitException
        val args = Bundle()
        args.apply {
            putBoolean("PARAM_TO_CLEAR", clearList)
            putString("PARAM_CONVERSATION_ID", conversationId)
            putString("PARAM_QUERY", query)
        }
        presenter.handleError(exception, args, "API_GET_PARTICIPANTS_LIST")
    }

    private fun handleRemoveParticipantSuccess(presenter: ConversationPresenter<V>, baseResponseModel: BaseResponseModel) {
        if (!presenter.isViewAttached)
            return
        // Shows a removal snackbar and hides both the progress and loading indicators.
        presenter.view.showSnackbar(ValmeraApplication.R.getString(R.string.participant_removed))
        presenter.view.hideProgress()
        presenter.view.hideLoading()
    }

    /**
     * participantKey is saved under PARAM_PARTICIPANT_ID, the key retryRequest reads for
     * API_REMOVE_PARTICIPANT.
     */
    private fun handleRemoveParticipantError(presenter: ConversationPresenter<V>, conversationId: String, participantKey: Int, error: Throwable) {
        if (!presenter.isViewAttached)
            return
        presenter.view.hideLoading()
        val exception = error as? RetrofitException
        val args = Bundle()
        args.apply {
            putString("PARAM_CONVERSATION_ID", conversationId)
            putInt("PARAM_PARTICIPANT_ID", participantKey)
        }
        presenter.handleError(exception, args, "API_REMOVE_PARTICIPANT")
    }

    /**
     * Body for createGroup: type, name and participantList as a JSON array of ints.
     * conversationSource 8 is added only when shouldSendSource() returns true.
     */
    fun buildCreateGroupBody(conversationType: Int, conversationName: String, participantList: ArrayList<Int>): JsonObject {
        return JsonObject().apply {
            addProperty("conversationType", conversationType)
            addProperty("conversationName", conversationName)
            if (shouldSendSource()) {
                addProperty("conversationSource", 8)
            }
            add("participantList", Gson().toJsonTree(participantList, object : TypeToken<ArrayList<Int>>() {}.type).asJsonArray)
        }
    }

    // Only one of name, action and reply flag is sent, in that order of precedence
    fun buildConversationBody(conversationId: String, participantId: Int, conversationName: String, canReply: Int, action: Int): JsonObject {
        return JsonObject().apply {
            addProperty("_conversationId", conversationId)
            if (participantId != -1) {
                // The single participant is wrapped in a one-element list and serialized with an
                // explicit ArrayList<Int> type, giving a JSON array such as [42].
                add("participantIdList", Gson().toJsonTree(ArrayList<Int>().apply { add(participantId) }, object : TypeToken<ArrayList<Int>>() {}.type).asJsonArray)
            }
            if (conversationName.isNotEmpty()) {
                addProperty("conversationName", conversationName)
            } else if (action != -1) {
                addProperty("action", action)
            } else if (canReply != -1) {
                addProperty("canReply", canReply)
            }
        }
    }

    /**
     * Keeps the same name, action and reply precedence as buildConversationBody, but sends
     * participantId as a plain number under participantId instead of a list.
     */
    fun buildParticipantBody(conversationId: String, participantId: Int, conversationName: String, canReply: Int, action: Int): JsonObject {
        return JsonObject().apply {
            addProperty("_conversationId", conversationId)
            if (participantId != -1)
                addProperty("participantId", participantId)
            if (conversationName.isNotEmpty()) {
                addProperty("conversationName", conversationName)
            } else if (action != -1) {
                addProperty("action", action)
            } else if (canReply != -1) {
                addProperty("canReply", canReply)
            }
        }
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /**
     * Called by showConfirmDialog when clearList is true, so that a new search starts at the first
     * page with hasMore true.
     */
    fun resetPagination() {
        this.offset = 0
        setHasMore(true)
    }
}
