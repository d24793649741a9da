package com.esri.core.symbol.advanced;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A symbol dictionary for a military symbol standard, loaded from the
 * standard's .dat file in a dictionary directory.
 */
public class SymbolDictionary {
	
	/**
	 * Enum: SymbolStandard
	 */
	public enum SymbolStandard 
	{
		/**
		 * The symbol standard MIL2525C.
		 */
		MIL2525C("Mil2525C"), 
		
		/**
		 * The symbol standard APP6B.
		 */
		APP6B("App6B");
		
		private SymbolStandard(String label)
		{ 
			this.label = label; 
		}
		
		/**
		 * Returns the name of the symbol standard.
		 */
		@Override
		public String toString() { return label; }
		
		String label;
	}

	/**
	 * Used by the one-argument constructor. The trailing separator is optional because the .dat
	 * file is resolved with new File(parent, child).
	 */
	private static final String DEFAULT_PATH = "/sdcard/ArcGIS/SymbolDictionary/";
	
	/**
	 * Loads the native library before any native method of this class can be called.
	 */
	static 
	{
		com.esri.core.internal.util.LibraryLoader.getInstance().load();
	}
	
	   private SymbolStandard standard;
	   private SymbolDictionaryImpl impl;
	   
	   private long handle = 0;
	   
	   /**
	    * Holds filter names in the order the native call returned them; the mapped values are left
	    * null.
	    */
	   private LinkedHashMap<String, ArrayList<String>> filterNames = null;
	   private ArrayList<String> cachedNames = null;


	   
	   /**
	    * Create a SymbolDictionary from a directory on the file system. The
	    * directory must contain the file named after the standard with the
	    * extension .dat.
	    * 
	    * @param standard
	    *            Symbol standard type
	    * 
	    * @param dictionaryFullName
	    *            The path of the dictionary directory. Does not allow null
	    *            or blank values.
	    * @throws FileNotFoundException
	    *            if the path is null or blank or the .dat file does not exist
	    */
	  public SymbolDictionary(SymbolStandard standard, String dictionaryFullName) throws FileNotFoundException 
	  {
	    // Rejects null, empty and whitespace-only paths before the file system is touched. The
	    // standard must not be null, since its label is read below.
	    if (dictionaryFullName == null || dictionaryFullName.trim().equals(""))
	    {
	      throw new FileNotFoundException("A complete path to the dictionary file must be provided.");
	    }

	    this.standard = standard;

	    // The file name comes from the standard's label: for MIL2525C this resolves to
	    // <dir>/Mil2525C.dat.
	    File dictionaryFile = new File(dictionaryFullName, this.standard.toString() + ".dat");
	    
	    //check if the .dat exists at the location
	    if (!dictionaryFile.exists()) {
	      throw new FileNotFoundException( "The dictionary could not be found at the location provided: " + dictionaryFullName);
	    }

	    //initialize the base implementation of this symbol dictionary
	    impl = new SymbolDictionaryImpl (standard, dictionaryFullName);
	    // impl owns the native handle and releases it when it is finalized; this copy is only
	    // read.
	    handle = impl.handle;
	  }
	  
	  public SymbolDictionary(SymbolStandard standard) throws FileNotFoundException {
	    this(standard, DEFAULT_PATH); 
	  }
	  
	  /**
	   * Retrieves the image representation for the specified symbol in the
	   * dictionary.
	   * 
	   * @param symbolName
	   *            The name of the symbol. Passing a null value will just
	   *            result in a false being returned.
	   * @param buffer
	   *            The buffer to contain the image representation of the symbol.
	   *            The buffer is allocated by the caller.
	   * 
	   * @return True if the image was successfully retrieved. False if the image
	   *         could not be retrieved or if invalid arguments are provided.
	   */
	  public boolean loadImage(String symbolName, Bitmap buffer) {
	    boolean success = false;

	    // A null name returns false without a native call. A native failure is logged and also
	    // returns false.
	    if (impl != null && symbolName != null) {
	      if (!impl.getSymbolImage(symbolName, buffer))
	      {
	        Log.w("SymbolDictionary", String.format("The image for the symbol %1$s could not be retrieved.", symbolName));
	      } else {
	    	  success = true;
	      }
	    }

	    return success;
	  }

	  /**
	   * Returns the filter names of the dictionary, or null if no dictionary
	   * is open.
	   */
	  @Deprecated
	  public Set<String> getFilterNames() {
	    // Zero means no native dictionary was created.
	    if (handle == 0) {
	      return null;
	    }
	    // Loaded only on the first call; later calls return the key set of the same map.
	    if (filterNames == null) {
	      loadFilterNames();
	    }

	    return filterNames.keySet();
	  }

	  private void loadFilterNames() {
	    if (handle == 0) {
	      return;
	    }
	    
	    filterNames = new LinkedHashMap<String, ArrayList<String>>();
	    String[] names = nativeGetFilterNames(handle);
	    
	    if (names != null) {
	      for (String filterName : names) {
	    	  filterNames.put(filterName, null);
	      }
	    }
	  }
	  
	  /**
	   * Returns impl's own list, not a copy. It is empty if the metadata could not be read.
	   */
	  public List<String> getKeywords() {
		  return impl.getKeywords();
	  }
	  
	  public Map<String, List<String>> getFilters() {
		  return impl.getFilters();
	  }

	  /**
	   * Passes null for both criteria. When nothing matches, the result is null rather than an
	   * empty list.
	   */
	  public List<SymbolEntry> findAllSymbols() throws IOException {
	    return findSymbols((List<String>) null, (Map<String, List<String>>) null);
	  }
	 
	  public List<SymbolEntry> findSymbols(List<String> keywordList) throws IOException {
	    return findSymbols(keywordList, (Map<String, List<String>>) null);
	  }

	  public List<SymbolEntry> findSymbols(Map<String, List<String>> filterMap) {
	    return findSymbols((List<String>) null, filterMap);
	  }

	  public List<SymbolEntry> findSymbols(List<String> keywordList, Map<String, List<String>> filterMap) {
	    return impl.findSymbols(keywordList, filterMap);
	  }

		  
		  private static native String[] nativeGetKeywords(long dictionaryhandle);

		  private static native String nativeGetSymbolKeywords(String standard, String symbolName);

		  private static native String[] nativeGetFilterNames(long dictionaryhandle);

		  private static native String[] nativeGetFilterValues(long dictionaryhandle, String filterName);

		  private static native String[] nativeGetSymbolNames(long dictionaryhandle, String[] filterNames,
		      String[] filterValues, String[] keywords);

		  private static native String[][] nativeGetSymbolValues(String standard, String symbolName);
		  
}
