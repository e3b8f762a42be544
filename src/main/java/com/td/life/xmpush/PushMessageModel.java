/*
 * Holds the custom payload of a push message as Gson parses it: a type code that picks the screen
 * to open, and a nested param object carrying the ids or URL that screen needs.
 */
package com.td.life.xmpush;

import java.io.Serializable;

public class PushMessageModel implements Serializable{

    public String type;//类型:1表示跳转舞房视频;2表示跳转网址;3表示跳转用户主页
    public ParamsModel param;

    /**
     * A non-static inner class, so every instance is tied to an enclosing PushMessageModel;
     * toString only formats the fields for logging.
     */
    public class ParamsModel{
        public String vid;//舞房视频ID
        public String url;//跳转网址URL
        public String num;
        public String uid;//用户的uid
        public String pid;

        @Override
        public String toString() {
            return "ParamsModel{" +
                    "vid='" + vid + '\'' +
                    ", url='" + url + '\'' +
                    ", num='" + num + '\'' +
                    ", uid='" + uid + '\'' +
                    ", pid='" + pid + '\'' +
                    '}';
        }
    }

}
