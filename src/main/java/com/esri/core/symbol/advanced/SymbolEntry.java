/*
 * Represents one symbol found by a SymbolDictionaryImpl, holding only its name until keywords or
 * values are requested. The first such request fetches the symbol's properties JSON from the owner
 * and fills both fields in one pass. Images are drawn through the owner into a Bitmap the caller
 * supplies.
 */
package com.esri.core.symbol.advanced;

import android.graphics.Bitmap;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SymbolEntry {
    private String name;
    private ArrayList<String> keywords;
    private HashMap<String, String> values;
    
    private SymbolDictionaryImpl owner;

    
    SymbolEntry(String name, SymbolDictionaryImpl owner) {
      this.name = name;
      this.owner = owner;
    }

    public String getName()
    {
      return name;
    }
    
    public List<String> getKeywords()
    {
      // If loading fails or the JSON has no "keywords" field, keywords stays null, so each later
      // call reloads and may still return null.
      if (keywords == null)
      {
        try
        {
          loadDetails();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      return keywords;
    }
    
    public Map<String, String> getValues() 
    {
      // Reloading here also rebuilds keywords, since loadDetails fills both fields.
      if (values == null)
      {
        try
        {
          loadDetails();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      return values;
    }
    
    /**
     * Loads the image for the symbol
     *
     * @param buffer the bitmap that receives the image
     */
    public boolean loadImage(Bitmap buffer)
    {
      return owner.getSymbolImage(name, buffer);
    }
    
    @Override
    public String toString()
    {
      return getName();
    }
    
    private void loadDetails() throws Exception
    {
      JsonParser parser;
      String name;
      
      // The local name shadows the field; this.name is the symbol name sent to the owner.
      parser = EsriJsonUtils.createStringParser(owner.getSymbolProperties(this.name));
      if (parser != null && EsriJsonUtils.atObjectStart(parser)) 
      {
        while (parser.nextToken() != JsonToken.END_OBJECT) 
        {
          name = parser.getCurrentName();
            
          parser.nextToken();
          if ("values".equals(name)) 
          {
            if (parser.getCurrentToken() == JsonToken.START_ARRAY) 
            {        
              // The array's objects are merged into one map, so [{"a":"1"},{"b":"2"}] gives {a=1,
              // b=2}, and a repeated key keeps the last value.
              values = new HashMap<String, String>();
              while (parser.nextToken() != JsonToken.END_ARRAY) 
              {
                if (parser.getCurrentToken() == JsonToken.START_OBJECT) 
                {
                  while (parser.nextToken() != JsonToken.END_OBJECT) 
                  {
                    name = parser.getCurrentName();
                    parser.nextToken();
                    values.put(name, parser.getText());
                  }
                }
              }
            }
          } 
          else if ("keywords".equals(name)) 
          {
            keywords = new ArrayList<String>();                
            // Keywords arrive as one semicolon-separated string, so "a;b" becomes ["a", "b"].
            for (String s : parser.getText().split(";")) 
            {
              keywords.add(s);
            }
          } 
          else 
          {
            // Other fields are skipped whole so that nested content is not read as top-level
            // fields.
            parser.skipChildren();
          }
        }
        
        // close the parser if it is still open
        if (!parser.isClosed())
        {
          parser.close();
        }
      }   
    }
  }
