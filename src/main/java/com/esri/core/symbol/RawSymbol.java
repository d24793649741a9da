package com.esri.core.symbol;

import org.codehaus.jackson.JsonNode;

/**
 * A {@link JsonSymbol} which contains a raw JSON payload.
 */
public class RawSymbol implements JsonSymbol {

    private static final long serialVersionUID = 1L;

    public static String FORMAT_NAME = "CIM";
    private String json;

    /**
     * Default constructor for a {@link RawSymbol}
     */
    public RawSymbol() {
    }

    /**
     * Constructor which takes an arbitrary JSON node
     */
    public RawSymbol(JsonNode node) {
        // A null node leaves json null, and toJson then returns null.
        if (node != null) {
            this.json = node.toString();
        }
    }

    /**
     * Constructor which takes an arbitrary JSON {@link String}
     */
    public RawSymbol(String json) {
        this.json = json;
    }

    @Override
    public String toJson() throws Exception {
        return json;
    }

    /**
     * The copy holds the same string. Strings are immutable, so the two instances never affect
     * each other.
     */
    public RawSymbol duplicate() throws Exception {
        return new RawSymbol(this.toJson());
    }

    @Override
    public JsonSymbol copy() throws Exception {
        return duplicate();
    }
    
}
