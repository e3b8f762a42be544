/*
 * Declares no members, so it carries exactly VideoUserProfile's fields and behaviour under its own
 * type.
 */
package com.td.datasdk.model;

import com.td.life.models.VideoUserProfile;

public class VideoMp3TinyVideoBaseModel extends VideoUserProfile{
}
