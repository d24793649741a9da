package com.esri.core.internal.service;

import com.esri.core.internal.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.talvezo.k;
import org.talvezo.n;

/**
 * Stores KML Folder info objects
 * 
 * 
 */
public class KmlFolder {

	/**
	 * Package-private; parse creates the instances.
	 */
	KmlFolder() {}
	
	private String description;
	private List<FeatureInfo> featureInfos;
	private int id;
	private String name;
	private int parentFolderId;
	private String snippet;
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
	public static KmlFolder parse(k jr) throws Exception
	{
		if (!JsonUtils.atObjectStart(jr))
		{
			return null;
		}
		
		// Numeric fields left absent stay 0, and visible stays false.
		KmlFolder obj = new KmlFolder();
		while (jr.d() != n.END_OBJECT)
		{
			String fieldName = jr.m();
			jr.d();
			
			if ("description".equals(fieldName))
			{
				obj.description = jr.s();
			}
			else if ("featureInfos".equals(fieldName))
			{
				// Once the key is present the list is non-null, even when the value is not an
				// array.
				obj.featureInfos = new ArrayList<FeatureInfo>();
				if (jr.j() == n.START_ARRAY)
				{
					while (jr.d() != n.END_ARRAY)
					{
						// A null from FeatureInfo.parse is still added, so the list can contain
						// null entries.
						FeatureInfo fi = FeatureInfo.parse(jr);
						obj.featureInfos.add(fi);
					}
				}
				else
				{
					jr.h();
				}
			}
			else if ("id".equals(fieldName))
			{
				obj.id = jr.B();
			}
			else if ("parentFolderId".equals(fieldName))
			{
				obj.parentFolderId = jr.B();
			}
			else if ("snippet".equals(fieldName))
			{
				obj.snippet = jr.s();
			}
			else if ("subFolderIds".equals(fieldName))
			{
				if (jr.j() == n.START_ARRAY)
				{
					ArrayList<Integer> tmp = new ArrayList<Integer>();
					while (jr.d() != n.END_ARRAY)
					{
						int id = jr.B();
						tmp.add(id);
					}
					
					// An empty array leaves subFolderIds null, so callers see null for both absent
					// and empty.
					if (tmp.size() > 0)
					{
						obj.subFolderIds = new int[tmp.size()];
						for (int i = 0; i < tmp.size(); i++)
							obj.subFolderIds[i] = tmp.get(i);
					}
				}
				else
				{
					jr.h();
				}
				
			}
			else if ("networklLinkIds".equals(fieldName))
			{
				if (jr.j() == n.START_ARRAY)
				{
					ArrayList<Integer> tmp = new ArrayList<Integer>();
					while (jr.d() != n.END_ARRAY)
					{
						int id = jr.B();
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
					jr.h();
				}
				
			}			
			else if ("name".equals(fieldName))
			{
				obj.name = jr.s();
			}
			else if ("visibility".equals(fieldName))
			{
				// Any positive number means visible; 0 or a negative number means hidden.
				obj.visible = jr.B() > 0;
			}
			else
			{
				jr.h();
			}
		}
		
		return obj;
	}
	
}
