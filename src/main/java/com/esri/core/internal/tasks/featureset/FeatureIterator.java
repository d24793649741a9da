/*
 * Steps through a list of attribute maps in order, one position at a time, and does not support
 * remove. The list is held by reference, not copied, so changes to it show in hasNext and next.
 */
package com.esri.core.internal.tasks.featureset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class FeatureIterator implements Iterator<Object> {
    private ArrayList<Map<String, Object>> features = null;
    /**
     * Position of the next feature; it starts at 0 and only grows.
     */
    AtomicInteger index = new AtomicInteger(0);

    @Override
    public Object next() {
        return nextFeature();
    }

    public FeatureIterator(ArrayList<Map<String, Object>> features) {
        if (features == null) {
            throw new RuntimeException("features cannot be null");
        }
        this.features = features;
    }

    public int size() {
        return this.features.size();
    }

    @Override
    public boolean hasNext() {
        return index.get() < size();
    }

    /**
     * Returns the map at the current position and then advances. Past the end the lookup fails,
     * the error is printed, and null is returned without advancing.
     */
    public Map<String, Object> nextFeature() {
        Map<String, Object> feature = null;

        try {
            feature = this.features.get(index.get());
            index.incrementAndGet();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return feature;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
