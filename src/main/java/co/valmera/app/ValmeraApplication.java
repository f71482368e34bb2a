package co.valmera.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import co.valmera.app.data.network.retrofit.ApiClient;
import co.valmera.app.rx.RxBus;
import data.AppDataManager;
import data.DataManager;
import prefs.AppPreferencesHelper;

/** The app: holds the DataManager over the API client and the prefs, and the event bus. */
public class ValmeraApplication extends Application {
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

    private DataManager dataManager;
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
        dataManager = new AppDataManager(new AppPreferencesHelper(this, "valmera_pref"), ApiClient.INSTANCE.create(this));
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public RxBus getRxBus() {
        return rxBus;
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
}
