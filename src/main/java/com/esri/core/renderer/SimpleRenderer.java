package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.SymbolHelper;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * A SimpleRenderer assigns the same symbol to all features on a layer.
 */
public class SimpleRenderer extends BaseRenderer {
    
	private static final long SERIAL_VERSION_UID = 1L;
    
    /**
     * the symbol
     */
	JsonSymbol symbol = null;
    
    /**
     * Label
     */
	String label;
    
    /**
     * Description
     */
	String description;
	
	/**
	 * Simple
	 */
	public static final String TYPE2 = "simple";

    /**
     * @param symbol
     *            the JsonSymbol object to use for all features on the layer.
     */

	public SimpleRenderer(JsonSymbol symbol) {
        this.symbol = symbol;
    }
    
    /**
     * Constructs a SimpleRenderer from its JSON node.
     * @param res
     * @throws Exception
     */
	public SimpleRenderer(JsonNode res) throws Exception {
		// The base constructor receives res even when it is null. Only the reads below are
		// guarded.
		super(res);
		if(res != null) {
			JsonNode anode;
			anode = res.get("symbol");
			if(anode != null) {
				symbol = SymbolHelper.fromJson(anode);
			}
			// A missing key leaves the field at its default, null.
			anode = res.get("label");
			if(anode != null) {
				label = anode.getTextValue();
			}
			anode = res.get("description");
			if(anode != null) {
				description = anode.getTextValue();
			}        
		}
	}

    /**
     * @param graphic
     * @return the symbol for all features
     * @noinspection deprecation
     */
	@Deprecated
    public JsonSymbol getSymbolByView(GraphicImpl graphic) {
		// Delegates to getSymbol, so both lookups return the one shared symbol.
		return getSymbol((Graphic)graphic); // same behavior
	}
	
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
    /** (non-Javadoc)
     * @see BaseRenderer#getType()
     */
	@Override
	protected String getType() {
		return TYPE2;
    }
	
    /** (non-Javadoc)
     * @see BaseRenderer#writeProperties(g_2)
     */
	protected void writeProperties(JsonGenerator writer) throws Exception {	
		super.writeProperties(writer);
		EsriJsonUtils.writeOptionalString(writer, "label", label);
		EsriJsonUtils.writeOptionalString(writer, "description", description);
		// A null symbol adds no symbol key.
		if(symbol != null) {
			writer.writeFieldName("symbol");
			writer.writeRaw(':');
			writer.writeRaw(symbol.toJson());
		}
    }

    /** (non-Javadoc)
     * @see Object#hashCode()
     */
	@Override
	public int hashCode() {
		// Only symbol feeds the hash, matching equals. Renderers differing only in label or
		// description compare equal and hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((symbol == null) ? 0 : symbol.hashCode());
		return result;
	}

    /** (non-Javadoc)
     * @see Object#equals(Object)
     */
	@Override
	public boolean equals(Object obj) {
	    boolean retVal = true;
		// The same reference leaves retVal true.
		if (this == obj)
			;
		else if (obj == null)
			retVal = false;
		else if (getClass() != obj.getClass())
			retVal = false;
		else
		{
			SimpleRenderer other = (SimpleRenderer) obj;
			if (symbol == null) {
				if (other.symbol != null)
					retVal = false;
			} else if (!symbol.equals(other.symbol))
				retVal = false;
		}

		return retVal;
	}

    /** (non-Javadoc)
     * @see com.esri.core.renderer.Renderer#getSymbol(Graphic)
     */
	@Override
	public JsonSymbol getSymbol(Graphic graphic) {
		// The graphic is ignored. Every graphic gets the same symbol, which may be null.
		return symbol;
	}
}
