/*
 * Callback contract for request results: success carries the payload and paging info, and failure
 * carries a message and a code.
 */
package com.td.datasdk.callback;

public interface ResultCallback<T> {


    /**
     * 请求成功
     */
    void onSuccess(T result, PageInfo pageInfo);

    /**
     * 请求失败
     */
    void onFailure(String errMsg, int errCode);


    /**
     * Filled only through its setters: ModelSubscriber sets it from the response, and
     * RawSubscriber leaves it empty.
     */
    class PageInfo {
        private String endId;
        private int pageSize;
        private String msg;

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setEndId(String endId) {
            this.endId = endId;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
