package com.melrifen.app.common.image_loader;

public class ImageDisplayListener {
}
