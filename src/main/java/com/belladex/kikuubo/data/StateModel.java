package com.belladex.kikuubo.data;

/**
 * A state of the address form; id 0 is the "Select State..." entry.
 */
public class StateModel {

    /**
     * Only id has a getter; name and value are stored as given and never checked or trimmed.
     */
    private int id;
    private String name;
    private String value;

    public StateModel(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public int getId() {
        return id;
    }
}
