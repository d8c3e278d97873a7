/*
 * Leaf of the address tree: one area with only its name.
 */
package com.bridarex.library.View.wheel.model.address;

/**
 * 县区：{"name":..}
 */
public class Areas {

    private String name;

    public String getName() {
        return name;
    }
}
