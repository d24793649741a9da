package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * A layer that contains other layers.
 */
public class GroupLayer extends Layer {
	/**
	 * Compound actions on this list, such as iterating or checking and then adding, hold its
	 * monitor. The wrapper alone only guards single calls.
	 */
	final List<Layer> layers = Collections.synchronizedList(new ArrayList<Layer>());
	/**
	 * -1 means no native callback yet. It is set by initCallback or created on first use in
	 * getRequestCallbackHandle.
	 */
	private long requestCallbackHandle = -1;
	
	/**
	 * Constructs a GroupLayer 
	 */
	public GroupLayer() {
		this(true);
	}
	
	/**
	 * Constructs a GroupLayer 
	 * @param updateAsync whether to submit an update task to the executor
	 */
	public GroupLayer(boolean updateAsync) {
		super();
		if(updateAsync){
			try {
				// A rejected update task is only printed, and construction still completes.
				this.getExecutor().submit(new GroupLayerUpdater(this));
			} catch (RejectedExecutionException ex){
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	protected long createHandle(){
		return nativeCreateLayer();
	}
	
	@Override
	protected void initCallback(){
		this.requestCallbackHandle = nativeCreateAddGraphicLayerRequestCallback(); 
	}

	@Override
	public boolean isInitialized(){
		// Readiness follows the first child alone, so an empty group never counts as initialized.
		if (layers.size()>0){
			return getLayer(0).isInitialized();
		}
		return false;
	}
	
	/**
	 * Gets all layers in this GroupLayer
	 * 
	 * @return Returns all layers at level 0.
	 */
	public Layer[] getLayers() {
    	synchronized(layers){
    		// Returns a snapshot array; changing it does not change the group.
    		return layers.toArray(new Layer[0]);
    	}
	}

    /**
     * Find the Layers whose name equals the specified string at all Sub-layers
     * 
     * @param name
     *            The name of a Layer.
     * @return The Layers with the specified name.
     */
    public Layer[] findLayersByName(String name) {
        Layer[] layerList = new Layer[0];
        // A released group, a null name or an empty name all give an empty array, never null.
        if (handle != 0 && name != null && name.length()>0) {
            List<Layer> result = new ArrayList<Layer>();
            collectLayersByName(result, name);
            layerList = result.toArray(new Layer[0]);
        }
    	return layerList;
    }
	
	/**
	 * Depth first, with each layer visited before its children. Names must match exactly, case
	 * included.
	 */
	private void collectLayersByName(List<Layer> resultList, String name){
    	for(Layer layer:layers){
    		if(layer.getName()!=null && layer.getName().equals(name)){
    			resultList.add(layer);
    		}
    		if(layer instanceof GroupLayer){
    			((GroupLayer)layer).collectLayersByName(resultList, name);
    		}
    	}
	}
    	
    /**
     * Find the Layers whose handle equals to specific handle.
     * 
     * @param handle
     *            The handle the Layer
     * @return The Layer
     */
    public Layer findLayerByHandle(long handle){
    	// Depth first, and the first match wins. Null means no layer at any depth has the handle.
    	Layer child = null;
    	Iterator<Layer> iter = layers.iterator();
    	Layer layer;
    	while (iter.hasNext()){
    		layer = iter.next();
    		if (layer.getHandle() == handle){
    			child = layer;
    			break;
    		} else if (layer instanceof GroupLayer){
    			child = ((GroupLayer)layer).findLayerByHandle(handle);
    			if (child != null){
    				break;
    			}
    		}
    	}
    	return child; 
    }

	/**
	 * Gets the Layer at specific index.
	 * 
	 * @param index
	 *            The index of Layer
	 * @return The Layer
	 */
	public Layer getLayer(int index) {
		synchronized (layers) {
			// An index at or past the end gives null instead of throwing.
			return index < layers.size() ? layers.get(index) : null;
		}
	}

	/**
	 * Appends a Layer at the end of this group.
	 * 
	 * @param layer
	 *            the layer to add
	 * @return The value returned by the native add, or -1 if the layer was not added.
	 */
	public int addLayer(Layer layer) {
    	int result = -1;
        if (handle != 0 && layer != null) {
        	synchronized (layers) {
                // The duplicate check walks the whole subtree and matches by native handle, so the
                // same layer cannot appear twice at any depth.
                if (containsLayer(this, layer)){
                    throw new IllegalArgumentException("The layer oject is null, or index is out of range, or the layer has been existed.");
                }
                // The native add comes first and its return value is handed back as is. The Java
                // list and the links follow it.
                result = nativeAddLayer(handle, layer.getHandle());
        		layers.add(layer);
        		attachLayer(layer);
			}
        }
        return result;
	}

	/**
	 * Surface and status handler pass down only when this group has both and the child has
	 * neither, so a child already attached elsewhere keeps its own. The parent link is set in
	 * every case.
	 */
	private void attachLayer(Layer layer){
		if (statusHandler !=null && mapSurface != null
				&& layer.statusHandler == null && layer.mapSurface == null ){
			layer.statusHandler = statusHandler;
			layer.mapSurface = mapSurface;
			if (layer instanceof GroupLayer) {
				GroupLayer grpLayer = (GroupLayer) layer;
				if (grpLayer.getLayers() != null && grpLayer.getLayers().length > 0){
					Layer[] layers = grpLayer.getLayers();
					for(Layer l:layers){
						grpLayer.attachLayer(l);	
					}
				}
			}
			if(layer instanceof TiledLayer){
				applyMaxScale(layer, TiledLayer.maxAlphaLimit);
			} else if (layer instanceof DynamicLayer){
				applyMaxScale(layer, DynamicLayer.maxBrightness);
			}

		}
		layer.parent = this;
	}
	
	/**
	 * Layers with custom dpi take the surface dpi as is. The others are capped at maxDpi: a
	 * surface of 480 with a cap of 320 gives 320, and a surface of 240 gives 240.
	 */
	private void applyMaxScale(Layer layer, float maxDpi){
		float dpi = this.mapSurface.getDpi();
		if(layer.isCustomDpi()) {
			layer.setRenderPixelsPerInch(dpi);
		} else {
			if (dpi >= maxDpi){
				layer.setRenderPixelsPerInch(maxDpi);
			} else {
				layer.setRenderPixelsPerInch(dpi);
			}
		}
	}
	/**
	 * Insert a layer at a specific index
	 * 
	 * @param layer
	 *            The layer to insert.
	 * @param index
	 *            The index at which the layer should be inserted.
	 */
    public boolean insertLayer(Layer layer, int index) {
        boolean result = false;
        if (handle != 0 && layer != null) {
        	synchronized (layers) {
                if (containsLayer(this, layer)){
                    throw new IllegalArgumentException("The layer oject is null,or index is out of range, or the layer has been existed.");
                }
                // The Java list changes only when the native insert succeeds. An index past the
                // end appends, so the list does not throw for it.
                if (nativeInsertLayer(handle, layer.handle, index)) {
                	if (index <= layers.size()){
                		layers.add(index, layer);
                	} else {
                		layers.add(layer);
                	}
                	attachLayer(layer);
                	result = true;
                }
			}
        }
        return result;
    }

    /**
	 * Determines whether the specified GroupLayer contains the specified Layer.
	 * 
	 * @param parent
	 *            The GroupLayer to search.
	 * @param layer
	 *            The layer to look for.
	 * @return True if the GroupLayer contains the specified Layer, otherwise false.
	 */
	private boolean containsLayer(GroupLayer parent, Layer layer) {
		boolean result = false;
		Layer l = null;
		for ( int i = 0; i < parent.layers.size(); i++ ){
			l = parent.getLayer(i);
			if (l.handle == layer.handle){
				result = true;
				break;
			} else if (l instanceof GroupLayer){
				if (containsLayer((GroupLayer)l, layer)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Appends the specified group of layers.
	 * 
	 * @param ls
	 *            The layers to append.
	 */
	public void addLayers(Layer[] ls) {
    	// Each element is checked just before it is added. A null or duplicate element therefore
    	// throws after the earlier ones are already in both the native group and the list.
    	if (handle!=0 && ls != null && ls.length > 0){
    		synchronized(layers){
    			for (Layer layer:ls){
    				if (layer == null || handle == 0 || containsLayer(this, layer)){
    					throw new IllegalArgumentException("The layer oject is null,or index is out of range, or the layer has been existed.");
    				}
                    nativeAddLayer(handle, layer.getHandle());
            		layers.add(layer);
            		attachLayer(layer);
				}
    		}
    	}
	}

	/**
	 * Removes all layers from the native group layer.
	 */
	public void clearLayers() {
		// The native group and the Java list are both emptied, and the children's parent and
		// surface links are cleared.
		if (handle != 0) {
			synchronized(layers){
				nativeClear(handle);
				for(Layer layer:layers){
					layer.statusHandler = null;
					layer.mapSurface = null;
					layer.parent = null;
				}
				layers.clear();
			}
		}
	}

	/**
	 * Determines whether this GroupLayer contains a layer with the
	 * specified name.
	 * 
	 * @param name
	 *            The name of Layer
	 * @return true if the GroupLayer contains a layer with specified name,
	 *         otherwise false.
	 */
    public boolean hasLayerNamed(String name) {
        // Only the first level-0 child whose name matches ignoring case is checked. The answer
        // comes from the native query for that child.
        if (handle != 0 && name != null) {
        	synchronized(layers){
        		for(Layer layer:layers){
                    if (layer.getName() != null && layer.getName().equalsIgnoreCase(name)) {
                        return nativeQueryLayerByName(handle, layer.handle, name);
                    }    
        		}
        	}
        }
        return false;
    }

	/**
	 * Determines whether GroupLayer at first level contains a layer with
	 * specified index.
	 * 
	 * @param index
	 *            The index of Layer
	 * @return true if the GroupLayer contains a layer with specified index,
	 *         otherwise false.
	 */
	public boolean hasLayerAt(int index) {
		if (handle != 0 && layers.size()>0 && index < layers.size()) {
			synchronized(layers){
				Layer layer = layers.get(index);
				if (layer!=null){
					return nativeQueryLayerByIndex(handle, layer.handle, index);
				}
			}
		}
		return false;
	}

	/**
	 * Removes the layer specified by the index parameter at level 0.
	 * 
	 * @param index
	 *            The index of the layer.
	 */
	public void removeLayer(int index) {
		// Native removal comes first, then the list entry. The child's links are then cleared so
		// it no longer reports to this group's surface.
		if (handle != 0 && layers.size()>0 && index < layers.size()) {
			synchronized(layers){
				Layer layer = layers.get(index);
				if (layer!=null){
					nativeRemoveLayer(handle, index);
					layers.remove(index);
					layer.statusHandler = null;
					layer.mapSurface = null;
					layer.parent = null;
				}
			}
		}
	}

	/**
	 * Removes layers with the specified name.
	 * 
	 * @param name
	 *            The name of layer.
	 */
	public void removeLayersByName(String name) {
		if (handle != 0 && layers.size()>0 && name != null && name.length()>0) {
			synchronized(layers){
				removeLayersNamed(this, name);
			}
		}
	}
	
	/**
	 * Names match ignoring case. Removal goes through the iterator so the loop can continue after
	 * it, and removed layers lose their surface, status handler and parent.
	 */
	private void removeLayersNamed(GroupLayer parent, String name){
		Iterator<Layer> iter = parent.layers.iterator();
		Layer layer;
		while (iter.hasNext()) {
			layer = iter.next();
			if (layer.getName() != null && layer.getName().equalsIgnoreCase(name)) {
				int index = parent.layers.indexOf(layer);
				if(index >= 0){
					nativeRemoveLayer(parent.handle, index);
					iter.remove();
					layer.statusHandler = null;
					layer.mapSurface = null;
					layer.parent = null;
				}
			}
			
			if (layer instanceof GroupLayer) {
				removeLayersNamed((GroupLayer)layer, name);
			}
		}
	}

	/**
	 * Gets all layer count at level 0.
	 * 
	 * @return The layer count.
	 */
	public int getLayerCount() {
		// The count comes from the native group, not the Java list, and is 0 once the handle is
		// released.
		if (handle != 0) {
			return nativeLayerCount(handle);
		}
		return 0;
	}

	@Override
	public Envelope getFullExtent() {
		if (this.handle != 0) {
			// Anything other than four values gives null.
			double[] res = nativeGetGroupLayerFullExtent(handle);
			if (res != null && res.length == 4) {
				return new Envelope(res[0], res[1], res[2], res[3]);
			}
		}
		return null;
	}
	
	@Override
	protected void setSpatialReference(SpatialReference spatialRef) {
		super.setSpatialReference(spatialRef);
	}
	
	@Override
	public SpatialReference getSpatialReference(){
        // Falls back to the first child's spatial reference, but only once that child is
        // initialized; otherwise null.
        return super.getSpatialReference() != null  ? super.getSpatialReference() :
                layers.size() >0 && layers.get(0).isInitialized()? layers.get(0).getSpatialReference() : null;		
	}

	@Override
	public void release() {
		// Children are released before this group's own native handle.
		releaseLayers();
		super.release();
	}
	
	/**
	 * The list is emptied in finally, so it ends empty even if a child's release throws.
	 */
	private void releaseLayers(){
		try{
			synchronized(layers){
				for(Layer layer:layers){
					layer.release();
				}
			}
		}finally{
			layers.clear();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		releaseLayers();
		super.finalize();
	}
	
	@Override
	public void setOpacity(float opaq) {
        // Sets only this group's native opacity; children keep their own values.
        if (handle != 0) {
            nativeSetOpacity(handle, opaq);
            this.opacity = opaq;
        }
    }
	
	public long getRequestCallbackHandle(){
		if(requestCallbackHandle == -1){
			requestCallbackHandle = nativeCreateAddGraphicLayerRequestCallback();	
		}
		return this.requestCallbackHandle;
	}
	
	private void setOpacityRecursive(GroupLayer parent, float opacity){
		for ( int i = 0; i < parent.getLayerCount(); i++ ){
			Layer l = parent.getLayer(i);
			l.setOpacity(l.getOpacity()*opacity);
			if (l instanceof GroupLayer){
				setOpacityRecursive((GroupLayer)l, opacity);
			}
		}
	}

	/**
	 * An index at or past the end appends, and any lower index inserts.
	 */
	protected void addGraphicsLayer(String name, int index) throws Exception {
		GraphicsLayer graphicsLayer = new GraphicsLayer();
		graphicsLayer.setName(name);
		if (index >= layers.size()){
			addLayer(graphicsLayer);
		} else {
			insertLayer(graphicsLayer, index);
		}
	}

	native long nativeCreateAddGraphicLayerRequestCallback();

	native void nativeClear(long handle);

	native int nativeAddLayer(long handle, long ls);	

	native boolean nativeInsertLayer(long handle, long ls, int index);

	native long nativeCreateLayer();

	native boolean nativeQueryLayerByName(long handle, long ls, String name);

	native boolean nativeQueryLayerByIndex(long handle, long l, int index);

	native long nativeGetLayerByName(long handle, String name);

	native boolean nativeCheckSpatialReference(long layerHandle, int wkid,
			String wkt);

	native int nativeLayerCount(long handle);

	native long nativeGetLayerByIndex(long handle, int index);

	native void nativeRemoveLayer(long handle, int index);

	native double[] nativeGetGroupLayerFullExtent(long grpLyrHandle);

}
