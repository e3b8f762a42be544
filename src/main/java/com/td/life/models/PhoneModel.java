/*
 * One contact entry extending BaseModel, with a name, a list of numbers and a main number;
 * PhoneListModel groups entries into member and guest lists, and PhoneListDatasModel wraps that
 * under datas.
 */
package com.td.life.models;

import java.util.ArrayList;

public class PhoneModel extends BaseModel{
	public int type;
	public String id;
	public String level;
	public String name;
	public String raw_name; //名字
	public String avatar;
	public String phone;
	public int level_teach;
	public String is_follow;
	public int show;
	public ArrayList<String> phones;
	/**
	 * An alias for the phone field; getMainphonenum returns the same value.
	 */
	public void setMainphonenum(String num){
		phone = num;
	}
	public String getMainphonenum(){
		return phone;
	}
	public PhoneModel(ArrayList<String> phones,String name){
		this.phones = phones;
		this.name = name;
	}
	public PhoneModel() {
	}
	
	public class PhoneListModel extends BaseModel{
		public ArrayList<PhoneModel> member;
		public ArrayList<PhoneModel> guest;
	}
	public class PhoneListDatasModel extends BaseModel{
		public PhoneListModel datas;
	}
	

}
