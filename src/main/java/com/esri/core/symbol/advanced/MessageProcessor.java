package com.esri.core.symbol.advanced;

import android.os.Environment;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.symbol.advanced.MessageProcessorInternal;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.advanced.SymbolDictionary.SymbolStandard;

import java.io.FileNotFoundException;

/**
 * Processes {@link Message} messages for a {@link MessageGroupLayer} using
 * the symbol dictionary of a symbol standard.
 */
public class MessageProcessor
{
  private static String DICTIONARY_SUBPATH = "/ArcGIS/SymbolDictionary";

  static
  {
    com.esri.core.internal.util.LibraryLoader.getInstance().load();
    
    // The fixed path is the fallback. It is replaced only when external storage reports
    // MEDIA_MOUNTED.
    dictionaryDir = "/sdcard" + DICTIONARY_SUBPATH;

    if (Environment.getExternalStorageState ().equals (Environment.MEDIA_MOUNTED))
    {
      dictionaryDir = Environment.getExternalStorageDirectory ().getPath()
          + DICTIONARY_SUBPATH;
    }
  }
  
  /**
   * This is assigned in the static block above, which runs first in textual order. Giving this
   * declaration an initializer would overwrite that value.
   */
  protected static String dictionaryDir;
  
  private MessageProcessorInternal internal;
  
  private SymbolDictionary dictionary = null;

  private String dictionaryPath;

  private SymbolStandard standard;
  
  /**
   * Create a MessageProcessor with the specified standard type.  The
   * default dictionary directory on external storage will be used.
   *
   * @param standard The symbol standard, either APP6B or Mil2525C
   * @param layer The MessageGroupLayer to attach our services to
   * @throws FileNotFoundException if the dictionary file could not be found
   * @see SymbolDictionary.SymbolStandard
   */
  public MessageProcessor(SymbolStandard standard, MessageGroupLayer layer)
      throws FileNotFoundException
  {
    this(standard, layer, dictionaryDir);
  }
  
  /**
   * Create a MessageProcessor with the specified standard type and dictPath.
   *
   * @param standard The symbol standard, either APP6B or Mil2525C
   * @param layer The MessageGroupLayer to attach our services to
   * @param dictPath Where to find the dictionary folder.
   * @throws FileNotFoundException if the dictionary file could not be found
   */
  public MessageProcessor(SymbolStandard standard, MessageGroupLayer layer, String dictPath)
      throws FileNotFoundException
  {
    this(standard, layer, dictPath, 1.0);
  }

  /**
   * Create a MessageProcessor with the specified standard type and dictPath.
   *
   * @param standard The symbol standard, either APP6B or Mil2525C
   * @param layer The MessageGroupLayer to attach our services to
   * @param dictPath Where to find the dictionary folder.
   * @param symbolScaling The user specified scale factor for symbols
   * @throws FileNotFoundException if the dictionary file could not be found
   */
  public MessageProcessor(SymbolStandard standard, MessageGroupLayer layer, String dictPath, double symbolScaling)
      throws FileNotFoundException
  {
    // Both checks run before the internal is created, so a rejected layer allocates nothing. The
    // standard must not be null, since its label is read below.
    if (layer == null)
    {
      throw new IllegalArgumentException("MessageGroupLayer cannot be null");
    }
    // a layer may be bound to only one MessageProcessor
    if (layer.releaseLayers() != null)
    {
      throw new IllegalArgumentException("MessageGroupLayer already has "
              + "the MessageProccesor bound to it");
    }
    
    // create the internal that actually does the work
    internal = new MessageProcessorInternal(standard.toString(), layer.getHandle(),
            layer.getRequestCallbackHandle(), dictPath, symbolScaling);
    // dictPath and standard are kept only for getDictionary, which opens its own SymbolDictionary
    // apart from internal.
    dictionaryPath = dictPath;
    this.standard = standard;
  }
  
  /**
   * Returns the dictionary of this processor's standard and path.
   *
   * @return the dictionary, or null if it could not be found
   */
  public SymbolDictionary getDictionary()
  {
    // Created on first use. If the .dat file is missing, the error is printed, null is returned,
    // and the next call tries again.
    if (dictionary == null)
    {
      try
      {
        dictionary = new SymbolDictionary(standard, dictionaryPath);
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
    }
    return dictionary;
  }
  
  /**
   * Processes a message with this MessageProcessor
   *
   * @param msg the message to process
   * @return true if the message is accepted, false otherwise
   */
  public boolean sendMessage(Message msg)
  {
    return internal.processMessage(msg);
  }
  
  /**
   * Retrieve the message used to create/update the specified graphic.
   *
   * @param g the graphic to get the message for
   * @return the message for the graphic
   */
  public Message getMessageForGraphic(GraphicImpl g)
  {
    return internal.getMessageForGraphic(g);
  }
  
  /**
   * Retrieve a message for the specified graphic id.
   *
   * @param id the id of the graphic to get
   * @return the message for the graphic
   */
  public Message getMessageById(String id)
  {
    return internal.getMessageById(id);
  }
  
  /**
   * Get the current spatial reference.
   */
  public SpatialReference getSpatialReference()
  {
    return internal.getSpatialReference();
  }
  
  /**
   * Set the spatial reference.
   */
  public void setSpatialReference(SpatialReference spatialReference)
  {
    internal.setSpatialReference(spatialReference);
  }

  /**
   * Accessor for the symbol standard with which this MessageProcessor was created.
   * 
   * @return standard
   */
  public SymbolStandard getStandard()
  {
    return this.standard;
  }
  
  /**
   * Retrieve an array of acceptable keywords for the entire dictionary.
   * 
   * @return keywords
   */
  public String[] getKeywords()
  {
    return internal.getKeywords();
  }

  /**
   * Retrieve the graphic with the specified id.
   *
   * @param id the Graphic id
   * @return the graphic with the specified id
   */
  public GraphicImpl getGraphicById(String id)
  {
    return internal.getGraphicById(id);
  }
}
