package com.melrifen.app.model;

public class CountDataResult extends BaseResult {
}
