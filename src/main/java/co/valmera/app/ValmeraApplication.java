/*
 * Sets up the app once per process in onCreate: static handles to itself, its contexts and
 * resources, Firebase, the Dagger graph, the DataManager taken from that graph, and the emoji
 * provider. It then hands these out to the rest of the code. One RxBus is created with the
 * instance, and getRxBus, rxBus, bus, getEventBus and eventBus all return that same object. The
 * offline-download objects are built lazily under the instance's lock, in dependency order: the
 * cache and its database provider first, then the DownloadManager over them, then the
 * OfflineManager over that. The OfflineManager reads securedDownloads and offlineMode through its
 * Settings callback on each call, so later setter calls change what it sees.
 */
package co.valmera.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.offline.DownloadManager;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.concurrent.Executors;

import co.valmera.app.data.model.wellenia.safetynet.SafetyNetData;
import co.valmera.app.rx.RxBus;
import co.valmera.app.ui.common.offline.manager.OfflineManager;
import co.valmera.app.ui.common.offline.manager.OfflineSyncManager;
import app.di.AppComponent;
import app.di.DaggerAppComponent;
import app.di.LoginState;
import app.di2.AppModule;
import data.DataManager;

/** The app: holds the DataManager over the API client and the prefs, and the event bus. */
public class ValmeraApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    public static ValmeraApplication instance;
    public static Context context;
    public static Context appContext;
    public static Resources R;
    /** The session token of the current login, once fetched. */
    public static String sessionToken;
    public static boolean sessionTokenFetched;
    /** How often a failed call has been repeated. */
    public static int apiRetryCount;
    public static int retryCount;

    private AppComponent component;
    private DataManager dataManager;
    /**
     * Created by the field initializer with the instance, so it exists even before onCreate runs.
     */
    private final RxBus rxBus = new RxBus();

    public static ValmeraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appContext = getApplicationContext();
        R = getResources();
        // Firebase (push topics) from this build's string resources (google_app_id, gcm_defaultSenderId, project_id).
        FirebaseApp.initializeApp(this);
        // AppModule receives this application; dataManager on the next line is taken from this
        // graph, so the graph must be built first.
        component = DaggerAppComponent.builder().appModule(new AppModule(this)).loginState(new LoginState()).build();
        dataManager = component.dataManager();
        com.vanniktech.emoji.EmojiManager.install(new com.vanniktech.emoji.google.GoogleEmojiProvider());
    }

    /** The dependency graph the screens inject themselves from. */
    public AppComponent getComponent() {
        return component;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public RxBus getRxBus() {
        return rxBus;
    }

    /** The device-integrity settings the home cards fetched last; null until then. */
    private SafetyNetData safetyNetResponse;

    public SafetyNetData getSafetyNetResponse() {
        return safetyNetResponse;
    }

    public void setSafetyNetResponse(SafetyNetData safetyNetResponse) {
        this.safetyNetResponse = safetyNetResponse;
    }

    public RxBus rxBus() {
        return rxBus;
    }

    public RxBus bus() {
        return rxBus;
    }

    public RxBus getEventBus() {
        return rxBus;
    }

    public RxBus eventBus() {
        return rxBus;
    }

    // region offline downloads

    private StandaloneDatabaseProvider databaseProvider;
    private Cache downloadCache;
    private DownloadManager downloadManager;
    private OfflineManager offlineManager;
    private OfflineSyncManager offlineSyncManager;
    /**
     * Stays -1 until setSecuredDownloads is called, which sets it apart from 0 and from the
     * secured value 1.
     */
    private int securedDownloads = -1;
    private int offlineMode;

    /** The cache that downloaded content is kept in; players read downloaded content from it. */
    public synchronized Cache getDownloadCache() {
        // Created once under the lock, so every caller shares one SimpleCache over
        // filesDir/downloads. NoOpCacheEvictor never evicts, so downloaded content stays until it
        // is removed.
        if (downloadCache == null) {
            databaseProvider = new StandaloneDatabaseProvider(this);
            downloadCache = new SimpleCache(new File(getFilesDir(), "downloads"), new NoOpCacheEvictor(), databaseProvider);
        }
        return downloadCache;
    }

    public synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            // getDownloadCache is called first because it also creates databaseProvider; reading
            // that field before the cache exists would pass null to the DownloadManager.
            Cache cache = getDownloadCache();
            downloadManager = new DownloadManager(this, databaseProvider, cache,
                    new DefaultHttpDataSource.Factory(), Executors.newFixedThreadPool(2));
        }
        return downloadManager;
    }

    public synchronized OfflineManager getOfflineManager() {
        if (offlineManager == null) {
            // Settings reads the fields on every call instead of copying them, so later calls to
            // setSecuredDownloads and setOfflineMode still reach the OfflineManager.
            offlineManager = new OfflineManager(this, new DefaultHttpDataSource.Factory(), getDownloadManager(), rxBus, getDataManager(),
                    new OfflineManager.Settings() {
                        @Override
                        public int getSecuredDownloads() {
                            return securedDownloads;
                        }

                        @Override
                        public int getOfflineMode() {
                            return offlineMode;
                        }
                    });
        }
        return offlineManager;
    }

    /**
     * Another name for getOfflineManager, returning the same single instance.
     */
    public OfflineManager getDownloadTracker() {
        return getOfflineManager();
    }

    public synchronized OfflineSyncManager getOfflineSyncManager() {
        if (offlineSyncManager == null) {
            offlineSyncManager = new OfflineSyncManager(getDataManager());
        }
        return offlineSyncManager;
    }

    /** Renderers for playing and for choosing the tracks to download; extension decoders first when asked. */
    public RenderersFactory createRenderersFactory(boolean preferExtensionRenderer) {
        // true prefers extension decoders over the built-in ones; false still enables extension
        // renderers but ranks them after the built-in ones.
        return new DefaultRenderersFactory(this).setExtensionRendererMode(preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    /** Whether the next downloads are secured (1), as the content says. */
    public void setSecuredDownloads(int securedDownloads) {
        this.securedDownloads = securedDownloads;
    }

    public int getSecuredDownloads() {
        return securedDownloads;
    }

    public void setOfflineMode(int offlineMode) {
        this.offlineMode = offlineMode;
    }

    public int getOfflineMode() {
        return offlineMode;
    }

    // endregion
}
