package com.td.datasdk.model;

/**
 * Adds nothing. It is a distinct type with the VideoUserProfile shape.
 */
public class VideoAttentionModel extends VideoUserProfile{
}
