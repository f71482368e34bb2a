/*
 * Holds the organisation's settings as read-only values. The outer object carries one OrgSettings
 * in data, and OrgSettings exposes each private field through a getter. There are no setters, so
 * nothing in this class changes the values once they are filled.
 */
package co.valmera.app.data.model.splash;

/** The organisation's login settings. Java, as callers read the flags both as properties and as getters. */
public class OrgSettingsResponse {
    private OrgSettings data;

    /**
     * Returns null when no data block was ever set.
     */
    public OrgSettings getData() {
        return data;
    }

    public static class OrgSettings {
        /**
         * The is-prefixed values are boxed Integer flags, not booleans, and any of them may be
         * null. In Java, isEmailRequired() == 1 unboxes the value and throws NullPointerException
         * when it is null, so compare with equals or check for null first.
         */
        private Integer isEmailRequired;
        private Integer isParentLoginAvailable;
        private Integer isRetryViaCallEnabled;
        private Integer isMobileVerificationRequired;
        private Integer isSecondaryVisible;
        private Integer saveUserInfoType;
        private String countryCode;
        private String countryISO;
        private String dateTimeStamp;
        private String timeFormat;

        public Integer isEmailRequired() {
            return isEmailRequired;
        }

        public Integer isParentLoginAvailable() {
            return isParentLoginAvailable;
        }

        public Integer isRetryViaCallEnabled() {
            return isRetryViaCallEnabled;
        }

        public Integer isMobileVerificationRequired() {
            return isMobileVerificationRequired;
        }

        public Integer isSecondaryVisible() {
            return isSecondaryVisible;
        }

        public Integer getSaveUserInfoType() {
            return saveUserInfoType;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryISO() {
            return countryISO;
        }

        public String getDateTimeStamp() {
            return dateTimeStamp;
        }

        public String getTimeFormat() {
            return timeFormat;
        }
    }
}
