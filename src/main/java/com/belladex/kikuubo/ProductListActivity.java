package com.belladex.kikuubo;

/** The item list of a category (extras id, index, MainCategoryID). */
public class ProductListActivity extends MenuListContentActivity {
}
