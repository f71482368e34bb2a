/*
 * Carries one content item as a mutable bean. Each private field has a plain getter and setter
 * that store and return the value as it is, with no check, copy or conversion. Most fields are
 * boxed or strings, so null marks a value the item lacks; samplingDuration is the one primitive
 * field. The class is Serializable, which requires the nested Emblem, held twice as emblem and
 * tag, to be Serializable too. Emblem is also Parcelable, so it can be put in a Parcel on its own.
 */
package co.valmera.app.data.model.videostore.content;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/** An item of a course or store: video, document, test or folder (type is AppConstants.ContentType), with its viewing limits and offline state. */
public class ContentBaseModel implements Serializable {

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing
     * or retyping a field here makes bytes serialized before the change fail to read with
     * InvalidClassException.
     */
    private Integer id;
    private String name;
    private String description;
    /**
     * Boxed numbers may be null. Unboxing one, as in int t = item.getType() with type unset,
     * throws NullPointerException, so check for null or compare with equals.
     */
    private Integer type;
    private String url;
    private String host;
    private String watermarkUrl;
    /**
     * url, host, watermarkUrl and thumbnailUrl are stored as plain strings. No parsing or
     * validation happens here, so an empty or malformed value passes through unchanged.
     */
    private String thumbnailUrl;
    /**
     * duration is text while durationInMiliSecond is a number. Neither setter derives one from the
     * other, so a caller that changes one must set the other itself.
     */
    private String duration;
    private Long durationInMiliSecond;
    private Integer status;
    /**
     * Three separate course ids are kept and nothing here links them. Setting courseId leaves
     * contentCourseId and originalCourseId as they were.
     */
    private Integer courseId;
    private Integer contentCourseId;
    private Integer originalCourseId;
    private String courseName;
    /**
     * expiryDate stays text. The class neither parses it nor compares it with the current time, so
     * expiry must be judged by whoever reads it.
     */
    private String expiryDate;
    private String vidKey;
    /**
     * lastSeek is boxed, so a null value is distinct from a stored 0.
     */
    private Long lastSeek;
    private Integer locked;
    /**
     * emblem and tag share the Emblem type but are separate fields, and either may be null.
     */
    private Emblem emblem;
    private Emblem tag;
    private String thresholdText;
    private String thresholdColor;
    /**
     * The count and duration key and colour strings are kept exactly as given; this class does no
     * lookup and no colour parsing on them.
     */
    private String videoCountKey;
    private String videoCountColor;
    private String videoDurationKey;
    private String videoDurationColor;
    /**
     * videoMaxCount and videoCountAvailable, like videoMaxDuration and videoDurationAvailable, are
     * stored independently with no check between them. A setter accepts an available value above
     * the maximum, or a negative one.
     */
    private Integer videoMaxCount;
    private Long videoMaxDuration;
    private Integer videoCountAvailable;
    private Long videoDurationAvailable;
    /**
     * securedDownloads, isAllowOutSideAppPdfDownload and isSamplingEnabled are Integer flags, not
     * booleans, so a test such as == 1 must handle null first.
     */
    private Integer securedDownloads;
    private Integer isAllowOutSideAppPdfDownload;
    private Integer isSamplingEnabled;
    /**
     * samplingDuration is a primitive long. It starts at 0 and can never be null, so an item that
     * never had it set reads the same as one set to 0.
     */
    private long samplingDuration;
    private Integer isTestNative;
    private Integer typeOfTest;
    /**
     * numberOfAttemptsRemaining and totalAttempts are stored separately, and neither setter
     * updates the other. For example, setTotalAttempts(3) on an item with 1 attempt remaining
     * leaves the remaining count at 1.
     */
    private Integer numberOfAttemptsRemaining;
    private Integer totalAttempts;
    /**
     * scoredMarks is text, not a number, so any sum or comparison needs parsing first.
     */
    private String scoredMarks;
    private String scheduledMessage;
    private String solutionUrl;
    private String testId;
    private String testUrl;
    private String cmsAccessToken;
    /**
     * sourceType and videoType are free text; no set of allowed values is checked here.
     */
    private String sourceType;
    private String videoType;

    /**
     * Leaves every boxed and string field null and samplingDuration at 0; values then arrive
     * through the setters or through deserialization.
     */
    public ContentBaseModel() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    public void setWatermarkUrl(String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Long getDurationInMiliSecond() {
        return durationInMiliSecond;
    }

    public void setDurationInMiliSecond(Long durationInMiliSecond) {
        this.durationInMiliSecond = durationInMiliSecond;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getContentCourseId() {
        return contentCourseId;
    }

    public void setContentCourseId(Integer contentCourseId) {
        this.contentCourseId = contentCourseId;
    }

    public Integer getOriginalCourseId() {
        return originalCourseId;
    }

    public void setOriginalCourseId(Integer originalCourseId) {
        this.originalCourseId = originalCourseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getVidKey() {
        return vidKey;
    }

    public void setVidKey(String vidKey) {
        this.vidKey = vidKey;
    }

    public Long getLastSeek() {
        return lastSeek;
    }

    public void setLastSeek(Long lastSeek) {
        this.lastSeek = lastSeek;
    }

    public Integer getLocked() {
        return locked;
    }

    public void setLocked(Integer locked) {
        this.locked = locked;
    }

    /**
     * Returns the stored Emblem itself, not a copy, so a change made on it, such as setText,
     * alters this item's label.
     */
    public Emblem getEmblem() {
        return emblem;
    }

    public void setEmblem(Emblem emblem) {
        this.emblem = emblem;
    }

    public Emblem getTag() {
        return tag;
    }

    public void setTag(Emblem tag) {
        this.tag = tag;
    }

    public String getThresholdText() {
        return thresholdText;
    }

    public void setThresholdText(String thresholdText) {
        this.thresholdText = thresholdText;
    }

    public String getThresholdColor() {
        return thresholdColor;
    }

    public void setThresholdColor(String thresholdColor) {
        this.thresholdColor = thresholdColor;
    }

    public String getVideoCountKey() {
        return videoCountKey;
    }

    public void setVideoCountKey(String videoCountKey) {
        this.videoCountKey = videoCountKey;
    }

    public String getVideoCountColor() {
        return videoCountColor;
    }

    public void setVideoCountColor(String videoCountColor) {
        this.videoCountColor = videoCountColor;
    }

    public String getVideoDurationKey() {
        return videoDurationKey;
    }

    public void setVideoDurationKey(String videoDurationKey) {
        this.videoDurationKey = videoDurationKey;
    }

    public String getVideoDurationColor() {
        return videoDurationColor;
    }

    public void setVideoDurationColor(String videoDurationColor) {
        this.videoDurationColor = videoDurationColor;
    }

    public Integer getVideoMaxCount() {
        return videoMaxCount;
    }

    public void setVideoMaxCount(Integer videoMaxCount) {
        this.videoMaxCount = videoMaxCount;
    }

    public Long getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public void setVideoMaxDuration(Long videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public Integer getVideoCountAvailable() {
        return videoCountAvailable;
    }

    public void setVideoCountAvailable(Integer videoCountAvailable) {
        this.videoCountAvailable = videoCountAvailable;
    }

    public Long getVideoDurationAvailable() {
        return videoDurationAvailable;
    }

    public void setVideoDurationAvailable(Long videoDurationAvailable) {
        this.videoDurationAvailable = videoDurationAvailable;
    }

    public Integer getSecuredDownloads() {
        return securedDownloads;
    }

    public void setSecuredDownloads(Integer securedDownloads) {
        this.securedDownloads = securedDownloads;
    }

    public Integer getIsAllowOutSideAppPdfDownload() {
        return isAllowOutSideAppPdfDownload;
    }

    public void setIsAllowOutSideAppPdfDownload(Integer isAllowOutSideAppPdfDownload) {
        this.isAllowOutSideAppPdfDownload = isAllowOutSideAppPdfDownload;
    }

    public Integer getIsSamplingEnabled() {
        return isSamplingEnabled;
    }

    public void setIsSamplingEnabled(Integer isSamplingEnabled) {
        this.isSamplingEnabled = isSamplingEnabled;
    }

    public long getSamplingDuration() {
        return samplingDuration;
    }

    public void setSamplingDuration(long samplingDuration) {
        this.samplingDuration = samplingDuration;
    }

    public Integer getIsTestNative() {
        return isTestNative;
    }

    public void setIsTestNative(Integer isTestNative) {
        this.isTestNative = isTestNative;
    }

    public Integer getTypeOfTest() {
        return typeOfTest;
    }

    public void setTypeOfTest(Integer typeOfTest) {
        this.typeOfTest = typeOfTest;
    }

    public Integer getNumberOfAttemptsRemaining() {
        return numberOfAttemptsRemaining;
    }

    public void setNumberOfAttemptsRemaining(Integer numberOfAttemptsRemaining) {
        this.numberOfAttemptsRemaining = numberOfAttemptsRemaining;
    }

    public Integer getTotalAttempts() {
        return totalAttempts;
    }

    public void setTotalAttempts(Integer totalAttempts) {
        this.totalAttempts = totalAttempts;
    }

    public String getScoredMarks() {
        return scoredMarks;
    }

    public void setScoredMarks(String scoredMarks) {
        this.scoredMarks = scoredMarks;
    }

    public String getScheduledMessage() {
        return scheduledMessage;
    }

    public void setScheduledMessage(String scheduledMessage) {
        this.scheduledMessage = scheduledMessage;
    }

    public String getSolutionUrl() {
        return solutionUrl;
    }

    public void setSolutionUrl(String solutionUrl) {
        this.solutionUrl = solutionUrl;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    public String getCmsAccessToken() {
        return cmsAccessToken;
    }

    public void setCmsAccessToken(String cmsAccessToken) {
        this.cmsAccessToken = cmsAccessToken;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /** A small label on the content (text and colours as "#RRGGBB"). */
    public static class Emblem implements Serializable, Parcelable {

        /**
         * Each of the three strings may be null. Parcel's writeString and readString carry null
         * through, so a missing colour is still null after a parcel round trip.
         */
        private String text;
        private String color;
        private String bgColor;

        public Emblem() {
        }

        /**
         * Reads in the order writeToParcel writes: text, color, bgColor. Changing one side without
         * the other swaps values, so the colour would be read back as the text.
         */
        protected Emblem(Parcel in) {
            text = in.readString();
            color = in.readString();
            bgColor = in.readString();
        }

        /**
         * Android looks up the CREATOR field by name when it rebuilds an Emblem from a Parcel. It
         * must stay public, static, final and typed Creator<Emblem>.
         */
        public static final Creator<Emblem> CREATOR = new Creator<Emblem>() {
            @Override
            public Emblem createFromParcel(Parcel in) {
                return new Emblem(in);
            }

            @Override
            public Emblem[] newArray(int size) {
                // Returns an array of the requested size whose slots are all null.
                return new Emblem[size];
            }
        };

        @Override
        public int describeContents() {
            // Returning 0 declares that the parcelled contents hold no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(color);
            dest.writeString(bgColor);
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }
    }

}
