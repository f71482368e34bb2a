/*
 * Gives ResourcesViewModel a second name and adds extension members that map the names a resources
 * screen uses onto that class's own members. Each property reads a member directly, and each
 * function forwards to a ResourcesViewModel method, so all state and behaviour stay in that class.
 * Role checks compare dataManager.getUserType() with AppConstants.UserType values each time they
 * are read.
 */
package app.batch.resources2

import androidx.lifecycle.LiveData
import app.base.mvp.Resource
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel
import co.valmera.app.data.model.resources.ResourceRenameModel
import co.valmera.app.ui.common.appSharability.data.ElmeRaData
import co.valmera.app.utils.AppConstants
import io.reactivex.subjects.PublishSubject
import rebus.permissionutils.PermissionEnum
import resources.ResourcesViewModel

/**
 * ResourcesFragment's view model is resources.ResourcesViewModel; the names below are the ones the
 * fragment uses for its members.
 */
typealias BatchResourcesViewModel = ResourcesViewModel

/** Free study material (no batch): the flag the fragment reads from PARAM_FREE_RESOURCE. */
var BatchResourcesViewModel.isBatchMode: Boolean
    get() = batchMode
    set(value) {
        // This writes batchMode, which renameResource reads to choose between the free and batch
        // rename calls.
        batchMode = value
    }

/**
 * This returns the view model's own subject, not a new one.
 */
val BatchResourcesViewModel.searchSubject: PublishSubject<String> get() = searchPublisher

val BatchResourcesViewModel.refreshEvent: LiveData<Boolean> get() = searchTriggered

val BatchResourcesViewModel.freeResources: LiveData<Resource<FreeResourceV2ApiModel>> get() = freeResourcesState

val BatchResourcesViewModel.renameResult: LiveData<Resource<ResourceRenameModel>> get() = renameState

/**
 * The cast changes only the declared type, so observers receive the elements untyped and must
 * check them before use.
 */
@Suppress("UNCHECKED_CAST")
val BatchResourcesViewModel.tagsResult: LiveData<Resource<ArrayList<*>>> get() = tagsState as LiveData<Resource<ArrayList<*>>>

/** Deleting a video; a deleted folder comes as updateResult. */
@Suppress("UNCHECKED_CAST")
val BatchResourcesViewModel.deleteResult: LiveData<Resource<Any>> get() = deleteResourceState as LiveData<Resource<Any>>

/**
 * Status changes are observed through activeState.
 */
val BatchResourcesViewModel.statusChangeResult: LiveData<Resource<Boolean>> get() = activeState

val BatchResourcesViewModel.updateResult: LiveData<Resource<Boolean>> get() = deleteFolderState

val BatchResourcesViewModel.elmeRaData: ElmeRaData? get() = sharingData

/**
 * The user type is compared on every read, so a changed user type shows at once; the guest and
 * parent checks work the same way.
 */
val BatchResourcesViewModel.isTutorMode: Boolean get() = dataManager.getUserType() == AppConstants.UserType.TUTOR.value

val BatchResourcesViewModel.isUserGuest: Boolean get() = dataManager.getUserType() == AppConstants.UserType.GUEST.value

val BatchResourcesViewModel.orgDetails: OrganizationDetails? get() = dataManager.getOrganizationDetails()

fun BatchResourcesViewModel.isParent(): Boolean = dataManager.getUserType() == AppConstants.UserType.PARENT.value

/**
 * The check forwards to isCurrentUserId.
 */
fun BatchResourcesViewModel.isOwner(ownerId: Int): Boolean = isCurrentUserId(ownerId)

/**
 * This never returns null: with no stored details it returns a new UserBaseModel, so callers must
 * cope with its default fields.
 */
fun BatchResourcesViewModel.getUser(): UserBaseModel = getUserDetails() ?: UserBaseModel()

/** The organisation's settings the screen reads (batch video upload). */
fun BatchResourcesViewModel.getBaseData(): OrganizationDetails? = dataManager.getOrganizationDetails()

fun BatchResourcesViewModel.fetchTutorResources() = fetchBatchResources()

fun BatchResourcesViewModel.fetchStudentResources() = fetchBatchResourcesForStudent()

fun BatchResourcesViewModel.resetPagination() = resetPaging()

/**
 * This function shares its name with the member property it reads; a call with parentheses
 * resolves to this function.
 */
fun BatchResourcesViewModel.canLoadMore(): Boolean = canLoadMore

fun BatchResourcesViewModel.updateResourceStatus(videoId: Int, isActive: Boolean) = updateActiveState(videoId, isActive)

fun BatchResourcesViewModel.deleteVideo(videoId: Int) = deleteResource(videoId)

/** Free study material renames by title, a batch's videos by name. */
fun BatchResourcesViewModel.renameResource(videoId: Int, name: String, position: Int) =
    if (batchMode) renameFreeResource(videoId, name, position) else renameBatchResource(videoId, name, position)

/**
 * The flag is stored on the view model, so it outlives the fragment's views across configuration
 * changes.
 */
fun BatchResourcesViewModel.setShareEnabled(enabled: Boolean) {
    isShareEnabled = enabled
}

fun BatchResourcesViewModel.setSelectionIndex(index: Int) {
    selectionIndex = index
}

fun BatchResourcesViewModel.getSelectionIndex(): Int = selectionIndex

/**
 * The template, title and key are passed to formatPlaceholders in that order.
 */
fun BatchResourcesViewModel.buildShareMessage(template: String?, title: String?, key: String?): String =
    formatPlaceholders(template, title, key)

/**
 * The vararg is spread again, so checkPermissionsArray receives each name as a separate argument.
 */
fun BatchResourcesViewModel.toPermissionEnums(vararg permissions: String): Array<PermissionEnum> =
    checkPermissionsArray(*permissions)

/** The tags as the tag screen returned them, with their selection. */
fun BatchResourcesViewModel.updateTags(selected: ArrayList<NameId>) {
    tags = selected
}

/**
 * isTotalVisible reads this same flag.
 */
fun BatchResourcesViewModel.setFilterApplied(applied: Boolean) {
    isFilterApplied = applied
}

/** The total banner shows while a tag filter is applied. */
fun BatchResourcesViewModel.isTotalVisible(): Boolean = isFilterApplied
