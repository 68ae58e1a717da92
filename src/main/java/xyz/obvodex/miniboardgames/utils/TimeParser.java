/*
 * Turns strings like '1h30m' into milliseconds: each run ending in a letter is read as a number
 * plus a unit, the units are summed, and -1 means nothing counted.
 */
package xyz.obvodex.miniboardgames.utils;

import java.util.ArrayList;
import java.util.List;

public class TimeParser {

    /*
	 * Time identificators
	 * 
	 * w -> Week
	 * d -> Day
	 * h -> Hour
	 * m -> Minute
	 * s -> Second
	 * 
	 */
	
    public static long parseString(String time) {
		List<String> w = new ArrayList<String>(); int space = 0; 
		for (int i = 0; i < time.length(); i++)
			if(String.valueOf(time.charAt(i)).matches("[a-zA-Z]")){
				w.add(time.substring(space, i+1)); space = i+1;}
		
		long t = 0; for (String s : w) {
			char c = s.charAt(s.length()-1);
			if (s.length() == 1 || !String.valueOf(c).matches("[M,w,d,h,m,s]")) continue;
			// E.g. '1h30m' gives 3600000 + 1800000 = 5400000. Text after the last letter is
			// ignored, and a non-numeric prefix throws NumberFormatException.
			long n = Math.abs(Integer.parseInt(s.substring(0, s.length()-1))); 
			switch (c) {
			case 'w':t+=n*1000*3600*24*7; break;
			case 'd': t+=n*1000*3600*24; break;
			case 'h': t+=n*1000*3600; break;
			case 'm': t+=n*1000*60; break;
			case 's': t+=n*1000; break; } }
		return (t != 0) ?t : -1; } }
