package app.download;

import android.net.Uri;

import androidx.media3.exoplayer.offline.Download;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import app.util.Logger;
import co.valmera.app.data.model.videostore.content.ContentBaseModel;
import co.valmera.app.utils.AppConstants;
import kotlin.Triple;

/**
 * One content item kept for offline use on this device (stored by the DataManager, by content id):
 * what the player needs to show it again, its viewing limits, and where and how far its download
 * got. status 3 means downloaded.
 */
public class DownloadItem {
    private String id;
    private String name;
    private String description;
    private int status;
    private String contentType;
    private String url;
    /**
     * -1 when the content has no course id.
     */
    private int courseId;
    private String vidKey;
    private Long duration;
    private String courseName;
    private String expiryDate;
    private int downloadProgress;
    private int downloadState;
    private Integer originalCourseId;

    private String host;
    private Long lastSeek;
    /**
     * -1 when the content gives no count.
     */
    private Integer videoCountAvailable;
    private Long videoDurationAvailable;
    private Long videoMaxDuration;
    private Integer videoMaxCount;
    /**
     * 0 when the content's max count is exactly -1, and 1 otherwise, null included.
     */
    private int countLimitEnabled;
    private int durationLimitEnabled;
    private Integer securedDownloads;
    /**
     * -1 until a download id is assigned.
     */
    private int downloadId;
    private String sectionId;
    private String subjectId;
    private String batchId;
    private String batchCode;
    private String filePath;
    private String fileName;
    /**
     * Set by setAllowOutsideAppPdfDownload and by setAllowOutSideAppPdfDownload, which delegates
     * to it.
     */
    private Integer allowOutsideAppPdfDownload;
    private String localPath;
    private String localKey;
    private String downloadStartTime;
    private String downloadEndTime;
    private String hostUrl;

    /**
     * Fills only these fourteen fields. Host, limits, paths, times and the rest keep their
     * defaults until set.
     */
    public DownloadItem(String id, String name, String description, int status, String contentType, String url,
                        int courseId, String vidKey, Long duration, String courseName, String expiryDate,
                        int downloadProgress, int downloadState, Integer originalCourseId) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.status = status;
        this.contentType = contentType;
        this.url = url;
        this.courseId = courseId;
        this.vidKey = vidKey;
        this.duration = duration;
        this.courseName = courseName;
        this.expiryDate = expiryDate;
        this.downloadProgress = downloadProgress;
        this.downloadState = downloadState;
        this.originalCourseId = originalCourseId;
    }

    /**
     * A video record for the content, not yet downloaded (status as the content has it, or -1),
     * carrying its viewing limits. A limit of -1 is no limit.
     */
    public static DownloadItem toDownloadEntity(ContentBaseModel content) {
        Long duration;
        try {
            // Converts the content's duration with Logger.toMillis. If that throws for any reason,
            // the millisecond value the content already carries is used instead.
            duration = Logger.toMillis(content.getDuration());
        } catch (Exception e) {
            duration = content.getDurationInMiliSecond();
        }
        // The numeric content id becomes a string id, and the content type is stored as the string
        // form of VIDEO's value, whatever the content actually is.
        DownloadItem item = new DownloadItem(String.valueOf(content.getId()), content.getName(), content.getDescription(),
                content.getStatus() != null ? content.getStatus() : -1,
                String.valueOf(AppConstants.ContentType.VIDEO.getValue()), content.getUrl(),
                content.getCourseId() != null ? content.getCourseId() : -1, content.getVidKey(), duration,
                content.getCourseName(), content.getExpiryDate(), 0, 0, content.getOriginalCourseId());
        item.setHost(content.getHost());
        item.setLastSeek(content.getLastSeek());
        // A null count is stored as -1.
        item.setVideoCountAvailable(content.getVideoCountAvailable() != null ? content.getVideoCountAvailable() : -1);
        item.setVideoDurationAvailable(content.getVideoDurationAvailable());
        item.setVideoMaxDuration(content.getVideoMaxDuration());
        item.setVideoMaxCount(content.getVideoMaxCount());
        Integer maxCount = content.getVideoMaxCount();
        Long maxDuration = content.getVideoMaxDuration();
        // Worked cases: max count -1 gives 0 (count limit off); 5 gives 1; null also gives 1,
        // because the null check fails before the comparison.
        item.setCountLimitEnabled(maxCount != null && maxCount == -1 ? 0 : 1);
        // Same rule for duration, compared with -1L as a Long: -1 gives 0, and null or any other
        // value gives 1.
        item.setDurationLimitEnabled(maxDuration != null && maxDuration == -1L ? 0 : 1);
        item.setSecuredDownloads(content.getSecuredDownloads());
        // Overrides the 0 passed to the constructor, so a new entity reads as not started.
        item.setDownloadProgress(-1);
        item.setDownloadId(-1);
        return item;
    }

    /** A media3 download as `{id, url, state, contentType, progress}` (state is media3's; 3 = done). */
    public static JsonObject downloadToJson(Download download) {
        JsonObject json = new JsonObject();
        // The request id is whatever id the download was requested under.
        json.addProperty("id", download.request.id);
        json.addProperty("url", download.request.uri.toString());
        // media3's own state number, so callers compare it with Download.STATE_* constants.
        json.addProperty("state", download.state);
        // The content type is not stored on the media3 download itself; it is read back from the
        // request's data bytes.
        json.addProperty("contentType", requestField(download.request.data, "contentType"));
        // A negative percent becomes 0, so -1 gives 0.0 and 42.5 stays 42.5.
        json.addProperty("progress", (double) Math.max(0f, download.getPercentDownloaded()));
        return json;
    }

    /** A download still waiting to start, (content id, uri, content type), in the same shape. */
    public static JsonObject queueItemToJson(Triple<String, Uri, String> item) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item.getFirst());
        json.addProperty("url", item.getSecond().toString());
        // Queued items report media3's STATE_QUEUED, so a reader can treat them like queued media3
        // downloads.
        json.addProperty("state", Download.STATE_QUEUED);
        json.addProperty("contentType", item.getThird());
        // Nothing has downloaded yet, so progress starts at 0.0.
        json.addProperty("progress", 0.0);
        return json;
    }

    /** A field of the JSON a download request carries as its data, null when absent. */
    private static String requestField(byte[] data, String field) {
        // No bytes to parse gives null without calling the parser.
        if (data == null || data.length == 0) return null;
        try {
            // The bytes are read as UTF-8 text and parsed as JSON.
            JsonElement element = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            // A JSON array or plain value has no named fields, so it gives null.
            if (!element.isJsonObject()) return null;
            JsonElement value = element.getAsJsonObject().get(field);
            // A missing field or JSON null gives null. An object or array value makes getAsString
            // throw, which the catch below turns into null.
            return value == null || value.isJsonNull() ? null : value.getAsString();
        } catch (RuntimeException e) {
            // Malformed JSON throws a RuntimeException from Gson, so it also ends as null instead
            // of failing the caller.
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLastSeek(Long lastSeek) {
        this.lastSeek = lastSeek;
    }

    public void setVideoCountAvailable(Integer videoCountAvailable) {
        this.videoCountAvailable = videoCountAvailable;
    }

    public void setVideoDurationAvailable(Long videoDurationAvailable) {
        this.videoDurationAvailable = videoDurationAvailable;
    }

    public void setVideoMaxDuration(Long videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public void setVideoMaxCount(Integer videoMaxCount) {
        this.videoMaxCount = videoMaxCount;
    }

    public void setCountLimitEnabled(int countLimitEnabled) {
        this.countLimitEnabled = countLimitEnabled;
    }

    public void setDurationLimitEnabled(int durationLimitEnabled) {
        this.durationLimitEnabled = durationLimitEnabled;
    }

    public void setSecuredDownloads(Integer securedDownloads) {
        this.securedDownloads = securedDownloads;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setAllowOutsideAppPdfDownload(Integer allowOutsideAppPdfDownload) {
        this.allowOutsideAppPdfDownload = allowOutsideAppPdfDownload;
    }

    public void setAllowOutSideAppPdfDownload(Integer allowOutsideAppPdfDownload) {
        // Alternate spelling that forwards to setAllowOutsideAppPdfDownload, so both names write
        // the same field.
        setAllowOutsideAppPdfDownload(allowOutsideAppPdfDownload);
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public void setDownloadStartTime(String downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public void setDownloadEndTime(String downloadEndTime) {
        this.downloadEndTime = downloadEndTime;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }
}
