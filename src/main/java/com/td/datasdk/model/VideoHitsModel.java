/*
 * Holds a single video id string, vid.
 */
package com.td.datasdk.model;

public class VideoHitsModel {
    public String  vid;
}
