/*
 * A Dagger module that supplies app-wide objects from the Application it is built with. Several
 * providers return an implementation class as the interface the rest of the graph asks for, so
 * Dagger builds the implementation from its own dependencies and callers see only the interface.
 * Singleton providers yield one instance per component; unscoped ones run again at every
 * injection.
 */
package app.di2

import android.app.Application
import android.content.Context
import api.ApiHelper
import api.AppApiHelper
import attachment.MessageAttachmentHelper
import attachment.MessageAttachmentHelperImpl
import com.google.firebase.messaging.FirebaseMessaging
import content.ContentHelper
import content.ContentHelperImpl
import dagger.Module
import dagger.Provides
import data.AppDataManager
import data.DataManager
import javax.inject.Named
import javax.inject.Singleton
import app.api.ValmeraApiService
import co.valmera.app.data.network.retrofit.ApiClient
import io.reactivex.disposables.CompositeDisposable
import notification.NotificationService
import app.util.NumberUtils
import prefs.AppPreferencesHelper
import app.prefs.PreferenceStore
import scheduler.AppSchedulerProvider
import scheduler.SchedulerProvider

@Module
class AppModule(private val mApplication: Application) {

    @Provides
    @Singleton
    fun provideNotificationService() = NotificationService()


    @Provides
    fun provideApplication(): Application = mApplication

    @Provides
    fun provideAppContext(): Context = mApplication

    /**
     * Unscoped, so getInstance is called on each injection; the library returns its shared default
     * instance each time.
     */
    @Provides
    fun provideFirebaseMessaging(): FirebaseMessaging {
        val firebaseMessaging = FirebaseMessaging.getInstance()
        return firebaseMessaging
    }

    /**
     * One AppSchedulerProvider is shared across this component, whereas ServiceModule makes a new
     * one per injection.
     */
    @Provides
    @Singleton
    fun provideUgCallbacks(): SchedulerProvider {
        return AppSchedulerProvider()
    }

    @Provides
    @Singleton
    fun provideApiHelper(appApiHelper: AppApiHelper): ApiHelper {
        return appApiHelper
    }


    @Provides
    @Named(PREF_NAME)
    fun provideSharedPrefName(): String = "valmera_pref_app"

    @Provides
    @Singleton
    fun provideContentHelper(contentHelper: ContentHelperImpl): ContentHelper {
        return contentHelper
    }

    @Provides
    @Singleton
    fun provideAppDataManager(appDataManager: AppDataManager): DataManager {
        return appDataManager
    }

    @Provides
    @Named(DATABASE_NAME)
    fun provideDatabaseName(): String = "valmera_v2.db"

    @Provides
    @Singleton
    fun provideMessageAttachmentHelper(messageAttachmentHelper: MessageAttachmentHelperImpl): MessageAttachmentHelper {
        return messageAttachmentHelper
    }

    /**
     * Singleton, so one NumberUtils is shared rather than created per injection.
     */
    @Provides
    @Singleton
    fun provideNumberUtils(): NumberUtils {
        return NumberUtils()
    }

    @Provides
    @Singleton
    fun providePreferencesHelper(appPreferencesHelper: AppPreferencesHelper): PreferenceStore {
        return appPreferencesHelper
    }

    @Provides
    @Named(DEFAULT_PREF_NAME)
    fun provideDefaultPrefName(): String {
        return "valmera_pref"
    }

    /**
     * Built once, from the Application bound as Context above.
     */
    @Provides
    @Singleton
    fun provideApiService(context: Context): ValmeraApiService = ApiClient.create(context)

    /** Each presenter and view model gets its own disposables. */
    @Provides
    fun provideCompositeDisposable(): CompositeDisposable = CompositeDisposable()

    companion object {
        /** The names of the String bindings above. */
        const val PREF_NAME = "pref_name"
        const val DATABASE_NAME = "database_name"
        const val DEFAULT_PREF_NAME = "default_pref_name"
    }
}
