/*
 * Declares a class with no fields or methods.
 */
package com.belvilor.platcommon.model;

public class EmptyMarker {
}
