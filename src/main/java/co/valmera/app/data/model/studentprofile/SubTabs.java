/*
 * Describes a sub tab with an id, a name and its filters, and passes it through a Parcel in the
 * order id, name, filter keys. Each filter carries only a key, so writeToParcel flattens the
 * filters to a list of key strings. The Parcel constructor then rebuilds one SubTabFilter per key,
 * keeping their order.
 */
package co.valmera.app.data.model.studentprofile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A page inside a profile tab, with the filters it offers. */
public class SubTabs implements Parcelable {
    private int id;
    private String name;
    private ArrayList<SubTabFilter> filters;

    public SubTabs() {
    }

    protected SubTabs(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // createStringArrayList returns null when a null list was written, so null filters come
        // back null. For example, the keys ["dateRange", "testType"] come back as two filters with
        // those keys in that order.
        ArrayList<String> keys = in.createStringArrayList();
        if (keys != null) {
            filters = new ArrayList<>();
            for (String key : keys) {
                SubTabFilter filter = new SubTabFilter();
                filter.setKey(key);
                filters.add(filter);
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The tab title: the name, or "" when there is none. */
    public String getNameToShow() {
        return name != null ? name : "";
    }

    public ArrayList<SubTabFilter> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<SubTabFilter> filters) {
        this.filters = filters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // Starting from null keeps the null and empty cases apart. Null filters write a null list,
        // while an empty filters list writes an empty list and reads back as an empty list.
        ArrayList<String> keys = null;
        if (filters != null) {
            keys = new ArrayList<>();
            for (SubTabFilter filter : filters) keys.add(filter.getKey());
        }
        dest.writeStringList(keys);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubTabs> CREATOR = new Creator<SubTabs>() {
        @Override
        public SubTabs createFromParcel(Parcel in) {
            return new SubTabs(in);
        }

        @Override
        public SubTabs[] newArray(int size) {
            return new SubTabs[size];
        }
    };
}
