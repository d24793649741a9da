/*
 * Walks a paged list of portal results. The constructor parses the first JSON response, and each
 * response sets total, start, num and nextStart and appends its parsed items to results. When more
 * items are needed, fetchMore puts nextStart into the shared params map as start, requests the
 * same URL, and parses the reply into the same list. A response with no paging fields is treated
 * as complete: it is sorted and marked with nextStart -1, so no further fetch happens.
 */
package com.esri.core.internal.content;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.PriorityQueue;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.auth.RestRequest;

public class ResultCursor<T extends JsonItem> implements Enumeration {
  int total = 0;
  int start = 0;
  int num = 0;
  /**
   * The 1-based index of the first result on the next page, or -1 after an unpaged response.
   */
  int nextStart = 0;
  int position = 0;
  String url = "";
  Map<String, String> params = null;
  Class<T> itemClass = null;
  ParseContext context = null;

  List<T> results = new ArrayList<T>();
  Portal credentials;

  @Override
  public Object nextElement() {
    return next();
  }

  protected ResultCursor(Portal portalCredentials, String url1, Map<String, String> params1,
      JsonParser jparser, Class<T> itemClass1, ParseContext context1) {
    this.itemClass = itemClass1;
    this.context = context1;
    this.url = url1;
    this.params = params1;
    this.credentials = portalCredentials;

    parseResponse(jparser);
  }

  protected void parseResponse(JsonParser jparser) {
    try {
      // Tolerates raw control characters inside JSON strings.
      jparser.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
      while (jparser.nextToken() != JsonToken.END_OBJECT) {
        String fieldname = jparser.getCurrentName();
        jparser.nextToken();
        if (fieldname.equals("total")) {
          total = jparser.getIntValue();
          continue;
        }
        if (fieldname.equals("start")) {
          start = jparser.getIntValue();
          continue;
        }
        if (fieldname.equals("num")) {
          num = jparser.getIntValue();
          continue;
        }
        if (fieldname.equals("nextStart")) {
          nextStart = jparser.getIntValue();
          continue;
        }

        if (fieldname.equals("results") || fieldname.equals("relatedItems")) {
          if (jparser.getCurrentToken() != JsonToken.START_ARRAY)
            throw new RuntimeException("Invalid Json response..");

          while (jparser.nextToken() != JsonToken.END_ARRAY) {
            // itemClass needs an accessible no-argument constructor. Items whose parseItem returns
            // false are dropped, so fewer items can be loaded than total reports.
            T item = itemClass.newInstance();
            if (item.parseItem(jparser, this.context, credentials)) {
              results.add(item);
            }
          }
        }
      }
      // a response without paging information is complete: sort it and stop paging
      if (start == 0 && num == 0 && nextStart == 0) {
        start = 0;
        total = results.size();
        // PriorityQueue rejects a capacity below 1, which is why an empty list still gets a
        // capacity of 1.
        PriorityQueue<T> pq = new PriorityQueue<T>(Math.max(1, total), new ResultComparator(this));
        for (T t : results) {
          pq.add(t);
        }
        // Filling from the last index down puts the smallest item last, so the list ends in
        // descending order. For example, compareTo ranks 1, 3, 2 come out as 3, 2, 1.
        for (int i = results.size() - 1; i >= 0; i--) {
          results.remove(i);
          results.add(i, pq.remove());
        }
        num = total;
        nextStart = -1;
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public int getTotal() {
    return total;
  }

  public void reset() {
    position = 0;
  }

  @Override
  public boolean hasMoreElements() {
    if (position == total)
      return false;
    return true;
  }

  @SuppressWarnings("unchecked")
  public T next() {
    if (position == total)
      throw new NoSuchElementException();

    // Fetches just before reading the first item of the next page. With nextStart 11, the fetch
    // happens when position reaches 10.
    if (position == nextStart - 1) {
      fetchMore();
    }
    return results.get(position++);

  }

  /**
   * Returns the next page of at most 10 results and advances the cursor.
   */
  public List<T> nextPage() {
    if (position == total)
      throw new NoSuchElementException();

    List<T> list = null;
    // Fetches only while paging continues and fewer than 10 loaded items remain ahead. The
    // returned list is a view backed by results.
    if (nextStart != -1 && results.size() - position < 10) {
      fetchMore();
    }

    if (position + 10 <= total) {
      list = results.subList(position, position + 10);
      position += 10;
    } else {
      list = results.subList(position, total);
      position = total;
    }
    return list;
  }

  public int getLoadedCount() {
    return results.size();
  }

  /**
   * The valid range is the loaded results, not total.
   */
  public void seek(int pos) throws IndexOutOfBoundsException {
    if (pos < 0 || pos >= results.size())
      throw new IndexOutOfBoundsException("Cannot seek the cursor to the specified position " + pos);
    position = pos;
  }

  /**
   * Returns the Items in a specified range eg. 30-50
   */
  public List<T> getRange(int from, int to) {
    // Stops once index to is loaded, once everything is loaded, or once a fetch adds nothing.
    // Example: getRange(30, 50) with total 45 returns items 30 to 44.
    while (to > results.size() - 1 && results.size() < total) {
      int loaded = results.size();
      fetchMore();
      if (results.size() == loaded)
        break;
    }

    if (to < total)
      return results.subList(from, to + 1);
    return results.subList(from, total);
  }

  public void close() {

  }

  private void fetchMore() {
    try {
      // load the next set of query results
      params.put("start", "" + nextStart);
      JsonParser jparser = RestRequest.requestJson(url, params);
      parseResponse(jparser);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }
  


}
