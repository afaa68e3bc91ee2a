/*
 * An empty class: no fields, methods or state are declared.
 */
package com.garvevo.revoscan.comm;

public class GlobalValueHub {

}
