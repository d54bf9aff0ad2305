package com.valtatra.download.ui;

import java.io.File;

/**
 * One row of the folder chooser and the file browser: a file or folder and, for a folder, how many
 * entries it holds.
 */
public class DirItem {

    private File file;
    /**
     * 0 until set.
     */
    private int childCount;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
