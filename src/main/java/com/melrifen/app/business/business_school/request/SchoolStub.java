/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.melrifen.app.business.business_school.request;

public class SchoolStub {
}
