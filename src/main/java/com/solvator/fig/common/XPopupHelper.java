/*
 * Declares a class with no fields or methods.
 */
package com.solvator.fig.common;

public class XPopupHelper {
}
