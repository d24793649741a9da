package com.esri.core.symbol.advanced;

import com.esri.android.map.GroupLayer;
import com.esri.core.symbol.advanced.SymbolDictionary.SymbolStandard;

import java.io.FileNotFoundException;

/**
 * A group layer bound to a {@link MessageProcessor} that is created with it.
 */
public class MessageGroupLayer extends GroupLayer
{
  private static final String DEFAULT_PATH = "/sdcard/ArcGIS/SymbolDictionary/";
  private MessageProcessor processor;

  /**
   * No processor is bound, so a MessageProcessor can later be created for this layer.
   */
  public MessageGroupLayer() {
    
  }
  /**
   * Create a MessageGroupLayer with the specified standard type.  The
   * default dictPath will be used: "/sdcard/ArcGIS/SymbolDictionary/".
   *
   * @param standard The symbol standard, either APP6B or Mil2525C
   * @throws FileNotFoundException if the dictionary file could not be found
   * @see SymbolDictionary.SymbolStandard
   */
  public MessageGroupLayer(SymbolStandard standard) throws FileNotFoundException {
    // Uses a scale factor of 1.0, the same default the MessageProcessor constructors use.
    this (standard, 1.0, DEFAULT_PATH);
  }
  
  /**
   * Create a MessageGroupLayer with the specified standard type.  The
   * default dictPath will be used: "/sdcard/ArcGIS/SymbolDictionary/".
   *
   * @param standard The symbol standard, either APP6B or Mil2525C
   * @param symbolScaling The user specified scale factor for symbols
   * @throws FileNotFoundException if the dictionary file could not be found
   * @see SymbolDictionary.SymbolStandard
   */  
  public MessageGroupLayer(SymbolStandard standard, double symbolScaling) throws FileNotFoundException {
      this (standard, symbolScaling, DEFAULT_PATH);
  }
  
  /**
   * Create a MessageGroupLayer with the specified standard type and dictPath.
   *
   * @param standard The symbol standard, either APP6B or Mil2525C
   * @param dictPath Where to find the dictionary folder.
   * @throws FileNotFoundException if the dictionary file could not be found
   */
  public MessageGroupLayer(SymbolStandard standard, String dictPath) throws FileNotFoundException {
    // The processor field is still null while the MessageProcessor constructor runs with this
    // layer. That is what lets its already-bound check pass for the layer being built.
    processor = new MessageProcessor(standard, this, dictPath);
  }
  
  /**
   * Create a MessageGroupLayer with the specified standard type and dictPath.
   *
   * @param standard The symbol standard, either APP6B or Mil2525C
   * @param symbolScaling The user specified scale factor for symbols
   * @param dictPath Where to find the dictionary folder.
   * @throws FileNotFoundException if the dictionary file could not be found
   */
  public MessageGroupLayer(SymbolStandard standard, double symbolScaling, String dictPath) throws FileNotFoundException {
    processor = new MessageProcessor(standard, this, dictPath, symbolScaling);
  }

  /**
   * Returns the message processor bound to this layer.  The
   * {@link MessageProcessor} constructor uses it to refuse binding a
   * second processor.
   *
   * @return the message processor
   */  
  public MessageProcessor releaseLayers() {
    return processor;
  }


}
