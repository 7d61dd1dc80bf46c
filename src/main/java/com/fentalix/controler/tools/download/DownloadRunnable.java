/*
 * Blocks on DownloadManager's queue, downloads each entry on this thread and loops, so tasks run
 * one at a time in priority order; an interrupt ends the loop.
 */
package com.fentalix.controler.tools.download;

/**
 * 下载线程：不断取出队列中最靠前的任务并下载
 */
final class DownloadRunnable implements Runnable {

    private final DownloadManager owner;

    DownloadRunnable(DownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (true) {
            try {
                DownloadEntry entry = owner.queue.take();
                owner.download(entry.task, entry.listener);
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // 一个监听器的错误不能停下后面的下载
                e.printStackTrace();
            }
        }
    }

}
