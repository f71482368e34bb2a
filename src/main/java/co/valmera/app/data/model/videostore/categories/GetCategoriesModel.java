/*
 * Wraps a Data holding category entries. Both levels may be null, and getCategories returns the
 * stored list itself, not a copy.
 */
package co.valmera.app.data.model.videostore.categories;

import java.util.ArrayList;

/** Java, as callers use both getData() and data. */
public class GetCategoriesModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<CategoryResponseModel.CategoryResponse> categories;

        public ArrayList<CategoryResponseModel.CategoryResponse> getCategories() {
            return categories;
        }
    }
}
