package com.belladex.kikuubo.data;

import java.util.List;

/**
 * One address component of a geocoder answer: its name and its types (e.g. "locality").
 */
public class GPSData {

    /**
     * The names follow the geocoding response keys. A component can carry several types, so search
     * the list rather than taking its first entry.
     */
    private String long_name;
    private List<String> types;

    public String getLong_name() {
        return long_name;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
