package com.melrifen.app.common.image_loader;

public class Tls12SocketFactory {
}
