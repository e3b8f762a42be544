/*
 * Holds a Q&A entry: its number, the question text, a content URL and an is_show string. All four
 * are read by Gson.
 */
package com.td.datasdk.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 问答内容实体
 */
public class Question implements Serializable {
    private static final long serialVersionUID = -1L;

    public String issue;                 //问题序号

    public String content;                 //题目

    public String url;                   //问答内容

    public String is_show;                   //音频倍数，1倍速隐藏，否则显示

    /**
     * Gson maps keys to the four string fields by name. Any missing key leaves its field null.
     */
    public static Question fromJson(String string){
        Gson gson=new Gson();
        return gson.fromJson(string, Question.class);
    }
}
