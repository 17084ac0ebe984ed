package com.torsanor.postgraduate.event;

/**
 * A province picked in ChooseAddressDialog: its name and column id.
 */
public class ProvinceEvent {
    private String name;
    private String id;

    public ProvinceEvent(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
