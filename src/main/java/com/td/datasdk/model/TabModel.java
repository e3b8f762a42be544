package com.td.datasdk.model;

/**
 * Plain tab entry. id stays 0 when the key is absent.
 */
public class TabModel {
    /**
     * id : 0
     * name : string
     */

    public int id;
    public String name;
}
