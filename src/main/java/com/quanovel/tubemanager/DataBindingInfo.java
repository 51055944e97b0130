/*
 * Declares an empty public class with no fields or methods.
 */
package com.quanovel.tubemanager;

public class DataBindingInfo {
}
