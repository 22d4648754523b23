/*
 * Case-insensitive lookup of skill names: put stores each name under its lowercase key, and get
 * returns the stored spelling for any casing, with a later put replacing an earlier one.
 */
package ars.AStory;

import java.util.HashMap;

public class SkillName {

	public static HashMap<String, String> skillname = new HashMap<>();

	public static void put(String Skillname){
		skillname.put(Skillname.toLowerCase(),Skillname);
	}
	
	public static String get(String Skillname){
		return skillname.get(Skillname.toLowerCase());
	}

}
