/*
 * Holds an int id and a String name, set once in the constructor and read through the two getters.
 */
package com.garlarel.mustacheeditor.filterhelplib;

public class IdNamePair {
  int id;
  String name;
  public IdNamePair(int id, String name) {
    this.id = id;
    this.name = name;
  }
  public int getId() {
    return id;
  }
  public String getName() {
    return name;
  }
}
