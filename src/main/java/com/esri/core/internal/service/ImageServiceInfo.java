/*
 * Turns the JSON description of an image service into a Serializable value object that callers
 * read through getters. parse walks the top-level object key by key. It copies scalars straight
 * from the parser and hands extents, statistics arrays, fields and time info to helper readers.
 * Mosaic method and operator names are mapped to int codes through the two private lookups. Keys
 * it does not recognise are skipped together with their nested content, so unknown members do not
 * derail the walk. Among the fields, only initialExtent and fullExtent have setters.
 */
package com.esri.core.internal.service;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Field;
import com.esri.core.map.ImageServiceParameters;
import com.esri.core.map.TimeInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Stores info about an image service.
 * 
 */
public class ImageServiceInfo  implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Mosaic method names that parseMosaicMethod matches without regard to case, each mapping to a
	 * fixed int code.
	 */
	private static final String MOSAIC_NONE = "None";
	private static final String MOSAIC_CENTER = "Center";
	private static final String MOSAIC_NORTH_WEST = "NorthWest";
	private static final String MOSAIC_LOCK_RASTER = "LockRaster";
	private static final String MOSAIC_BY_ATTRIBUTE = "ByAttribute";
	private static final String MOSAIC_NADIR = "Nadir";
	private static final String MOSAIC_VIEWPOINT = "Viewpoint";
	private static final String MOSAIC_SEAMLINE = "Seamline";
	
	
	/**
	 * Merge operator names that parseMosaicOperator matches exactly, case included.
	 */
	private static final String MERGE_BLEND = "Blend";
	private static final String MERGE_SUM = "Sum";
	private static final String MERGE_FIRST = "First";
	private static final String MERGE_LAST = "Last";
	private static final String MERGE_MAX = "Max";
	private static final String MERGE_MEAN = "Mean";
	private static final String MERGE_MIN = "Min";
	
	String serviceName;

	/**
	 * Exposes the serialization version, so it always returns 1.
	 */
	public static long getVersion() {
		return serialVersionUID;
	}
	double currentVersion;
	String serviceDescription;
	String name;
	String description;
	String sortField;
	String sortValue;
	ImportedGeometry extent;
	Envelope initialExtent;
	Envelope fullExtent;
	/**
	 * NaN marks a numeric property the JSON did not supply, so callers should test with
	 * Double.isNaN rather than compare against zero. bandCount has no such marker and reads 0 when
	 * absent.
	 */
	double pixelSizeX = Double.NaN;
	double pixelSizeY = Double.NaN;
	int bandCount;
	ImageServiceParameters.PixelType pixelType;
	double minPixelSize = Double.NaN;
	double maxPixelSize =  Double.NaN;
	String copyrightText;
	String serviceDataType;
	double[] minValues;
	double[] maxValues;
	double[] meanValues;
	double[] stdvValues;
	String objectIdField;
	Field[] fields;
	double minScale = Double.NaN;
	double maxScale = Double.NaN;
	TimeInfo timeInfo;
	/**
	 * Both codes stay -1 when the key is missing or when its name is not one the lookup tables
	 * know.
	 */
	int defaultMosaicMethod = -1;
	int mosaicOperator = -1;

	/**
	 * Creates an ImageServiceInfo object from input data.
	 * 
	 * @param serviceName
	 */
	public ImageServiceInfo(String serviceName) {
		this.serviceName = serviceName;
	}


	public double getCurrentVersion() {
		return currentVersion;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public ImportedGeometry getExtent() {
		return extent;
	}

	public Envelope getInitialExtent() {
		return initialExtent;
	}

	public void setInitialExtent(Envelope initialExtent) {
		this.initialExtent = initialExtent;
	}

	public Envelope getFullExtent() {
		return fullExtent;
	}

	public void setFullExtent(Envelope fullExtent) {
		this.fullExtent = fullExtent;
	}

	public double getPixelSizeX() {
		return pixelSizeX;
	}

	public double getPixelSizeY() {
		return pixelSizeY;
	}

	public int getBandCount() {
		return bandCount;
	}

	public ImageServiceParameters.PixelType getPixelType() {
		return pixelType;
	}

	public double getMinPixelSize() {
		return minPixelSize;
	}

	public double getMaxPixelSize() {
		return maxPixelSize;
	}

	public String getCopyrightText() {
		return copyrightText;
	}

	public String getServiceDataType() {
		return serviceDataType;
	}

	public double[] getMinValues() {
		return minValues;
	}

	public double[] getMaxValues() {
		return maxValues;
	}

	public double[] getMeanValues() {
		return meanValues;
	}

	public double[] getStdvValues() {
		return stdvValues;
	}

	public String getObjectIdField() {
		return objectIdField;
	}

	public Field[] getFields() {
		return fields;
	}

	public String getServiceName() {
		return serviceName;
	}


	public double getMinScale() {
		return minScale;
	}


	public double getMaxScale() {
		return maxScale;
	}


	public TimeInfo getTimeInfo() {
		return timeInfo;
	}


	public int getDefaultMosaicMethod() {
		return defaultMosaicMethod;
	}


	public String getSortField() {
		return sortField;
	}


	public String getSortValue() {
		return sortValue;
	}


	public int getMosaicOperator() {
		return mosaicOperator;
	}


	/**
	 * Parses out ImageServiceInfo off JsonReader.
	 * 
	 * @param jr
	 * @param serviceName
	 * @return
	 * @throws Exception 
	 */
	public static ImageServiceInfo parse(JsonParser jr, String serviceName) throws Exception {
		if (!EsriJsonUtils.atObjectStart(jr))
		{
			return null;
		}

		ImageServiceInfo obj = new ImageServiceInfo(serviceName);
		// Each pass reads a key and then advances onto its value, so the branch below sees the
		// value token. The loop ends at the object's closing brace.
		while (jr.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jr.getCurrentName();
			jr.nextToken();
			if ("currentVersion".equals(fieldName)) {				
				obj.currentVersion = jr.getDoubleValue();
			} else if ("serviceDescription".equals(fieldName)) {
				obj.serviceDescription = jr.getText();
			} else if ("name".equals(fieldName)) {
				obj.name = jr.getText();				
			} else if ("description".equals(fieldName)) {
				obj.description = jr.getText();
			} else if ("copyrightText".equals(fieldName)) {
				obj.copyrightText = jr.getText();
			} else if ("extent".equals(fieldName)) {
				// extent keeps whatever geometry the reader returned. initialExtent and fullExtent
				// below unwrap it and cast it to Envelope, and they stay null when the reader
				// gives back null.
				obj.extent = EsriJsonUtils.readGeometryContainer(jr);							
			} else if ("initialExtent".equals(fieldName)) {
				ImportedGeometry id = EsriJsonUtils.readGeometryContainer(jr);
				if (id != null)
					obj.setInitialExtent((Envelope)id.getGeometry());
			} else if ("fullExtent".equals(fieldName)) {
				ImportedGeometry fd = EsriJsonUtils.readGeometryContainer(jr);
				if (fd != null)
					obj.setFullExtent((Envelope)fd.getGeometry());			
			} else if ("pixelSizeX".equals(fieldName)) {				
				obj.pixelSizeX = jr.getDoubleValue();
			} else if ("pixelSizeY".equals(fieldName)) {
				obj.pixelSizeY = jr.getDoubleValue();
			} else if ("bandCount".equals(fieldName)) {				
				obj.bandCount = jr.getIntValue();
			} else if ("pixelType".equals(fieldName)) {				
				// Enum.valueOf needs an exact constant name, so an unknown or differently cased
				// pixel type throws IllegalArgumentException and aborts the whole parse.
				obj.pixelType = ImageServiceParameters.PixelType.valueOf(jr.getText());
			} else if ("minPixelSize".equals(fieldName)) {				
				obj.minPixelSize = jr.getDoubleValue();
			} else if ("maxPixelSize".equals(fieldName)) {
				obj.maxPixelSize = jr.getDoubleValue();
			} else if ("serviceDataType".equals(fieldName)) {
				obj.serviceDataType = jr.getText();
			} else if ("objectIdField".equals(fieldName)) {
				obj.objectIdField = jr.getText();
			} else if ("fields".equals(fieldName)) {
				// Fields are collected into a list first, then copied to an array. A field with
				// the object id type code overrides any objectIdField read earlier, but an
				// objectIdField key that comes after fields overrides it back, so whichever comes
				// last in the document wins.
				ArrayList<Field> f = new ArrayList<Field>();
				if (jr.getCurrentToken() == JsonToken.START_ARRAY) {
					while (jr.nextToken() != JsonToken.END_ARRAY) {
						Field field = Field.parseField(jr);
						// a field with type code 80 is taken as the object id field
						if (80 == field.getTypeCode())
							obj.objectIdField = field.getName();
						f.add(field);
					}
				}
				
				// An empty fields array yields a zero-length array rather than null.
				obj.fields = f.toArray(new Field[f.size()]);
			
			} else if ("minValues".equals(fieldName)) {
				obj.minValues = EsriJsonUtils.readDoubleArray(jr);
			} else if ("maxValues".equals(fieldName)) {
				obj.maxValues = EsriJsonUtils.readDoubleArray(jr);
			} else if ("meanValues".equals(fieldName)) {
				obj.meanValues = EsriJsonUtils.readDoubleArray(jr);
			} else if ("stdvValues".equals(fieldName)) {
				obj.stdvValues = EsriJsonUtils.readDoubleArray(jr);
			} else if ("timeInfo".equals(fieldName)) {
				obj.timeInfo = TimeInfo.fromJson(jr);
			} else if ("minScale".equals(fieldName)) {
				obj.minScale = jr.getDoubleValue();
			} else if ("maxScale".equals(fieldName)) {
				obj.maxScale = jr.getDoubleValue();
			} else if ("defaultMosaicMethod".equals(fieldName)) {
				// The mosaic method text is looked up without regard to case; for example,
				// "center" and "Center" both give 2.
				obj.defaultMosaicMethod = parseMosaicMethod(jr.getText());
			} else if ("sortField".equals(fieldName)) {
				obj.sortField = jr.getText();
			} else if ("sortValue".equals(fieldName)) {
				obj.sortValue = jr.getText();
			} else if ("mosaicOperator".equals(fieldName)) {
				// Unlike the mosaic method, this lookup is case-sensitive: "Blend" gives 1 but
				// "blend" gives -1.
				obj.mosaicOperator = parseMosaicOperator(jr.getText());			
			} else {
				jr.skipChildren();
			}
		}

		return obj;
		
	}


	/**
	 * Maps a merge operator name to its int code through a chain of exact comparisons, for example
	 * "Sum" to 7 and "Min" to 6. Null or any other text leaves the initial -1.
	 */
	private static int parseMosaicOperator(String s) {
		int op = -1;
		if (MERGE_BLEND.equals(s))
			op = 1;
		else if (MERGE_SUM.equals(s))
			op = 7;
		else if (MERGE_FIRST.equals(s))
			op = 2;
		else if (MERGE_LAST.equals(s))
			op = 3;
		else if (MERGE_MAX.equals(s))
			op = 4;
		else if (MERGE_MEAN.equals(s))
			op = 5;
		else if (MERGE_MIN.equals(s))
			op = 6;
		return op;
	}


	/**
	 * Follows the same pattern for mosaic methods but uses equalsIgnoreCase, so "NORTHWEST" gives
	 * 5 and "None" gives 0, which is distinct from the -1 that an unknown name or null falls
	 * through to.
	 */
	private static int parseMosaicMethod(String s) {
		int mm = -1;
		if (MOSAIC_CENTER.equalsIgnoreCase(s))
			mm = 2;
		else if (MOSAIC_NORTH_WEST.equalsIgnoreCase(s))
			mm = 5;
		else if (MOSAIC_NONE.equalsIgnoreCase(s))
			mm = 0;
		else if (MOSAIC_LOCK_RASTER.equalsIgnoreCase(s))
			mm = 3;
		else if (MOSAIC_BY_ATTRIBUTE.equalsIgnoreCase(s))
			mm = 1;
		else if (MOSAIC_NADIR.equalsIgnoreCase(s))
			mm = 4;
		else if (MOSAIC_VIEWPOINT.equalsIgnoreCase(s))
			mm = 7;
		else if (MOSAIC_SEAMLINE.equalsIgnoreCase(s))
			mm = 6;
			
		return mm;
	}
}
