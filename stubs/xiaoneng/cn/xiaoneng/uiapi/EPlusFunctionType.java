// Stand-in for Xiaoneng's EPlusFunctionType: the extra functions of the chat's "+" area.
package cn.xiaoneng.uiapi;

public enum EPlusFunctionType {
    DEFAULT_PICTURE, DEFAULT_CAMERA, DEFAULT_VIDEO, DEFAULT_EVALUATE
}
