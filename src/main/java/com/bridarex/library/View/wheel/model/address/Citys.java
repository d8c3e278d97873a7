/*
 * Middle level of the address tree: a city name plus the list of areas under it.
 */
package com.bridarex.library.View.wheel.model.address;

import java.util.List;

/**
 * 市：{"name":..,"areas":[...]}
 */
public class Citys {

    private String name;
    private List<Areas> areas;

    public String getName() {
        return name;
    }

    public List<Areas> getAreas() {
        return areas;
    }
}
