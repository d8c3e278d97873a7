/*
 * Top level of the address tree: a province name plus its cities, each of which carries its own
 * areas.
 */
package com.bridarex.library.View.wheel.model.address;

import java.util.List;

/**
 * 省：{"name":..,"citys":[...]}
 */
public class Provinces {

    private String name;
    private List<Citys> citys;

    public String getName() {
        return name;
    }

    public List<Citys> getCitys() {
        return citys;
    }
}
