package com.esri.core.map;

/**
 * Defines a layer by its id and its Json form.
 */
public interface LayerDefinition
{

	/**
	 * Get the layer id.
	 * 
	 * @return the layer id.
	 */
	public abstract int getId();

	/**
	 * Set the layer id.
	 * 
	 * @param id
	 *            the id to set.
	 */
	public abstract void setId(int id);

	/**
	 * Serialize fields and nested object to Json
	 * 
	 * @return this object as a Json string.
	 */
	public String toJson() throws Exception;
}
