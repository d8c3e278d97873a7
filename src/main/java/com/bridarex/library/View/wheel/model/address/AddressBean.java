/*
 * Root of the parsed address tree: provinces hold cities, and cities hold areas.
 */
package com.bridarex.library.View.wheel.model.address;

import java.util.List;

/**
 * province.json：{"provinces":[...]}
 */
public class AddressBean {

    private List<Provinces> provinces;

    public List<Provinces> getProvinces() {
        return provinces;
    }
}
