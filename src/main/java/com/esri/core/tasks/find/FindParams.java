package com.esri.core.tasks.find;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.find.FindParameters;
import com.esri.core.map.DynamicLayerDefinition;
import com.esri.core.map.DynamicLayerInfo;

import java.util.Map;

/**
 * The input parameters for the find task when the task is executed.
 */
public class FindParams {

    /**
     * Kept here so getDynamicLayers returns the infos as given; the delegate holds only
     * definitions built from them.
     */
    private DynamicLayerInfo[] dynamicLayers;
    /**
     * Every other setting lives in this delegate, which FindTask sends. It is created once and
     * never replaced.
     */
    private final FindParameters delegate = new FindParameters();

    /**
     * Leaves every value at the delegate's defaults.
     */
    public FindParams() {
        super();
    }

    /**
     * Creates a new instance of the parameters passed into the find task with a search text and an array of layer IDs
     * defined in a map service.
     *
     * @param searchText Search text.
     * @param layerIds   Array of the layer IDs.
     */
    public FindParams(String searchText, int[] layerIds) {
        // Null text or null layer ids are passed to the delegate unchanged.
        delegate.setSearchText(searchText);
        delegate.setLayers(layerIds);
    }

    /**
     * Returns the live delegate, so setter calls made later change what a following execute sends.
     */
    FindParameters getDelegate() {
        return delegate;
    }

    /**
     * @return searchText text string to search for.
     */
    public String getSearchText() {
        return delegate.getSearchText();
    }

    /**
     * sets the text to search for.
     *
     * @param searchText text string to search for.
     */
    public void setSearchText(String searchText) {
        this.delegate.setSearchText(searchText);
    }

    /**
     * If true, the resultset will include the geometries associated with each result.
     *
     * @return <code>true</code> if return geometries.
     */
    public boolean isReturnGeometry() {
        return this.delegate.isReturnGeometry();
    }

    /**
     * If true, the resultset will include the geometries associated with each result.
     *
     * @param returnGeometry <code>true</code> to return geometries.
     */
    public void setReturnGeometry(boolean returnGeometry) {
        this.delegate.setReturnGeometry(returnGeometry);
    }

    /**
     * List of fields to include in the search.
     *
     * @return <code>String[]</code> array of field names to be searched.
     */
    public String[] getOutFields() {
        return this.delegate.getSearchFields();
    }

    /**
     * Array of fields to include in the search.
     *
     * @param outFields <code>String[]</code> array of field names to be searched.
     */
    public void setOutFields(String[] outFields) {
        // Both the getter and the setter use the delegate's search fields.
        this.delegate.setSearchFields(outFields);
    }

    /**
     * @return the spatial reference.
     */
    public SpatialReference getSpatialReference() {
        return this.delegate.getSpatialReference();
    }

    /**
     * Sets the spatial reference.
     *
     * @param spatialReference the spatial reference.
     */
    public void setSpatialReference(SpatialReference spatialReference) {
        this.delegate.setSpatialReference(spatialReference);
    }

    /**
     * @return the definition queries of the map layers, keyed by layer id.
     */
    public Map<Integer, String> getLayerDefinitions() {
        return this.delegate.getLayerDefs();
    }

    /**
     * sets definition queries for map layers. They are used to limit the features available for display and
     * querying from a layer.
     *
     * @param layerDefs the hashmap with layer id as key and the value as definition query
     */
    public void setLayerDefinitions(Map<Integer, String> layerDefs) {
        // The map is handed to the delegate as given, not copied.
        this.delegate.setLayerDefs(layerDefs);
    }

    /**
     * @return array of layer id to perform find against
     */
    public int[] getLayerIds() {
        return this.delegate.getLayers();
    }

    /**
     * sets array of layer id to perform find against
     *
     * @param layerIds to perform find.
     */
    public void setLayerIds(int[] layerIds) {
        // The array is handed to the delegate as given, not copied.
        this.delegate.setLayers(layerIds);
    }

    /**
     * @return boolean value that indicates whether it is a full word search or not
     */
    public boolean isContains() {
        return this.delegate.isContains();
    }

    /**
     * sets boolean value to indicate whether it is a full word search or not.
     *
     * @param contains whether it is a full word search.
     */
    public void setContains(boolean contains) {
        this.delegate.setContains(contains);
    }

    /**
     * @return tolerance in pixel units.
     */
    public double getTolerance() {
        return this.delegate.getMaxAllowableOffset();
    }

    /**
     * sets the tolerance in pixel units.
     *
     * @param tolerance to set for the search results
     */
    public void setTolerance(double tolerance) {
        this.delegate.setMaxAllowableOffset(tolerance);
    }

    /**
     * @return number of digits to display when returning geometry from results
     */
    public int getPrecision() {
        return this.delegate.getGeometryPrecision();
    }

    /**
     * sets number of digits to display when returning geometry from results
     *
     * @param precision number of digits.
     */
    public void setPrecision(int precision) {
        this.delegate.setGeometryPrecision(precision);
    }

    /**
     * @return dynamic layers to find on
     */
    public DynamicLayerInfo[] getDynamicLayers() {
        return this.dynamicLayers;
    }

    /**
     * sets dynamic layers to find on
     *
     * @param dynamicLayers the dynamic layers.
     */
    public void setDynamicLayers(DynamicLayerInfo[] dynamicLayers) {
        // The array is stored as given. Passing null clears this field but leaves the delegate's
        // earlier definitions in place.
        this.dynamicLayers = dynamicLayers;
        if (dynamicLayers != null) {
            // update the delegate
            DynamicLayerDefinition[] ladDefs = new DynamicLayerDefinition[dynamicLayers.length];
            int index = 0;
            for (DynamicLayerInfo dynamicLayerInfo : dynamicLayers) {
                ladDefs[index++] = new DynamicLayerDefinition(dynamicLayerInfo.getId(), dynamicLayerInfo.getSource());
            }
            // The delegate holds its own array, so replacing elements of the caller's array later
            // changes getDynamicLayers but not the request.
            this.delegate.setDynamicLayers(ladDefs);
        }
    }

    /**
     * Returns true to include the z-values in the response.
     *
     * @return whether the z value in the query response.
     */
    public boolean isReturnZ() {
        return this.delegate.isReturnZ();
    }

    /**
     * Sets true to include the z-values in the response.
     *
     * @param returnZ the new flag.
     */
    public void setReturnZ(boolean returnZ) {
        this.delegate.setReturnZ(returnZ);
    }

    /**
     * Returns true to include the m-values in the response.
     *
     * @return whether the m values in the query response.
     */
    public boolean isReturnM() {
        return this.delegate.isReturnM();
    }

    /**
     * Sets true to include the m-values in the response.
     *
     * @param returnM the new flag.
     */
    public void setReturnM(boolean returnM) {
        this.delegate.setReturnM(returnM);
    }

    /**
     * Where clause to filter query results based on alphanumeric criteria for the find operation.
     * <p/>
     * Example:
     * findParams.setWhere("LAKEID = 25");
     *
     * @param where as a string type.
     */
    public void setWhere(String where) {
        this.delegate.setWhere(where);
    }


    /**
     * Where clause to filter query results based on alphanumeric criteria for the find operation.
     *
     * @return the where clause parameter.
     */
    public String getWhere() {
        return this.delegate.getWhere();
    }
}
