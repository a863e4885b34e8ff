package com.melrifen.app.common.stats;

public class StatisticsEvents {
}
