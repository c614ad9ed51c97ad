/*
 * Callbacks for reporting a tapped main category and its ids.
 */
package com.belladex.kikuubo.listener;

public interface MainCategoryItemClickListener {
    void getItem(int position, int categoryId, String categoryName);

    void sendCategoryID(int position, int id, int categoryId, String category_name);

}
