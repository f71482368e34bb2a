/*
 * Holds a profile tab's category, name, sub tabs and filters as plain mutable fields with getters
 * and setters. Unlike SubTabs it is neither Parcelable nor Serializable, so it cannot go into a
 * Bundle as it is. Its lists start null and its category starts at 0.
 */
package co.valmera.app.data.model.studentprofile;

import java.util.ArrayList;

/** A profile tab: its category (what /v2/profiles/users/data returns for it), sub tabs and filters. */
public class Tab {
    private int tabCategory;
    private String name;
    private ArrayList<SubTabs> subTabs;
    private ArrayList<SubTabFilter> filters;

    public int getTabCategory() {
        return tabCategory;
    }

    public void setTabCategory(int tabCategory) {
        this.tabCategory = tabCategory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SubTabs> getSubTabs() {
        return subTabs;
    }

    public void setSubTabs(ArrayList<SubTabs> subTabs) {
        this.subTabs = subTabs;
    }

    public ArrayList<SubTabFilter> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<SubTabFilter> filters) {
        this.filters = filters;
    }
}
