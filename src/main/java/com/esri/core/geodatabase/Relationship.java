/*
 * Describes one relationship between geodatabase tables: id, name, cardinality, role, key field
 * and whether it is composite, all read from JSON. parseRelationships walks an object, finds its
 * relationships array and calls parseRelationship for each element, which links every result to
 * the given geodatabase. getRelatedTable later resolves the related table id against that
 * geodatabase's feature tables, unless setTable has supplied a table first.
 */
package com.esri.core.geodatabase;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

public class Relationship {
    /**
     * Each constant keeps the string that appears in the cardinality JSON field.
     */
    public static enum Cardinality {

        ONE_TO_ONE("esriRelCardinalityOneToOne"), ONE_TO_MANY("esriRelCardinalityOneToMany"), MANY_TO_MANY(
                "esriRelCardinalityManyToMany");

        String value;

        private Cardinality(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            // For example ONE_TO_MANY prints as ONE_TO_MANY(esriRelCardinalityOneToMany).
            return super.toString() + "(" + value + ")";
        }

        /**
         * Linear, case-sensitive search over the constants; unknown text or null gives null, since
         * equals(null) is false for every stored value.
         */
        public static Cardinality fromValue(String value) {
            for (Cardinality t : Cardinality.values()) {
                if (t.value.equals(value)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Each constant keeps the role string used in the role JSON field.
     */
    public static enum RelationshipRole {
        ORIGIN("esriRelRoleOrigin"), DESTINATION("esriRelRoleDestination");

        String value;

        private RelationshipRole(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return super.toString() + "(" + value + ")";
        }

        /**
         * Same lookup as Cardinality.fromValue: unmatched text yields null.
         */
        public static RelationshipRole fromValue(String value) {
            for (RelationshipRole t : RelationshipRole.values()) {
                if (t.value.equals(value)) {
                    return t;
                }
            }
            return null;
        }
    }

    int id;
    String name;
    private int relatedTableId;
    Cardinality cardinality;
    RelationshipRole role;
    String keyField;
    boolean composite;
    /**
     * Set by setTable; while null, getRelatedTable searches the geodatabase instead.
     */
    private GeodatabaseFeatureTable table;
    /**
     * Assigned by parseRelationship; getRelatedTable needs it whenever table is null.
     */
    private Geodatabase geodatabase;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKeyField() {
        return keyField;
    }

    public Cardinality getCardinality() {
        return cardinality;
    }

    public RelationshipRole getRole() {
        return role;
    }

    public boolean isComposite() {
        return composite;
    }

    /**
     * Without a preset table, returns the first feature table whose definition id equals
     * relatedTableId, or null when none match. The match is not stored, so each call repeats the
     * scan.
     */
    public GeodatabaseFeatureTable getRelatedTable() {
        if (table == null) {
            for (GeodatabaseFeatureTable t : geodatabase.getFeatureTables()) {
                if (t.getTableDefinition().getId() == this.relatedTableId) {
                    return t;
                }
            }
            return null;
        }
        else {
            return table;
        }
    }

    int getRelatedTableId() {
        return relatedTableId;
    }

    void setTable(GeodatabaseFeatureTable table) {
        this.table = table;
    }

    /**
     * Throws when gdb is null, before reading any input. Returns null when the parser is not at an
     * object start, an empty list when the object has no relationships key, and otherwise one
     * entry per array element in input order. Keys other than relationships are skipped with their
     * nested content.
     */
    public static List<Relationship> parseRelationships(JsonParser parser, Geodatabase gdb)
            throws Exception {
        if (gdb == null) {
            throw new RuntimeException("Geodatabase can't be null.");
        }

        List<Relationship> rtn = new ArrayList<Relationship>();
        if (!EsriJsonUtils.atObjectStart(parser)) {
            return null;
        }

        String fieldName;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            fieldName = parser.getCurrentName(); // read the name
            parser.nextToken(); // read the value
            if ("relationships".equals(fieldName)) {
                if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                    // Each nextToken lands on an element's START_OBJECT, which parseRelationship
                    // requires; that call consumes the element through its END_OBJECT.
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        Relationship one = parseRelationship(parser, gdb);
                        rtn.add(one);
                    }
                }
            }
            else {
                parser.skipChildren();
            }
        }
        return rtn;
    }

    /**
     * Throws unless the current token is an object start. Fields missing from the input keep Java
     * defaults: id and relatedTableId 0, composite false, and strings and enums null.
     */
    public static Relationship parseRelationship(JsonParser parser, Geodatabase gdb)
            throws Exception {
        if (!EsriJsonUtils.atObjectStart(parser)) {
            throw new RuntimeException("Illegal format for relationships.");
        }
        String fieldName;
        Relationship rtn = new Relationship();
        rtn.geodatabase = gdb;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            fieldName = parser.getCurrentName(); // read the name
            parser.nextToken(); // read the value
            if ("id".equals(fieldName)) {
                rtn.id = parser.getIntValue();
            }
            else if ("name".equals(fieldName)) {
                rtn.name = parser.getText();
            }
            else if ("relatedTableId".equals(fieldName)) {
                rtn.relatedTableId = parser.getIntValue();
            }
            else if ("cardinality".equals(fieldName)) {
                // Unknown cardinality or role text stores null rather than failing.
                rtn.cardinality = Cardinality.fromValue(parser.getText());
            }
            else if ("role".equals(fieldName)) {
                rtn.role = RelationshipRole.fromValue(parser.getText());
            }
            else if ("keyField".equals(fieldName)) {
                rtn.keyField = parser.getText();
            }
            else if ("composite".equals(fieldName)) {
                rtn.composite = parser.getBooleanValue();
            }
            // Skip all other keys
            else {
                parser.skipChildren();
            }
        }
        return rtn;
    }

    @Override
    public String toString() {
        return "Relationship [id=" + id + ", name=" + name + "]";
    }

}
