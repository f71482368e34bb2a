package co.valmera.app.data.model.base;

/** Whether the installed version must be updated. Java, as callers use both forceUpdate and getForceUpdate(). */
public class ForceUpdateModel {
    private ForceUpdate forceUpdate;

    public ForceUpdate getForceUpdate() {
        return forceUpdate;
    }

    public static class ForceUpdate {
        private Integer isForceUpdate;
        private String message;
        private String updateUrl;

        public Integer getIsForceUpdate() {
            return isForceUpdate;
        }

        public String getMessage() {
            return message;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }
    }
}
