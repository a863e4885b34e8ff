/*
 * Type that declares no fields, so it carries no state.
 */
package com.melrifen.app.model.my_store;

public class ReceiveTaskData {
}
