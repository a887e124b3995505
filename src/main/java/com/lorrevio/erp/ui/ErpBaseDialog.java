/*
 * Declares an empty abstract type with no members or behavior of its own.
 */
package com.lorrevio.erp.ui;

public abstract class ErpBaseDialog {
}
