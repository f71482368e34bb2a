/*
 * Holds a deeplink's screen, two string parameters and an optional Gson JsonObject of variables,
 * and parcels all four as strings. JsonObject is not Parcelable, so writeToParcel writes its JSON
 * text and the Parcel constructor parses it back. A null value stays null on both sides.
 */
package co.valmera.app.data.model.common.deeplink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A link into the app: the screen it opens and up to two parameters; a GRAPH action also carries
 * the variables of its query.
 */
public class DeeplinkModel implements Parcelable {

    private String screen;
    private String paramOne;
    private String paramTwo;
    private JsonObject variables;

    public DeeplinkModel() {
    }

    protected DeeplinkModel(Parcel in) {
        screen = in.readString();
        paramOne = in.readString();
        paramTwo = in.readString();
        // The order matches writeToParcel: screen, paramOne, paramTwo, then the variables JSON.
        // For example, variables {"id":5} travels as the text {"id":5} and parses back to an equal
        // object. JSON text that is not an object would make getAsJsonObject throw
        // IllegalStateException.
        String json = in.readString();
        variables = json == null ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    public static final Creator<DeeplinkModel> CREATOR = new Creator<DeeplinkModel>() {
        @Override
        public DeeplinkModel createFromParcel(Parcel in) {
            return new DeeplinkModel(in);
        }

        @Override
        public DeeplinkModel[] newArray(int size) {
            return new DeeplinkModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(screen);
        dest.writeString(paramOne);
        dest.writeString(paramTwo);
        dest.writeString(variables == null ? null : variables.toString());
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getParamOne() {
        return paramOne;
    }

    public void setParamOne(String paramOne) {
        this.paramOne = paramOne;
    }

    public String getParamTwo() {
        return paramTwo;
    }

    public void setParamTwo(String paramTwo) {
        this.paramTwo = paramTwo;
    }

    public JsonObject getVariables() {
        return variables;
    }

    public void setVariables(JsonObject variables) {
        this.variables = variables;
    }
}
