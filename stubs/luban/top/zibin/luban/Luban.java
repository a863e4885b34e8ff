// SKELETON
package top.zibin.luban;

public class Luban { }
