/*
 * Carries one share target and the card of what is shared between Android components as a Parcel:
 * an id, a message, a message template and a nested TemplateData. Both classes write their fields
 * in a fixed order and read them back in that same order through their CREATOR, so adding or
 * moving a field means changing the write and the read together. The outer class uses writeValue
 * and readValue, which tag each value with its type, while TemplateData writes plain strings.
 */
package co.valmera.app.ui.common.appSharability.data;

import android.os.Parcel;
import android.os.Parcelable;

/** An app to share content to, with the message template and the card data of what is shared. */
public class ElmeRaData implements Parcelable {

    private String id;
    private String message;
    private String messageTemplate;
    private TemplateData templateData;

    public ElmeRaData() {
    }

    /**
     * Reads the four values in the order writeToParcel wrote them; the class loader lets readValue
     * find TemplateData's CREATOR for the nested card, and a field written as null comes back as
     * null.
     */
    protected ElmeRaData(Parcel in) {
        id = (String) in.readValue(getClass().getClassLoader());
        message = (String) in.readValue(getClass().getClassLoader());
        messageTemplate = (String) in.readValue(getClass().getClassLoader());
        templateData = (TemplateData) in.readValue(getClass().getClassLoader());
    }

    /**
     * Android looks up this static CREATOR by name to rebuild an ElmeRaData from a Parcel;
     * newArray only sizes an empty array.
     */
    public static final Creator<ElmeRaData> CREATOR = new Creator<ElmeRaData>() {
        @Override
        public ElmeRaData createFromParcel(Parcel in) {
            return new ElmeRaData(in);
        }

        @Override
        public ElmeRaData[] newArray(int size) {
            return new ElmeRaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before each value, which is what lets the constructor's
        // readValue calls rebuild the null fields and the nested Parcelable card.
        dest.writeValue(id);
        dest.writeValue(message);
        dest.writeValue(messageTemplate);
        dest.writeValue(templateData);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTemplate() {
        return messageTemplate;
    }

    public void setMessageTemplate(String messageTemplate) {
        this.messageTemplate = messageTemplate;
    }

    public TemplateData getTemplateData() {
        return templateData;
    }

    public void setTemplateData(TemplateData templateData) {
        this.templateData = templateData;
    }

    /** The card a shared item is shown in: what is shared and by which organisation. */
    public static class TemplateData implements Parcelable {

        private String title;
        private String key;
        private String appIconUrl;
        private String orgName;

        public TemplateData() {
        }

        /**
         * Reads the strings in write order: title, key, appIconUrl, orgName; readString returns
         * null where null was written.
         */
        protected TemplateData(Parcel in) {
            title = in.readString();
            key = in.readString();
            appIconUrl = in.readString();
            orgName = in.readString();
        }

        public static final Creator<TemplateData> CREATOR = new Creator<TemplateData>() {
            @Override
            public TemplateData createFromParcel(Parcel in) {
                return new TemplateData(in);
            }

            @Override
            public TemplateData[] newArray(int size) {
                return new TemplateData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor; swapping two lines would put, for
            // example, the key into the title on the receiving side.
            dest.writeString(title);
            dest.writeString(key);
            dest.writeString(appIconUrl);
            dest.writeString(orgName);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getAppIconUrl() {
            return appIconUrl;
        }

        public void setAppIconUrl(String appIconUrl) {
            this.appIconUrl = appIconUrl;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }

}
