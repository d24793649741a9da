/*
 * Feature cursor over attribute maps that the parser has already read. The field list and the
 * transfer-limit flag are set in the constructor.
 */
package com.esri.core.internal.tasks.featureset;

import com.esri.core.map.FeatureCursor;
import com.esri.core.map.Field;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FeatureSet extends FeatureCursor {
    private ArrayList<Map<String, Object>> features = null;

    public FeatureSet(ArrayList<Map<String, Object>> features, ArrayList<Field> fields, boolean exceededTransferLimit) {
        this.features = features;
        setFields(fields);
        setExceededTransferLimit(exceededTransferLimit);
    }

    @Override
    public Iterator<Object> iterator() {
        // Each call builds a new iterator, so every pass starts again at the first feature.
        return new FeatureIterator(this.features);
    }

    @Override
    public long getCount() {
        return this.features.size();
    }

    void updateFields(List<Field> fields) {
        setFields(fields);
    }
}
