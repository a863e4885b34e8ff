/*
 * Empty serializable event with no fields; its type alone is the signal.
 */
package com.melrifen.app.model.eventbus.home;

import java.io.Serializable;

public class ReadEvent implements Serializable {  // 标记已读
}
