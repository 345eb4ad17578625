/*
 * Static lists and flags shared app-wide as one copy; data and description start empty, packArr
 * and namearr null, both flags false.
 */
package com.Ralvato.Mae.rangersphotoeditor;

import java.util.ArrayList;

public class Charm_IconUtils {
	public static ArrayList<String> packArr = null;
	public static boolean load = false;
	public static boolean packageisLoad = false;
	public static ArrayList<String> namearr = null;
	public static ArrayList<String> data = new ArrayList<String>();
	public static ArrayList<String> description = new ArrayList<String>();
	
	
}
