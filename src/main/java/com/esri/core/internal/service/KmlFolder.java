/*
 * Reads one folder object from a KML service's JSON into a value object holding its text, ids,
 * feature list and visibility. parse walks the keys in turn, handing each featureInfos element to
 * FeatureInfo.parse and turning id arrays into int arrays. visible is the one field that can
 * change after parsing, through setVisible.
 */
package com.esri.core.internal.service;

import com.esri.core.internal.util.EsriJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Stores KML Folder info objects
 * 
 * 
 */
public class KmlFolder {

	KmlFolder() {}
	
	private String description;
	/**
	 * Holds one entry per array element in source order. An element that FeatureInfo.parse cannot
	 * read is stored as null rather than dropped.
	 */
	private List<FeatureInfo> featureInfos;
	private int id;
	private String name;
	private int parentFolderId;
	private String snippet;
	/**
	 * Both id arrays stay null when their key is absent or their array is empty; they are never
	 * zero-length.
	 */
	private int subFolderIds[];
	private int networkLinkIds[];
	private boolean visible;
	
	public String getDescription() {
		return description;
	}
	/**
	 * @return the featureInfos
	 */
	public List<FeatureInfo> getFeatureInfos() {
		return featureInfos;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the parentFolderId
	 */
	public int getParentFolderId() {
		return parentFolderId;
	}
	/**
	 * @return the snippet
	 */
	public String getSnippet() {
		return snippet;
	}
	/**
	 * @return the subFolderIds
	 */
	public int[] getSubFolderIds() {
		return subFolderIds;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean value) {
		visible = value;
	}
	
	/**
	 * parses folder info 
	 * 
	 * @param jr
	 * @return
	 * @throws Exception 
	 */
	public static KmlFolder parse(JsonParser jr) throws Exception
	{
		if (!EsriJsonUtils.atObjectStart(jr))
		{
			return null;
		}
		
		KmlFolder obj = new KmlFolder();
		while (jr.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jr.getCurrentName();
			jr.nextToken();
			
			if ("description".equals(fieldName))
			{
				obj.description = jr.getText();
			}
			else if ("featureInfos".equals(fieldName))
			{
				// The list is created before the type check, so a featureInfos value that is not
				// an array still yields an empty list instead of null.
				obj.featureInfos = new ArrayList<FeatureInfo>();
				if (jr.getCurrentToken() == JsonToken.START_ARRAY)
				{
					while (jr.nextToken() != JsonToken.END_ARRAY)
					{
						FeatureInfo fi = FeatureInfo.parse(jr);
						obj.featureInfos.add(fi);
					}
				}
				else
				{
					jr.skipChildren();
				}
			}
			else if ("id".equals(fieldName))
			{
				obj.id = jr.getIntValue();
			}
			else if ("parentFolderId".equals(fieldName))
			{
				obj.parentFolderId = jr.getIntValue();
			}
			else if ("snippet".equals(fieldName))
			{
				obj.snippet = jr.getText();
			}
			else if ("subFolderIds".equals(fieldName))
			{
				if (jr.getCurrentToken() == JsonToken.START_ARRAY)
				{
					ArrayList<Integer> tmp = new ArrayList<Integer>();
					while (jr.nextToken() != JsonToken.END_ARRAY)
					{
						int id = jr.getIntValue();
						tmp.add(id);
					}
					
					// Ids are gathered as Integers because the count is unknown until END_ARRAY;
					// for example, [3, 7] becomes the int array {3, 7}.
					if (tmp.size() > 0)
					{
						obj.subFolderIds = new int[tmp.size()];
						for (int i = 0; i < tmp.size(); i++)
							obj.subFolderIds[i] = tmp.get(i);
					}
				}
				else
				{
					jr.skipChildren();
				}
				
			}
			else if ("networklLinkIds".equals(fieldName))
			{
				// Fills networkLinkIds the same way subFolderIds is filled, matching the key
				// exactly as written in the test above.
				if (jr.getCurrentToken() == JsonToken.START_ARRAY)
				{
					ArrayList<Integer> tmp = new ArrayList<Integer>();
					while (jr.nextToken() != JsonToken.END_ARRAY)
					{
						int id = jr.getIntValue();
						tmp.add(id);
					}
					if (tmp.size() > 0)
					{
						obj.networkLinkIds = new int[tmp.size()];
						for (int i = 0; i < tmp.size(); i++)
							obj.networkLinkIds[i] = tmp.get(i);
					}
				}
				else
				{
					jr.skipChildren();
				}
				
			}			
			else if ("name".equals(fieldName))
			{
				obj.name = jr.getText();
			}
			else if ("visibility".equals(fieldName))
			{
				// Visibility arrives as a number: 1 gives true, while 0 or any negative value
				// gives false.
				obj.visible = jr.getIntValue() > 0;
			}
			else
			{
				jr.skipChildren();
			}
		}
		
		return obj;
	}
	
}
