/*
 * A read-only holder of five string fields and a list of image strings. The values are exposed
 * only through getters, and the class has no setters or constructor of its own.
 */
package com.jalmetor.hemabrush.bean;

import java.util.ArrayList;

public class evaluation {
	
	private String  user_tel;
	private String  evaluation_date;
	private String  evaluation_content;
	private String  evaluation_start_level;
	private String  user_image;
	/**
	 * The getter returns this list itself, so a caller that changes it changes this object's
	 * state.
	 */
	private ArrayList<String> evaluation_images;
	
	public String getEvaluation_start_level(){
		return evaluation_start_level;
	}
	public String getUser_tel(){
		return user_tel;
	}
	public String getEvaluation_date(){
		return evaluation_date;
	}
	public String getEvaluation_content(){
		return evaluation_content;
	}
	public ArrayList<String> getEvaluation_images(){
		return evaluation_images;
	}
	public String getUser_image(){
		return user_image;
	}
}
