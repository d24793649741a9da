/*
 * Loads a sublayer info on an executor thread, creating one with an empty popup info when the base
 * layer has none for the id. Descriptors come from the shared layerInfoCache or, on a miss, from
 * the sublayer URL, and the fetched result is then cached. Field infos, keyed by field name and
 * labelled by alias, are built only for a newly created info whose descriptor was fetched rather
 * than cached.
 */
package com.esri.android.map.ags;

import com.esri.core.internal.tasks.attachments.ResultTask;
import com.esri.core.map.Callback;
import com.esri.core.map.Field;
import com.esri.core.map.popup.FieldInfo;
import com.esri.core.map.popup.PopupInfo;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

class SublayerLoader implements Callable {

	final ArcGISTiledLayer layer;
	final int layerId;
	final Callback listener;

	SublayerLoader(ArcGISTiledLayer layer, int layerId,
			Callback listener) {
		this.layer = layer;
		this.layerId = layerId;
		this.listener = listener;
	}

	@Override
	public Object call() throws Exception {
		return loadSublayer();
	}

	public MapServiceInfo loadSublayer() throws Exception {
		MapServiceInfo si = layer.getBaseSubLayerInfo(layerId);
		try {
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}
			if (si == null) {
				si = new MapServiceInfo(new PopupInfo());
				si.descriptor = layer.layerInfoCache.get(layerId);

				if (si.descriptor == null) {
					ResultTask r = new ResultTask(layer.getLabel() + "/"
							+ layerId, layer.credentials);
					si.descriptor = r.fetchResult();
					if (si.descriptor != null) {
						LinkedHashMap<String, FieldInfo> fieldInfos = new LinkedHashMap<String, FieldInfo>();
						for (Field f : si.descriptor.getFields()) {
							FieldInfo p = new FieldInfo();
							p.setFieldName(f.getName());
							p.setLabel(f.getAlias());
							fieldInfos.put(f.getName(), p);
						}
						si.addFieldInfos(fieldInfos);
					}
					layer.layerInfoCache.put(layerId, si.descriptor);
				}
			} else {
				if (si.descriptor == null) {
					si.descriptor = layer.layerInfoCache.get(layerId);
					if (si.descriptor == null) {
						ResultTask r = new ResultTask(layer.getLabel() + "/"
								+ layerId, layer.credentials);
						si.descriptor = r.fetchResult();
						layer.layerInfoCache.put(layerId, si.descriptor);
					}
				}
			}
		} catch (Exception e) {
			si = null;
			if (listener != null) {
				listener.onError(e);
			}
			throw e;
		} finally {
			// The catch sets si to null before rethrowing, so a failure reaches only onError and
			// never onSuccess.
			if (listener != null && si != null) {
				listener.onSuccess(si);
			}
		}
		return si;
	}

}
