/*
 * Callback contract for changing and reading an item's customisation data by list position.
 */
package com.belladex.kikuubo.listener;

import java.util.List;

public interface CustomizationListener {

    void remove(int position, int itemId);

    void delete(int position);

    List<Integer> getData(int position);

    void addToMap(List<Integer> data, int groupItemId);
}
