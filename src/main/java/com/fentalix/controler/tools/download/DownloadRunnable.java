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
            }
        }
    }

}
