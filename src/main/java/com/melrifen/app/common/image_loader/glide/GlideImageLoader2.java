package com.melrifen.app.common.image_loader.glide;

public class GlideImageLoader2 {
}
