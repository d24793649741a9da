/*
 * Wraps a native symbol dictionary identified by a handle: the constructor opens it and reads its
 * metadata JSON into a keyword list and a map from filter name to allowed values. findSymbols
 * turns keyword and filter criteria into a JSON query object, runs the native search, and wraps
 * each returned name in a SymbolEntry that calls back here for its properties and image. The
 * handle is released when the object is finalized.
 */
package com.esri.core.symbol.advanced;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.symbol.advanced.SymbolDictionary.SymbolStandard;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/* package */class SymbolDictionaryImpl
{
	  private SymbolStandard standard;

	  private List<String> keywords = new ArrayList<String>();
	  private Map<String, List<String>> filters = new HashMap<String, List<String>>();

	  /* package */long handle;

	  public SymbolDictionaryImpl(SymbolStandard standard, String dictionaryPath)
	  {
	    this.standard = standard;
	    // The handle must be set first because the metadata call takes it; any metadata failure is
	    // only logged, leaving keywords and filters empty or partly filled.
	    this.handle = nativeCreateDictionary(this.standard.toString(), dictionaryPath);
	    try 
	    {
	      parseMetadata(EsriJsonUtils.createStringParser(nativeGetMetadata(this.handle)));
	    } catch (Exception e)
	    {
	      Log.w("SymbolDictionary", "Symbol dictionary fails to retrieve meta daya" + e);
	    }
	  }
	  
	  public List<String> getKeywords() {
		    // Returns the stored list itself, so changes made by a caller affect later calls.
		    return keywords;
	  }
	  
	  public Map<String, List<String>> getFilters() {
		  return filters;
	  }
	  
	  /* package */ String getSymbolProperties(String symbolName) 
	  {
	    return nativeGetSymbolProperties(standard.toString(), symbolName);
	  }
	  
	  public List<SymbolEntry> findSymbols(List<String> keywordList, Map<String, List<String>> filterMap) {
		    StringWriter writer = new StringWriter();
		    JsonGenerator generator;
		    String[] names;
		    List<SymbolEntry> list = null;
		    
		    try {
		      generator = EsriJsonUtils.createGenerator(writer);
		      
		      generator.writeStartObject();
		      //keywords
		      generator.writeArrayFieldStart("keywords");
		      // A null list still writes the field, giving "keywords": [] in the query.
		      if (keywordList != null) {
		    	  
		    	  Iterator<String> keywordIterator = keywordList.iterator();
		    	  while(keywordIterator.hasNext())
		    	  {
		    		  generator.writeString(keywordIterator.next());
		    	  }
		    	  
		      }
		      generator.writeEndArray();
		      
		      //filters
		      generator.writeArrayFieldStart("filters");
		      if (filterMap != null) {
		    	  
		    	  Iterator<Map.Entry<String, List<String>>> it = filterMap.entrySet().iterator();
		    	  while (it.hasNext())
		    	  {
		    		  // Each value becomes its own single-field object, so a filter "A" with
		    		  // values ["x","y"] is written as [{"A":"x"},{"A":"y"}].
		    		  Entry entry = (Entry) it.next();
		    		  Iterator<String> valueIter = ((List<String>) entry.getValue()).iterator();
		    		  
		    		  while (valueIter.hasNext()) 
		    		  {
		                generator.writeStartObject();
		                generator.writeStringField((String) entry.getKey(), (String) valueIter.next());
		                generator.writeEndObject();
		              }
		    	  }
		      }
		      generator.writeEndArray();
		      
		      generator.writeEndObject();
		      generator.close();
		    } catch (IOException e) {
		      // A generator failure returns null before the native search runs.
		      return list;
		    }
		    list = new ArrayList<SymbolEntry>();
		    names = nativeFindSymbols(handle, writer.toString());
		    // No matches is reported as null rather than an empty list, so callers must check for
		    // null.
		    if (names == null || names.length == 0) {
		      list = null;
		    }
		    else {
		    for (String name : names) {
		    	list.add(new SymbolEntry(name, this));
		    }
		    }
		    return list;
		  }

		  @Override
		  protected void finalize() throws Throwable {
		    super.finalize();

		    // A zero handle means no native dictionary to release.
		    if (this.handle != 0) {
		      nativeReleaseDictionary(this.handle);
		    }
		  }
		  
		  
		  private void parseMetadata(JsonParser parser) throws JsonParseException, IOException, Exception {
		    String name;
		    ArrayList<String> values;
		    
		    if (parser != null && EsriJsonUtils.atObjectStart(parser)) {
		      while (parser.nextToken() != JsonToken.END_OBJECT) {
		        name = parser.getCurrentName();
		        parser.nextToken();
		        if ("filters".equals(name)) {
		          if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
		            while (parser.nextToken() != JsonToken.END_ARRAY) {
		              // Steps from the element's START_OBJECT to its field name; 1102 then moves
		              // to the value array and 1109 past END_OBJECT, so each filters element must
		              // be an object with exactly one field.
		              parser.nextToken();
		              name = parser.getCurrentName();
		              values = new ArrayList<String>();
		              parser.nextToken();
		              if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
		                while (parser.nextToken() != JsonToken.END_ARRAY) {
		                  values.add(parser.getText());
		                }
		              }
		              this.filters.put(name, values);
		              parser.nextToken();
		            }
		          }
		        } else if ("keywords".equals(name)) {
		          if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
		            while (parser.nextToken() != JsonToken.END_ARRAY) {
		              this.keywords.add(parser.getText());
		            }
		          }
		        } else {
		          // Skips unrelated nested values whole; for a scalar value this does nothing.
		          parser.skipChildren();
		        }
		      }
		    }
		  }
		  
		  /* package */ boolean getSymbolImage(String symbolName, Bitmap buffer)
		  {
		    // Images are looked up by standard name and symbol name, not by the dictionary handle.
		    return nativeGetSymbolImage(standard.toString(), symbolName, buffer);
		  }
		  
		  private static native long nativeCreateDictionary(String standard, String dictionaryPath);

		  private native String nativeGetMetadata(long handle);

		  private static native void nativeReleaseDictionary(long dictionaryhandle);
		  
		  private native String nativeGetSymbolProperties(String standard, String name);

		  private native String[] nativeFindSymbols(long dictionaryhandle, String symbolFilter);
		  
		  private static native boolean nativeGetSymbolImage(String standard, String symbolName, Bitmap bitmap);

}
