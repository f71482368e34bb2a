package app.briterex;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import app.base.mvp.ApiError;
import app.base.mvp.Resource;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.renleRel.courseList.CourseListModel;
import co.valmera.app.data.model.zoomAuth.ZoomAuthData;
import co.valmera.app.data.model.zoomAuth.ZoomBatchListModel;
import co.valmera.app.data.model.zoomAuth.ZoomData;
import co.valmera.app.data.network.retrofit.RetrofitException;
import app.util.Logger;
import data.DataManager;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Pair;
import scheduler.SchedulerProvider;

/**
 * The Start Zoom class screen and its two pickers (batches, courses), which share this view model:
 * the pages of batches and courses, what is ticked, the Zoom account's tokens and the class started.
 * At most {@link #MAX_SELECTED} batches or courses go into one class.
 */
public class ZoomCoursesViewModel extends ViewModel {
    public static final int MAX_SELECTED = 10;
    /** Session kinds the server knows: a class for courses, and one for batches. */
    public static final int ENTITY_COURSES = 2;
    public static final int ENTITY_BATCHES = 3;
    /** Lists come sorted by name. */
    private static final int SORT_BY_NAME = 1;
    private static final int PAGE_SIZE = 20;

    private static final int KIND_BATCHES = 0;
    private static final int KIND_COURSES = 1;

    private final DataManager dataManager;
    private final CompositeDisposable compositeDisposable;
    private final SchedulerProvider schedulerProvider;

    private final MutableLiveData<Resource<Pair<Boolean, ZoomBatchListModel>>> batchListResource = new MutableLiveData<>();
    private final MutableLiveData<Resource<Pair<Boolean, CourseListModel>>> coursesLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedCountLiveData = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> buttonCountLiveData = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> maxBatchesLiveData = new MutableLiveData<>(0);
    private final MutableLiveData<Number> remainingCountLiveData = new MutableLiveData<>(MAX_SELECTED);
    private final MutableLiveData<Resource<ZoomAuthData>> authResult = new MutableLiveData<>();
    private final MutableLiveData<Resource<ZoomData>> zoomDataResult = new MutableLiveData<>();

    private final Results results = new Results();
    private final ZoomPrefs zoomPrefs = new ZoomPrefs();

    /** Ticked batches and courses, and which kind changed last. */
    private int batchCount;
    private int courseCount;
    private int lastKind = KIND_BATCHES;

    /** The search the next refreshed list asks for, and what each list was loaded with. */
    private String searchQuery;
    private String batchQuery;
    private String courseQuery;
    private int batchOffset;
    private int courseOffset;
    private boolean batchHasMore = true;
    private boolean courseHasMore = true;
    private boolean batchLoading;
    private boolean courseLoading;
    /** Bumped on each refreshed batch list; answers to an older one are dropped. */
    private int batchRequest;
    /** Bumped on each refreshed course list; answers to an older one are dropped. */
    private int courseRequest;

    @Inject
    public ZoomCoursesViewModel(DataManager dataManager, CompositeDisposable compositeDisposable,
                                SchedulerProvider schedulerProvider) {
        this.dataManager = dataManager;
        this.compositeDisposable = compositeDisposable;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    protected void onCleared() {
        // clear, not dispose; the end of a meeting is not held here, so it still reports to the server
        // after the screen is gone (setMeetingId).
        compositeDisposable.clear();
        super.onCleared();
    }

    // region results and prefs

    /** What the screen observes of authorising Zoom and of starting a class. */
    public Results liveData() {
        return results;
    }

    public final class Results {
        public LiveData<Resource<ZoomAuthData>> authResult() {
            return authResult;
        }

        public LiveData<Resource<ZoomData>> zoomDataResult() {
            return zoomDataResult;
        }
    }

    /** The Zoom account's tokens and the class session, as stored. */
    public ZoomPrefs prefs() {
        return zoomPrefs;
    }

    public final class ZoomPrefs {
        public String getAccessToken() {
            return dataManager.getZoomAccessToken();
        }

        public String getRefreshToken() {
            return dataManager.getZoomRefreshToken();
        }

        public void saveAccessToken(String token) {
            dataManager.setZoomAccessToken(token);
        }

        public void saveRefreshToken(String token) {
            dataManager.setZoomRefreshToken(token);
        }

        public void setSessionId(int sessionId) {
            dataManager.setZoomSessionId(sessionId);
        }

        /** The session of the class last started; -1 when none. */
        public int getMeetingId() {
            return dataManager.getZoomSessionId();
        }
    }

    /** The signed-in user, as stored. */
    public UserBaseModel getUser() {
        UserBaseModel user = new UserBaseModel();
        user.setId(dataManager.getUserId());
        user.setName(dataManager.getUserName());
        return user;
    }

    // endregion
    // region selection

    /** How many batches and courses are ticked; the pickers' limit checks read it. */
    public MutableLiveData<Integer> getSelectedCountLiveData() {
        return selectedCountLiveData;
    }

    /** The count the start button follows, as the pickers last reported it. */
    public LiveData<Integer> selectedCount() {
        return buttonCountLiveData;
    }

    /** How many courses are ticked: batches can be picked only while it is 0. */
    public LiveData<Integer> getMaxBatchesLiveData() {
        return maxBatchesLiveData;
    }

    /** How many more courses may be ticked: 0 while batches are ticked, or at the limit. */
    public LiveData<Number> getRemainingCountLiveData() {
        return remainingCountLiveData;
    }

    /** A batch was ticked (+1) or unticked (-1). */
    public void setSelectedCount(int delta) {
        changeCount(KIND_BATCHES, delta);
    }

    /** A course was ticked (+1) or unticked (-1). */
    public void updateSelectedCount(int delta) {
        changeCount(KIND_COURSES, delta);
    }

    /** The batch picker reports the count it saw. */
    public void restoreSelectedCount(int count) {
        publishSelection(count);
    }

    /** The course picker reports the count it saw. */
    public void syncSelectedCount(int count) {
        publishSelection(count);
    }

    private void changeCount(int kind, int delta) {
        // Past the limit, a -1 takes back the tick that went over it, whichever picker sends it.
        if (delta < 0 && batchCount + courseCount > MAX_SELECTED) kind = lastKind;
        if (kind == KIND_BATCHES) {
            batchCount = Math.max(0, batchCount + delta);
        } else {
            courseCount = Math.max(0, courseCount + delta);
        }
        lastKind = kind;
        selectedCountLiveData.setValue(batchCount + courseCount);
    }

    private void publishSelection(int count) {
        buttonCountLiveData.setValue(count);
        maxBatchesLiveData.setValue(courseCount);
        remainingCountLiveData.setValue(batchCount > 0 ? 0 : Math.max(0, MAX_SELECTED - courseCount));
    }

    // endregion
    // region lists

    public LiveData<Resource<Pair<Boolean, ZoomBatchListModel>>> getBatchListResource() {
        return batchListResource;
    }

    public LiveData<Resource<Pair<Boolean, CourseListModel>>> getCoursesLiveData() {
        return coursesLiveData;
    }

    /** The search the next refreshed list asks for; null for all. */
    public void setSearchQuery(String query) {
        searchQuery = query == null || query.trim().isEmpty() ? null : query.trim();
    }

    public boolean isLoading() {
        return batchLoading || courseLoading;
    }

    public void setLoading(boolean loading) {
        batchLoading = loading;
        courseLoading = loading;
    }

    /** Whether a list has pages not loaded yet; each list loads a next page only when it has one. */
    public boolean hasMorePages() {
        return batchHasMore || courseHasMore;
    }

    /** With reset, page [page] (from 1) with the current search; without, the list's next page. */
    public void fetchBatches(boolean reset, int page) {
        if (reset) {
            batchQuery = searchQuery;
            batchOffset = Math.max(0, page - 1) * PAGE_SIZE;
            batchHasMore = true;
        } else if (!batchHasMore) {
            return;
        }
        final boolean clear = reset;
        final int request = reset ? ++batchRequest : batchRequest;
        batchLoading = true;
        batchListResource.setValue(Resource.Companion.loading(null));
        compositeDisposable.add(
                dataManager.getLiveSessionBatches(dataManager.getAccessToken(), SORT_BY_NAME, PAGE_SIZE, batchOffset, batchQuery)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(response -> {
                            if (request != batchRequest) return;
                            batchLoading = false;
                            ZoomBatchListModel model = response.getData() != null ? response.getData() : new ZoomBatchListModel();
                            int fetched = model.getZoomBatchModel() == null ? 0 : model.getZoomBatchModel().size();
                            batchOffset += fetched;
                            batchHasMore = fetched == PAGE_SIZE;
                            batchListResource.setValue(Resource.Companion.success(new Pair<>(clear, model)));
                        }, error -> {
                            if (request != batchRequest) return;
                            batchLoading = false;
                            batchListResource.setValue(Resource.Companion.error(apiError(error)));
                        }));
    }

    /**
     * With reset, page [page] (from 1) with the current search; without, the list's next page. The
     * ticked [selectedCourseIds] come first in the list, ticked.
     */
    public void fetchCourses(boolean reset, ArrayList<Integer> selectedCourseIds, int page) {
        if (reset) {
            courseQuery = searchQuery;
            courseOffset = Math.max(0, page - 1) * PAGE_SIZE;
            courseHasMore = true;
        } else if (!courseHasMore) {
            return;
        }
        final boolean clear = reset;
        JsonArray selected = new JsonArray();
        for (Integer id : new java.util.LinkedHashSet<>(selectedCourseIds)) selected.add(id);
        final int request = reset ? ++courseRequest : courseRequest;
        courseLoading = true;
        coursesLiveData.setValue(Resource.Companion.loading(null));
        compositeDisposable.add(
                dataManager.getLiveCourseList(dataManager.getAccessToken(), selected.toString(), SORT_BY_NAME, PAGE_SIZE, courseOffset, courseQuery)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(response -> {
                            if (request != courseRequest) return;
                            courseLoading = false;
                            CourseListModel model = response.getData() != null ? response.getData() : new CourseListModel();
                            int fetched = model.getLiveCourseListModel() == null ? 0 : model.getLiveCourseListModel().size();
                            courseOffset += fetched;
                            courseHasMore = fetched == PAGE_SIZE;
                            coursesLiveData.setValue(Resource.Companion.success(new Pair<>(clear, model)));
                        }, error -> {
                            if (request != courseRequest) return;
                            courseLoading = false;
                            coursesLiveData.setValue(Resource.Companion.error(apiError(error)));
                        }));
    }

    // endregion
    // region Zoom

    /** The code Zoom's authorisation page handed back: the account's tokens are fetched for it. */
    public void handleAuthCode(String code) {
        authResult.setValue(Resource.Companion.loading(null));
        compositeDisposable.add(
                dataManager.getZoomTokens(dataManager.getAccessToken(), code)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(response -> authResult.setValue(Resource.Companion.success(response.getData())),
                                error -> authResult.setValue(Resource.Companion.error(apiError(error)))));
    }

    public void setZoomAuthCode(String code) {
        handleAuthCode(code);
    }

    public void onZoomAuthCode(String code) {
        handleAuthCode(code);
    }

    /** Starts a class for the ticked batches (entityType 3). */
    public void submitBatches(JsonArray batchIds, int entityType) {
        createSession(batchIds, entityType);
    }

    /** Starts a class for the ticked courses (entityType 2). */
    public void addCourses(JsonArray courseIds, int entityType) {
        createSession(courseIds, entityType);
    }

    private void createSession(JsonArray ids, int entityType) {
        JsonObject body = new JsonObject();
        body.addProperty("entityType", entityType);
        body.add("entityIds", ids);
        zoomDataResult.setValue(Resource.Companion.loading(null));
        compositeDisposable.add(
                dataManager.createZoomSession(dataManager.getAccessToken(), dataManager.getZoomAccessToken(),
                                dataManager.getZoomRefreshToken(), body)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(response -> zoomDataResult.setValue(Resource.Companion.success(response.getData())),
                                error -> zoomDataResult.setValue(Resource.Companion.error(apiError(error)))));
    }

    /**
     * The meeting of class session [sessionId] is over: the server ends the session, and it is no
     * longer the one stored. A failure is logged; the screen may be gone by then.
     */
    public void setMeetingId(int sessionId) {
        if (sessionId <= 0) return;
        JsonObject body = new JsonObject();
        body.addProperty("sessionId", sessionId);
        dataManager.endZoomSession(dataManager.getAccessToken(), dataManager.getZoomAccessToken(),
                        dataManager.getZoomRefreshToken(), body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    if (dataManager.getZoomSessionId() == sessionId) dataManager.setZoomSessionId(-1);
                }, Logger::w);
    }

    // endregion

    /** A failed call as the screens show it: with the server's message. */
    private static ApiError apiError(Throwable error) {
        return new ApiError(error instanceof RetrofitException ? (RetrofitException) error : null);
    }
}
