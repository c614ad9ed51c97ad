package com.belladex.kikuubo.data;

/**
 * One navigation drawer row: a drawable id and its label.
 */
public class DrawerItem {

    /**
     * Fields are public and mutable; the constructor stores both values as given.
     */
    public int icon;
    public String name;

    public DrawerItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
