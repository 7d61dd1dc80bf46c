package com.fentalix.livewallpaper.controler.load;

/**
 * 内容加载事件的接收者
 */
public interface LoadListener {

    /**
     * 开始向列表加入内容
     */
    void onLoadStart();

    /**
     * 本次加载结束
     */
    void onLoadEnd();

}
