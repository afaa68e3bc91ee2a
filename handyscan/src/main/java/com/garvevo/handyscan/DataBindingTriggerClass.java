/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvevo.handyscan;

public class DataBindingTriggerClass {
}
