/*
 * A Dagger module built around one Android Service that supplies it as both Service and Context
 * and binds each service presenter interface to its implementation class. No provider is scoped,
 * so the CompositeDisposable and the scheduler provider are created anew at each injection point.
 */
package app.di2

import android.app.Service
import android.content.Context
import background.BackgroundServicePresenter
import background.BackgroundServicePresenterImpl
import co.valmera.app.cloudmessaging.handle.CloudMessagingPresenterImpl
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.UpdateSubscriberPresenterImpl
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable
import messaging.CloudMessagingPresenter
import scheduler.AppSchedulerProvider
import scheduler.SchedulerProvider
import subscriber.UpdateSubscriberPresenter
import sync.SyncServicePresenter
import sync.SyncServicePresenterImpl
import task.TaskServicePresenter
import task.TaskServicePresenterImpl
import work.WorkServicePresenter
import work.WorkServicePresenterImpl
import youtube.YoutubeAnalyticsServicePresenter
import youtube.YoutubeAnalyticsServicePresenterImpl

@Module
class ServiceModule(private val service: Service) {

    /**
     * A new CompositeDisposable per injection, so clearing one holder's subscriptions leaves other
     * holders' subscriptions alone.
     */
    @Provides
    fun provideHelper(): CompositeDisposable = CompositeDisposable()

    @Provides
    fun provideContext(): Context = service

    /**
     * Unlike AppModule's singleton scheduler, a new AppSchedulerProvider is made each time it is
     * injected here.
     */
    @Provides
    fun provideNotifier(): SchedulerProvider = AppSchedulerProvider()

    @Provides
    fun provideService(): Service = service

    /**
     * Each presenter binding returns the implementation Dagger supplies, typed as the interface
     * callers depend on.
     */
    @Provides
    fun provideWorkServicePresenter(presenter: WorkServicePresenterImpl): WorkServicePresenter = presenter

    @Provides
    fun provideCloudMessagingPresenter(presenter: CloudMessagingPresenterImpl): CloudMessagingPresenter = presenter

    @Provides
    fun provideTaskServicePresenter(presenter: TaskServicePresenterImpl): TaskServicePresenter = presenter

    @Provides
    fun provideBackgroundServicePresenter(presenter: BackgroundServicePresenterImpl): BackgroundServicePresenter = presenter

    @Provides
    fun provideJwPlayerPresenter(presenter: UpdateSubscriberPresenterImpl): UpdateSubscriberPresenter = presenter

    @Provides
    fun provideSyncServicePresenter(presenter: SyncServicePresenterImpl): SyncServicePresenter = presenter

    @Provides
    fun provideYoutubeAnalyticsPresenter(youtubeAnalyticsServicePresenterImpl: YoutubeAnalyticsServicePresenterImpl): YoutubeAnalyticsServicePresenter = youtubeAnalyticsServicePresenterImpl
}
