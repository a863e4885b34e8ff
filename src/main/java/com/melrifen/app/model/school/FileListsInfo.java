/*
 * Holds one course file's link, name and int type; a type that was never set stays 0, which
 * matches none of the listed values.
 */
package com.melrifen.app.model.school;

/**
 * 课程资料文件，type：1 文档，2 表格，3 幻灯片
 */
public class FileListsInfo {
    private String link;
    private String name;
    private int type;

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
