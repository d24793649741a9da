package com.esri.core.geometry;

import java.util.Arrays;

/**
 * Many singly linked lists of int elements in shared arrays. Lists and nodes are addressed by int
 * handles; list 0 holds the freed nodes for reuse.
 */
final class IndexMultiList {
  private int[] element = new int[16], next = new int[16];
  private int nodeCount; // nodes ever allocated
  private int[] head = new int[8], tail = new int[8], count = new int[8];
  private int listCount;
  private int freeLists = -1; // chain of deleted list handles through head[]
  private int used; // nodes in live lists

  IndexMultiList() {
    clear();
  }

  static int nullNode() {
    return -1;
  }

  void clear() {
    nodeCount = 0;
    used = 0;
    listCount = 1;
    freeLists = -1;
    head[0] = tail[0] = -1;
    count[0] = 0;
  }

  int getFreeList() {
    return 0;
  }

  int createList() {
    int list;
    if (freeLists != -1) {
      list = freeLists;
      freeLists = head[list];
    } else {
      if (listCount == head.length) {
        head = Arrays.copyOf(head, listCount * 2);
        tail = Arrays.copyOf(tail, listCount * 2);
        count = Arrays.copyOf(count, listCount * 2);
      }
      list = listCount++;
    }
    head[list] = tail[list] = -1;
    count[list] = 0;
    return list;
  }

  /** Releases the list and its nodes. */
  void deleteList(int list) {
    for (int n = head[list]; n != -1;) {
      int nx = next[n];
      release(n);
      used--;
      n = nx;
    }
    head[list] = freeLists;
    freeLists = list;
  }

  /** Appends value to the list and returns its node. */
  int addElement(int list, int value) {
    int n;
    if (head[0] != -1) {
      n = head[0];
      head[0] = next[n];
      if (head[0] == -1)
        tail[0] = -1;
      count[0]--;
    } else {
      if (nodeCount == element.length) {
        element = Arrays.copyOf(element, nodeCount * 2);
        next = Arrays.copyOf(next, nodeCount * 2);
      }
      n = nodeCount++;
    }
    element[n] = value;
    next[n] = -1;
    if (tail[list] == -1)
      head[list] = n;
    else
      next[tail[list]] = n;
    tail[list] = n;
    count[list]++;
    used++;
    return n;
  }

  /** Unlinks node (whose predecessor is prev, or nullNode for the first) from the list. */
  void deleteElement(int list, int prev, int node) {
    if (prev == -1)
      head[list] = next[node];
    else
      next[prev] = next[node];
    if (tail[list] == node)
      tail[list] = prev;
    count[list]--;
    used--;
    release(node);
  }

  private void release(int node) {
    next[node] = head[0];
    head[0] = node;
    if (tail[0] == -1)
      tail[0] = node;
    count[0]++;
  }

  int getFirst(int list) {
    return head[list];
  }

  int getNext(int node) {
    return next[node];
  }

  int getElement(int node) {
    return element[node];
  }

  int getListSize(int list) {
    return count[list];
  }

  int getNodeCount() {
    return used;
  }
}
