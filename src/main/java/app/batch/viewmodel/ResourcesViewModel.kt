/*
 * A ViewModel that forwards base-view calls to an injected delegate and attachment queries to an
 * attachment helper. It also holds the current batch code and exposes the data manager and user
 * id. The delegate is attached to this instance during construction.
 */
package app.batch.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView as BaseDelegate
import data.DataManager
import mvp.AttachmentActions
import mvp.AttachmentHelper
import app.base.mvp.BaseView
import java.util.Calendar
import javax.inject.Inject

class ResourcesViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val baseDelegate: BaseDelegate,
    private val attachmentHelper: AttachmentHelper
) : ViewModel(), BaseView by baseDelegate, AttachmentActions {

    /**
     * Null until setBatchCode is called. getBatchCode returns it unchanged.
     */
    private var batchCode: String? = null

    init {
        // Attaching in init binds the delegate to this ViewModel before any forwarded call can be
        // made.
        baseDelegate.attach(this)
    }

    fun getUserId() = dataManager.getUserId()

    /**
     * Takes year, month and day from calendar and hour and minute from the arguments. Seconds and
     * milliseconds keep the clock's values. With today's date, 9 and 30, it returns true at 10:00
     * and false at 9:00.
     */
    fun isTimeInPast(calendar: Calendar, hour: Int, minute: Int): Boolean {
        val dateTime = Calendar.getInstance().also {
            it.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
            it.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
            it.set(Calendar.DATE, calendar.get(Calendar.DATE))
            it.set(Calendar.HOUR_OF_DAY, hour)
            it.set(Calendar.MINUTE, minute)
        }
        val currentTime = Calendar.getInstance()
        return dateTime.time.before(currentTime.time)
    }

    fun getDataManager() = dataManager

    fun setBatchCode(batchCode: String) {
        this.batchCode = batchCode
    }

    override fun getBatchCode() = this.batchCode

    override fun getAttachmentUrl(attachment: String) = attachmentHelper.getAttachmentUrl(attachment)

    override fun navigateTo(bundle: Bundle?, actionType: String?) = baseDelegate.navigateTo(bundle, actionType)

    override fun checkPermissions(vararg permissions: String?) = baseDelegate.checkPermissions(*permissions)

    override fun onError2(throwable: RetrofitException?, bundle: Bundle?, actionType: String?) = baseDelegate.onError2(throwable, bundle, actionType)

    override fun hasStoragePermission() = baseDelegate.hasStoragePermission()

    override fun getAttachmentName(attachment: String) = attachmentHelper.getAttachmentName(attachment)

    override fun getFileType(attachment: String?) = attachmentHelper.getFileType(attachment)
}
