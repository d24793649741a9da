/*
 * Plain holder for one parsed label entry: a model code that picks the layout, plus title,
 * subtitle and text lines. LabelPrinter passes the title as QR content and the subtitle as the
 * wide label's heading.
 */
package com.galtevik.util;

import java.util.List;

public class LabelData {
	private String model;
	private String title;
	private String subtitle;
	private List<String> lines;
	
	public String getModel() {
		return model;
	}
	public void setTitle(String title){
		this.title=title;
	}
	
	public String getTitle(){
		return this.title;
	}
	public String getSubtitle(){
		return this.subtitle;
	}
	
	public void setSubtitle(String subtitle){
		this.subtitle=subtitle;
	}
	
	public void setModel(String model) {
		this.model = model;
	}
	public List<String> getLines() {
		return lines;
	}
	public void setLines(List<String> lines) {
		this.lines = lines;
	}
	
	
}
