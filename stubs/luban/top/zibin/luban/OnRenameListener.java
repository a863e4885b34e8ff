// SKELETON
package top.zibin.luban;

public interface OnRenameListener { }
