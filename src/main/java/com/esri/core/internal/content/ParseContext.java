package com.esri.core.internal.content;

/**
 * Context for parsing an item; holds the parse mode.
 */
class ParseContext {

  /**
   * Handed to parseItem; it may be null, since Folder passes none.
   */
  Item.Type parseMode;

  ParseContext(Item.Type parseMode) {
    this.parseMode = parseMode;
  }

}
