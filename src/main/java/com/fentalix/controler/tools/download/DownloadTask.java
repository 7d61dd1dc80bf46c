package com.fentalix.controler.tools.download;

/**
 * 下载任务：地址、保存路径、优先级以及交给监听器的附加数据
 */
public final class DownloadTask {

    /**
     * 任务标记，由提交者决定用途
     */
    public Object tag;

    /**
     * 任务数据，由提交者决定用途
     */
    public Object data;

    /**
     * 下载地址
     */
    public String url;

    /**
     * 下载失败时是否可以使用上一次成功的内容
     */
    public boolean cacheable;

    /**
     * 内容的保存路径，为null时不保存
     */
    public String path;

    /**
     * 优先级，越大越先下载
     */
    public int priority;

}
