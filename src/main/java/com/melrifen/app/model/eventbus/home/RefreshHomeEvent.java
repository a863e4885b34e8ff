/*
 * Serializable event with no fields; subscribers react to its type alone.
 */
package com.melrifen.app.model.eventbus.home;

import java.io.Serializable;

public class RefreshHomeEvent implements Serializable {
}
