// Stand-in for Luban's OnRenameListener (top.zibin.luban; not served by any registry): names the
// compressed file.
package top.zibin.luban;

public interface OnRenameListener {
    /** The file name (not path) to give the compressed copy of filePath. */
    String rename(String filePath);
}
