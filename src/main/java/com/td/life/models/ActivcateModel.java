/*
 * Holds one parsed JSON response: ActivcateModel adds a datas block to the code, msg and pagesize
 * it inherits from BaseModel, and datas nests share texts, media hosts, three lists of id/name
 * entries, a play/download link pair and a feedback contact.
 */
package com.td.life.models;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ActivcateModel extends BaseModel{

	public ActivcateResuestData datas;
	/**
	 * A new Gson is built on each call, and Gson fills the inherited BaseModel fields too.
	 */
	public static ActivcateModel fromJson(String json){
		Gson g = new Gson();
		return g.fromJson(json, ActivcateModel.class);
	}
	public class ActivcateResuestData{
		public int level;
		public String spark_callback;
		
		public String mobile;
		
		public String wudan_help_qq;
		
		/**
		 * 分享页面URL
		 */
		public String share_url;
		
		/**
		 * 分享页面的标题
		 */
		public String share_title;
		
		public String share_logo;
		public String share_intro;
		
		/**
		 *播放次数 
		 */
		public String play_count;
		public String image_host;          //图片 host

		public String mp3_host; //mp3 host
		public int next_sign;
		
		public String dance_level;
		
		public ArrayList<TutorialData> degree;
		public ArrayList<TutorialData> genre;
		public ArrayList<TutorialData> category;
		public Video video;
		public Feedback feedback;
		public String category_id; //普通音频分类的id
	}
	public class Feedback{
		public String qq;
		public String title;
	}
	public class Video{
		public String play;
		public String down;
	}
	public class TutorialData{
		public String id;
		public String name;
		public String type="0";
		@Override
		public String toString(){
			// Fields are joined with no separator, so id "3" and name "Jazz" give "id:3name:Jazz".
			return "id:"+id+"name:"+name;
		}
	}
	
}
