package com.melrifen.app.model.address;

public class PreferredAddressInfo {
}
