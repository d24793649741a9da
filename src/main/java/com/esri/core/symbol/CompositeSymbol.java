package com.esri.core.symbol;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.SymbolRegistry;

import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.node.ArrayNode;

/**
 * The composite keeps its own copies of the symbols it is given.
 */
public class CompositeSymbol implements JsonSymbol {
	
	private static final long serialVersionUID = 1L;
	private List<JsonSymbol> symbols;

	public CompositeSymbol() {
		this.symbols = new LinkedList<JsonSymbol>();
	}
	
	/**
	 * Going through setSymbols means each element is copied, and a null list or null element
	 * throws NullPointerException.
	 */
	public CompositeSymbol(List<JsonSymbol> symbols) {
		this.setSymbols(symbols);
	}
	
	public CompositeSymbol(JsonNode node) {
		if (node == null) {
			throw new NullPointerException("Input symbol cannot be null.");
		}
        this.symbols = new LinkedList<JsonSymbol>();
        ArrayNode array = (ArrayNode)node.get("symbols");
        try {
	        for (int i = 0; i < array.size(); i++) {
	        	// Each element is written back to a string and parsed through SymbolRegistry. Any
	        	// failure is rethrown as RuntimeException.
	        	JsonParser parser = EsriJsonUtils.createStringParser(array.get(i).toString());
	        	JsonSymbol symbol = SymbolRegistry.createSymbol(parser);
		        this.symbols.add(symbol);
	        }
        } catch (Exception e) {
	        throw new RuntimeException(e);
        }
	}
	
	/**
	 * Adds a copy of a symbol to the end of the Composite's symbol list.
	 * @param symbol The symbol to add.
	 * @exception NullPointerException if symbol is null.
	 */
	public void addSymbol(JsonSymbol symbol) {
		if (symbol == null) {
			throw new NullPointerException("Input symbol cannot be null.");
		}
		// equals is not overridden here, so only the very same instance is rejected.
		if (this.equals(symbol)) {
			throw new RuntimeException("Cannot add composite symbol to itself.");
		}
        try {
	        // A copy is stored, so later changes to the argument do not reach the composite.
	        this.symbols.add(symbol.copy());
        } catch (Exception e) {
	        throw new RuntimeException(e);
        }
	}

	/**
	 * Removes all symbols from the composite.
	 */
	public void clearSymbols() {
		this.symbols.clear();
	}

	/**
	 * Returns a list of all the symbols in the Composite.
	 * @return A list of the symbols in the Composite.
	 */
	public List<JsonSymbol> getSymbols() {
		// The list is new, but its elements are the held symbols themselves.
		return new LinkedList<JsonSymbol>(this.symbols);
	}

	/**
	 * Sets the symbols in the composite.
	 * @param symbols A list of the symbols in the Composite. This method replaces all previous symbols.
	 * @exception NullPointerException symbols is null.
	 */
	public void setSymbols(List<JsonSymbol> symbols) {
		if (symbols == null) {
			throw new NullPointerException("Input symbols cannot be null.");
		}
		// The old symbols are discarded first, so a null element partway through leaves only the
		// symbols added before it.
		this.symbols = new LinkedList<JsonSymbol>();
		for (JsonSymbol symbol:symbols) {
			if (symbol == null) {
				throw new NullPointerException("Input symbol cannot be null.");
			}
			this.addSymbol(symbol);
		}
	}

	@Override
	public String toJson() throws Exception {
		StringWriter writer = new StringWriter();
        JsonGenerator g = EsriJsonUtils.createGenerator(writer);
        g.writeStartObject();
		g.writeStringField("type", "esriCS");
		g.writeArrayFieldStart("symbols");
		for (JsonSymbol symbol:this.symbols) {
			g.writeRawValue(symbol.toJson());
		}
		g.writeEndArray();
        g.writeEndObject();
        g.close();
        return writer.toString();
	}

	@Override
	public JsonSymbol copy() throws Exception {
		// The constructor copies each symbol again, so the new composite shares no symbols with
		// this one.
		return new CompositeSymbol(symbols);
	}
}
