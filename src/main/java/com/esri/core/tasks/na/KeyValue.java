package com.esri.core.tasks.na;

/**
 * A key/value pair.
 *
 */
public class KeyValue {
    private String key = null;
    private Object value = null;

    /**
     * Gets the key of the key/value pair
     *
     * @return String
     */
    public String getKey() {
      return key;
    }

    /**
     * Gets the value of the key/value pair
     *
     * @return Object
     */
    public Object getValue() {
      return value;
    }

    /**
     * Both fields are set only here and have no setters, so pairs are only created within this
     * package.
     */
    KeyValue(String key, Object value) {
      this.key = key;
      this.value = value;
    }
}
