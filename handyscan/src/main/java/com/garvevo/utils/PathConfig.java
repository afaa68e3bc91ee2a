/*
 * Holds three mutable shared path strings that start out empty.
 */
package com.garvevo.utils;

public class PathConfig {
    public static String PATH_MAIN = "";
    public static String PATH_MAIN_PARAM = "";
    public static String PATH_DATA = "";
}
