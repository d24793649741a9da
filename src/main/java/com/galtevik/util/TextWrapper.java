/*
 * Splits text into lines that fit a pixel width measured by an Android Paint, and adds helpers
 * that shorten or cut strings. Each wrap method splits on runs of newlines and keeps a paragraph
 * whole if it fits. Otherwise it grows a character range one char at a time and cuts just before
 * the char that overflows. The Limit and Wide variants and countWrappedLines also move a y value
 * by lineDeviation per emitted line, and drop the width to 400 or 420 once y passes 232.
 * countWrappedLines returns that y instead of the lines.
 */
package com.galtevik.util;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 根据Paint进行精确的文本分行
 * 
 */
public class TextWrapper {
	
	public static ArrayList<String> splitTextToLines(String text , Paint paint , float lineWidth)
	{
		ArrayList<String> strList=new ArrayList<String>();
		float value = 0.0f;
		// Runs of newlines collapse into one break, and an empty piece from a leading newline is
		// dropped by the length check.
		String[] paragraph = text.split("\\n+");
		
		for (int j = 0; j < paragraph.length; j++) {
			
			String s = paragraph[j];
			if (s.length() > 0) {
				int len = s.length(); // 字符作为最小单元，非字节
				int mCount = 0;
				int start = 0;
				int i = 1;

			
			
			value = paint.measureText(s); // 总的宽度
			
			if (value <= lineWidth) { // 剩余宽度 > 当前宽度 可加入内容
				strList.add(s);
				continue;
			}

			while (start < len) { // 分行
				try {

					// Width 30 with 10px chars on "abcdef": the range [0,4) measures 40, so "abc"
					// is emitted and start becomes 3, while i keeps counting. At i==6 the rest,
					// "def", is added.
					float textWidth = paint.measureText(s, start, i);
					if (textWidth > lineWidth) {
						mCount = i - 1;
						strList.add(s.substring(start, mCount) );
						start = mCount;
					}
					if (i == len) { // 最后一行
						strList.add(s.substring(start, i));
						break;
					}
					i++;
				} catch (Exception e) {
				break;

				}
			}
		}
	}
		return strList;
	}
	
	/**
	 * Wraps like splitTextToLines, but y only advances on paragraphs that need splitting, one
	 * lineDeviation per emitted line. The local y is not returned.
	 */
	public static ArrayList<String> splitTextToLinesWithLimit(String text , Paint paint , float lineWidth,int originalY,int lineDeviation)
	{
		//y坐标超过232时，将行宽限制为400
		if (originalY>232) lineWidth=400;
		ArrayList<String> strList=new ArrayList<String>();
		float value = 0.0f;
		String[] paragraph = text.split("\\n+");
		
		for (int j = 0; j < paragraph.length; j++) {
			
			String s = paragraph[j];
			if (s.length() > 0) {
				int len = s.length(); // 字符作为最小单元，非字节
				int mCount = 0;
				int start = 0;
				int i = 1;

			
			
			value = paint.measureText(s); // 总的宽度
			
			if (value <= lineWidth) { // 剩余宽度 > 当前宽度 可加入内容
				strList.add(s);
				continue;
			}

			while (start < len) { // 分行
				//y坐标超过232时，将行宽限制为400
				if (originalY>232) lineWidth=400;
				try {

					float textWidth = paint.measureText(s, start, i);
					if (textWidth > lineWidth) {
						mCount = i - 1;
						strList.add(s.substring(start, mCount) );
						start = mCount;
						// Once this pushes y past 232, the check at the top of the loop narrows
						// every later line to 400.
						originalY+=lineDeviation;		
					}
					if (i == len) { // 最后一行
						strList.add(s.substring(start, i));
						originalY+=lineDeviation;	
						break;
					}
					i++;
				} catch (Exception e) {
				break;

				}
			}
		}
	}
		return strList;
	}
	
	public static ArrayList<String> splitTextToLinesWide(String text , Paint paint , float lineWidth,int originalY,int lineDeviation)
	{
		//y坐标超过232时，将行宽限制为420
		if (originalY>232) lineWidth=420;
		ArrayList<String> strList=new ArrayList<String>();
		float value = 0.0f;
		String[] paragraph = text.split("\\n+");
		
		for (int j = 0; j < paragraph.length; j++) {
			
			String s = paragraph[j];
			if (s.length() > 0) {
				int len = s.length(); // 字符作为最小单元，非字节
				int mCount = 0;
				int start = 0;
				int i = 1;

			
			
			value = paint.measureText(s); // 总的宽度
			
			if (value <= lineWidth) { // 剩余宽度 > 当前宽度 可加入内容
				strList.add(s);
				continue;
			}

			while (start < len) { // 分行
				//y坐标超过232时，将行宽限制为420
				if (originalY>232) lineWidth=420;
				try {

					float textWidth = paint.measureText(s, start, i);
					if (textWidth > lineWidth) {
						mCount = i - 1;
						strList.add(s.substring(start, mCount) );
						start = mCount;
						originalY+=lineDeviation;		
					}
					if (i == len) { // 最后一行
						strList.add(s.substring(start, i));
						originalY+=lineDeviation;	
						break;
					}
					i++;
				} catch (Exception e) {
				break;

				}
			}
		}
	}
		return strList;
	}
	/**
	 * 计算分行后的y坐标
	 * */
	public static int countWrappedLines(String text , Paint paint , float lineWidth,int originalY,int lineDeviation)
	{
		// With y 220 and deviation 20, three paragraphs that each fit return 280: 240, then 260,
		// then 280.
		if (originalY>232) lineWidth=400;
		ArrayList<String> strList=new ArrayList<String>();
		float value = 0.0f;
		String[] paragraph = text.split("\\n+");
		
		for (int j = 0; j < paragraph.length; j++) {
			
			String s = paragraph[j];
			if (s.length() > 0) {
				int len = s.length(); // 字符作为最小单元，非字节
				int mCount = 0;
				int start = 0;
				int i = 1;

			
			
			value = paint.measureText(s); // 总的宽度
			
			if (value <= lineWidth) { // 剩余宽度 > 当前宽度 可加入内容
				strList.add(s);
				originalY+=lineDeviation;
				continue;
			}

			while (start < len) { // 分行
				if (originalY>232) lineWidth=400;
				try {

					float textWidth = paint.measureText(s, start, i);
					
					if (textWidth > lineWidth) {
						mCount = i - 1;
						strList.add(s.substring(start, mCount) );
						start = mCount;
						originalY+=lineDeviation;	
						System.out.println("StringUtil:y"+originalY);
					}
					if (i == len) { // 最后一行
						strList.add(s.substring(start, i));
						originalY+=lineDeviation;	
						System.out.println("最后一行StringUtil:y"+originalY);
						break;
					}
					i++;
				} catch (Exception e) {
				break;

				}
			}
		}
	}
		return originalY;
	}
	
	/**
	 * The list is changed in place. The fourth item needs at least two chars, or substring throws.
	 */
	public static List<String> ellipsizeFourthItem(List<String> list)
	{
		if(list.size()>4)
		{
			String str=list.get(3);
			// The last two chars are replaced by "...".
			str = str.substring(0, str.length()-2) + "..."; 
			list.set(3, str);
		}
		return list;
		
	}
	
	public static String formatTildeSeparators(String str)
	{
		if(str!=null)
		{
			String[] cuts = str.split("\\)\\(");
			if(cuts.length==4)
			{
				// "(a)(b)(c)(d)" splits into four pieces and becomes "(a)~(b)(c)~(d)". Any other
				// count returns the string unchanged.
				str=cuts[0]+")~("+cuts[1]+")("+cuts[2]+")~("+cuts[3];
			}
		}
		return str;
	}
	
	public static String abbreviateText(String str, Paint paint)
	{
		List<String> titles=splitTextToLines(str, paint, 340.0F);
		if(titles.size()>4)
		{
			// Joins the first two and the last two wrapped lines around "..." with no separator,
			// which drops the middle lines.
			return titles.get(0) +
				   titles.get(1) +
					  "..."	+
					   titles.get(titles.size()-2) +
					   titles.get(titles.size()-1)
					   ;
		}
		else 
		{
		return str;
		}
		
	}
	/**
	 * Splits a String into parts of at most maxByteLength bytes in the given charset
	 * */
	public static List<String> splitByByteLength(String str,int maxByteLength,String charSet) throws Exception
	{
		List<String> re=new ArrayList<String>();
		//The substring start and end index
		int start=0;
		int end=0;
		//The byte length for current character
		int currentCharByteLength=0;
		//For the accumulative byte length within the range
		int accByteLength=0;
		
		if(str!=null)
		{
			while(end<str.length())
			{
				// Each UTF-16 char is encoded on its own in the given charset to get its byte
				// count.
				currentCharByteLength = String.valueOf(str.charAt(end)).getBytes(charSet).length;
				if(currentCharByteLength>maxByteLength)
				{
					//A character longer than the limit is skipped
					end++;
					start=end;
					continue;
				}
				else
				{
					//Within Range
					accByteLength+=currentCharByteLength;
				}
				// In UTF-8 with limit 4, "abcé" reaches 5 at é, so "abc" is emitted. end is not
				// advanced, so é is counted again and ends up in the tail piece: ["abc","é"].
				if(accByteLength>=maxByteLength)
				{
					if(accByteLength==maxByteLength)
					{
						//+1 for substring
						end++;
					}
					//Put the string within range into result
					re.add(str.substring(start, end));
					
					start=end;
					accByteLength=0;
				}
				else
				{
					
					end++;
					
				}
			}
			// Chars left after the last cut that never reached the limit form the final piece.
			if(start<str.length())
			{
				/*
				 * Append remaining chars to new String.
				 * */
				re.add(str.substring(start));
			}
			
			
		}
		
		
		return re;
	}
	
}
