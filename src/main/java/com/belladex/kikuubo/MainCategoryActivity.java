package com.belladex.kikuubo;

/** CategoryFragment again: its caller passes CategoryFragment's extras (CategoryID, MastercategoryId, ...). */
public class MainCategoryActivity extends CategoryActivity {
}
