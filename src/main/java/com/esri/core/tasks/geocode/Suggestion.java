/*
 * Holds one entry of a suggest response and builds a list of them from JSON. parseSuggestions
 * walks the parser token by token through the suggestions array, filling text, magicKey and the
 * collection flag for each entry. The magic key is read back by the locator when it looks up
 * candidates for a chosen suggestion.
 */
package com.esri.core.tasks.geocode;

import com.esri.core.internal.util.EsriJsonUtils;

import java.util.ArrayList;
import java.util.List;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Defines the response returned from the {@link Locator} service suggest operation.
 */
public class Suggestion {
  final static private String SUGGESTIONS_KEY = "suggestions";
  final static private String MAGIC_KEY_KEY = "magicKey";
  final static private String IS_COLLECTION_KEY = "isCollection";
  final static private String TEXT_KEY = "text";
  
  private String text;
  private String magicKey;
  private boolean collection = false;
  
  private static final String INVALID_JSON_MESSAGE = "Invalid Json.";

  /**
   * Suggestion constructor.
   */
  Suggestion() {
  }

  public String getText() {
    return text;
  }

  public boolean isCollection() {
    return collection;
  }
  
  String getMagicKey() {
    return magicKey;
  }

  // Parse errors are swallowed; whatever was read so far is returned.
  public static List<Suggestion> parseSuggestions(JsonParser parser) {
    List<Suggestion> suggestions = new ArrayList<Suggestion>();
    try {
      // The parser must already be at an object start; otherwise the exception thrown below is
      // caught and an empty list is returned.
      if (EsriJsonUtils.atObjectStart(parser)) {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          String key = parser.getCurrentName();
          // Moves from the field name onto its value, so skipChildren skips a whole nested value.
          parser.nextToken();
          if (SUGGESTIONS_KEY.equals(key)) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
              Suggestion suggestion = new Suggestion();
              while (parser.nextToken() != JsonToken.END_OBJECT) {
                key = parser.getCurrentName();
                parser.nextToken();
                if (TEXT_KEY.equals(key)) {
                  suggestion.text = parser.getText();
                } else if (MAGIC_KEY_KEY.equals(key)) {
                  suggestion.magicKey = parser.getText();
                } else if (IS_COLLECTION_KEY.equals(key)) {
                  final Boolean b = parser.getBooleanValue();
                  suggestion.collection = b == null ? false : b;
                } else {
                  parser.skipChildren();//skip anything else.
                }
              }
              // An entry is added only after its closing brace, so a failure partway through drops
              // that entry but keeps the earlier ones.
              suggestions.add(suggestion);
            }
          } else {
            parser.skipChildren();//skip anything else.
          }
        }
      } else {
        throw new IllegalArgumentException(INVALID_JSON_MESSAGE);
      }

    } catch (Exception e) {
      //ignore
    }

    return suggestions;
  }

  @Override
  public String toString() {
    // Gives null when the entry had no text field.
    return text;
  }
}
