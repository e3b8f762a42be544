/*
 * Adds the matched-name highlight string to the fields inherited from VideoAttentionModel.
 */
package com.td.datasdk.model;

public class SearchVideoModel extends VideoAttentionModel{
    /**
     * 命中名称
     */
    private String hightlight;

    public String getHightlight() {
        return hightlight;
    }

    public void setHightlight(String hightlight) {
        this.hightlight = hightlight;
    }
}
