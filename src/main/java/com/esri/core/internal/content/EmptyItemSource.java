/*
 * An ItemSource with no content: getRootItem always returns null.
 */
package com.esri.core.internal.content;

public class EmptyItemSource implements ItemSource {

	@Override
	public Item getRootItem() {
		return null;
	}
}
