/*
 * Holds a video's youtubeKey and status strings, both null at first. youtubeKey can be read and
 * set, but status can only be read here.
 */
package co.valmera.app.data.model.batch.list;

/** Where an uploaded video stands (GET v3/resource/video/status/{youtubeKey}). */
public class ResourceStatusResponseModel {
    private String youtubeKey;
    private String status;

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    public String getStatus() {
        return status;
    }
}
