/*
 * Turns an XML string into a list of LabelData, one per Print element, by walking pull-parser
 * events in document order. Inside a Print, Code text becomes the title, LabelType the model,
 * TITLE the subtitle, and each Text is appended to that label's lines. The label is added to the
 * list when its Print end tag arrives. Code, LabelType, TITLE and Text must sit inside a Print,
 * because labelData and lines are created only there.
 */
package com.galtevik.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PrintXmlParser {
	
	
	
	public static List<LabelData> parsePrintXml(String body) throws Exception
	{
		XmlPullParser xmlPullParser;
		LabelData labelData = null;
		List<LabelData> l=null;
		xmlPullParser = Xml.newPullParser();

		xmlPullParser.setInput(new ByteArrayInputStream(body.getBytes(
				"UTF-8")), "UTF-8");

		int event = xmlPullParser.getEventType();

		List<String> lines = null;

		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created at START_DOCUMENT, so a document with no Print element
				// returns an empty list rather than null.
				l=new ArrayList<LabelData>();
				break;

			case XmlPullParser.START_TAG:
				if ("Print".equals(xmlPullParser.getName())) {
					labelData = new LabelData();
					lines = new ArrayList<String>();
				}
				else if("Code".equals(xmlPullParser.getName()))
				{
					// nextText leaves the parser on this element's end tag, and the following
					// next() moves past it, so only the Print end tag reaches the END_TAG case.
					String co=xmlPullParser.nextText();
					labelData.setTitle(co);
				}
				
				else if ("LabelType".equals(xmlPullParser.getName())) {
					labelData.setModel(xmlPullParser.nextText());
				} else if ("TITLE".equals(xmlPullParser.getName())) {
					labelData.setSubtitle(xmlPullParser.nextText());
				} else if ("Text".equals(xmlPullParser.getName())) {
					lines.add(xmlPullParser.nextText());
				}
				
				break;
			case XmlPullParser.END_TAG:
				if ("Print".equals(xmlPullParser.getName())) {
					labelData.setLines(lines);
					l.add(labelData);
					labelData = null;
				}
				break;
			}
			event = xmlPullParser.next();
		}
		
		return l;
	}
}
