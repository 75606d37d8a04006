/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.tordatra.common;

public class UnusedHelper {

}
