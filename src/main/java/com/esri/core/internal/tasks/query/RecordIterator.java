/*
 * Walks a list of related records in order, with one position counter per iterator.
 */
package com.esri.core.internal.tasks.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

class RecordIterator implements Iterator<Object> {
    private ArrayList<RelatedRecord> records = null;
    AtomicInteger position = new AtomicInteger(0);


    @Override
    public Object next() {
      return nextRecord();
    }

    /**
     * initializes an iterator over the given records
     *
     * @param records the records
     */
    public RecordIterator(ArrayList<RelatedRecord> records) {
        // A null list is rejected at construction, so size and hasNext never meet null.
        if (records == null) {
            throw new RuntimeException("features cannot be null");
        }
        this.records = records;
    }

    public int size() {
        return records.size();
    }

    @Override
    public boolean hasNext() {
        return position.get() < size();
    }

    /**
     * Past the end, get throws, the exception is printed and null is returned without moving the
     * position, so hasNext stays false.
     */
    public RelatedRecord nextRecord() {
        RelatedRecord ar = null;
        try {
            ar = records.get(position.get());
            position.incrementAndGet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ar;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
