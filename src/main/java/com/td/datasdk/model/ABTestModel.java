/*
 * Pairs an experiment id with a bucket id. Both are plain strings kept through getters and
 * setters, with no checks.
 */
package com.td.datasdk.model;

public class ABTestModel {
    /**
     * examid 实验标识
     */
    private String examid;
    private String bucketid;

    public String getExamid() {
        return examid;
    }

    public void setExamid(String examid) {
        this.examid = examid;
    }

    public String getBucketid() {
        return bucketid;
    }

    public void setBucketid(String bucketid) {
        this.bucketid = bucketid;
    }
}
