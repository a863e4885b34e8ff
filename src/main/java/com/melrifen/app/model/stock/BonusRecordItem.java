package com.melrifen.app.model.stock;

import java.io.Serializable;

/**
 * 分红记录
 */
public class BonusRecordItem implements Serializable {
}
