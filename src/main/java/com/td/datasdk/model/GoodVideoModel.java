/*
 * Keeps only the good_total string from a praise response. Gson ignores the other keys shown in
 * the sample comment because no field maps them.
 */
package com.td.datasdk.model;

public class GoodVideoModel {


    /**
     * statuscode : 1
     * stype : pmforum
     * good_total : 1
     * stype_active : praise
     */



    private String good_total;

    public String getGood_total() {
        return good_total;
    }

    public void setGood_total(String good_total) {
        this.good_total = good_total;
    }
}
