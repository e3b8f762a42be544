/*
 * Serializable holder for a coordinate pair, address text, city and an error code.
 */
package com.td.common.location;

import java.io.Serializable;

public class LocationData implements Serializable {
    public double lat;
    public double lon;
    public String addr;
    public String city;
    public int errorcode;
}
