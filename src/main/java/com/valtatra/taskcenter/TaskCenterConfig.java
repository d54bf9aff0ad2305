/*
 * The single configuration of ZipResourceLoader for the task center resources, supplying fixed
 * names, folders, preference keys and a fallback URL.
 */
package com.valtatra.taskcenter;

public class TaskCenterConfig extends ZipResourceLoader {

    protected static volatile TaskCenterConfig instance = null;

    /**
     * Double-checked locking on the volatile field creates the one instance on the first call,
     * which also runs the base class init.
     */
    public static TaskCenterConfig getInstance() {
        if (instance == null) {
            synchronized (TaskCenterConfig.class) {
                if (instance == null) {
                    instance = new TaskCenterConfig();
                }
            }
        }
        return instance;
    }
    //记录当前zip包的版本
    @Override
    public String getZipKey() {
        return "task_zip_key";
    }
    @Override
    public String getZipFileName() {
        return "task.zip";
    }
    @Override
    public String getEntryName() {
        // An empty entry name makes the loader return the first file ending in html found in the
        // unzipped version folder.
        return "";
    }
    //解压资源文件的目录
    @Override
    public String getUnzipDirName() {
        return "taskcenterzip";
    }
    //zip下载缓存路径
    @Override
    public String getCacheDirName() {
        return "taskcentercache";
    }
    //没有推送地址时使用的默认地址
    @Override
    public String getUrl() {
        return "http://portal.example/h5/task";
    }
    //推送表示
    @Override
    public String getRemotePrefKey() {
        return "remote_task_center";
    }
    private TaskCenterConfig() {

    }

}
