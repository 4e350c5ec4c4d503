/*
 * Paths of the data items that DataManager writes to the Wear data layer.
 */
package com.raldalix.tockle.wear.data;

public class DataPath {

    public static final String ACTIONSETS = "/ActionSets";
    public static final String IMAGE = "/image";

}
