/*
 * Supplies the root Item of some content. Callers must allow for a null result.
 */
package com.esri.core.internal.content;

public interface ItemSource {

	public Item getRootItem();
}
