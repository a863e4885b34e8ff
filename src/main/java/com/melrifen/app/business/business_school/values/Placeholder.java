/*
 * Declares an empty class with no fields or methods.
 */
package com.melrifen.app.business.business_school.values;

public class Placeholder {
}
