package com.esri.core.tasks.query;

import com.esri.core.internal.tasks.renderer.GenerateRendererParameters;
import com.esri.core.renderer.ClassificationDefinition;

/**
 * The input parameters for the query when the task is executed.
 */
public class TaskParams {

    ClassificationDefinition renderer;
    private GenerateRendererParameters delegate;

    /**
     * Creates a new instance of query parameter with the query definition provide by a <code>ClassificationDefinition</code>
     *
     * @param classificationDef the member definition that describes a feature class renderer.
     */
    public TaskParams(ClassificationDefinition classificationDef) {
        // Every value is kept in the delegate, which QueryTask sends as the request.
        delegate = new GenerateRendererParameters(classificationDef);
    }

    /**
     * Sets the query definition
     *
     * @param renderer the member definition that describes a feature class renderer.
     */
    public void setRenderer(ClassificationDefinition renderer) {
        delegate.setClassificationDef(renderer);
    }

    /**
     * Gets the query definition.
     *
     * @return the member definition that describes a feature class renderer.
     */
    public ClassificationDefinition getRenderer() {
        return delegate.getClassificationDef();
    }

    /**
     * Sets the search key
     *
     * @param key the key that is used for query search.
     */
    public void setKey(String key) {
        // The key is stored as the delegate's where clause.
        delegate.setWhere(key);
    }

    /**
     * Gets the search key.
     *
     * @return the key used for the query search.
     */
    public String getKey() {
        return delegate.getWhere();
    }

    /**
     * Returns the live delegate, not a copy, so setter calls made later also change it.
     */
    GenerateRendererParameters getDelegate() {
        return delegate;
    }
}
