/*
 * Adds no members; VideoUserProfile.convertFromNet returns a new instance of it.
 */
package com.td.life.models;

public class VideoAttentionModel extends VideoUserProfile {
}
