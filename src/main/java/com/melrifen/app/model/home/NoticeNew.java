/*
 * Serializable type that declares no fields, so it carries no state.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

public class NoticeNew implements Serializable {
}
