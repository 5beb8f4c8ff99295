/*
 * Declares an empty public class that has no fields and no methods.
 */
package com.facebook;

public class Enumerados {
}
