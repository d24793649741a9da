package com.esri.core.renderer;

import com.esri.core.map.Graphic;
import com.esri.core.symbol.JsonSymbol;

import java.io.Serializable;

/**
 * Implementations are Serializable, so their fields must be serializable or transient.
 */
public interface Renderer extends Serializable {
	/**
	 * Get the symbol from the renderer that will be used to draw a graphic.
	 */
	public JsonSymbol getSymbol(Graphic graphic);

	/**
	 * Generate JSON serialization of the renderer
	 * 
	 * @return JSON
	 * @throws Exception
	 */
	public String toJson() throws Exception;
}
