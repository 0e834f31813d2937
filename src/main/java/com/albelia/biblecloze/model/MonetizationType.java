/*
 * Two-value enum naming a free or a paid mode.
 */
package com.albelia.biblecloze.model;

public enum MonetizationType {
	FREE, PAID;
}
