/*
 * Wraps a queued task with its listener and a submission number. The download queue's natural
 * ordering then puts higher priority first and, within one priority, earlier submissions first.
 */
package com.fentalix.controler.tools.download;

/**
 * 排队中的下载任务，优先级大的在前，相同时先递交的在前
 */
final class DownloadEntry implements Comparable<DownloadEntry> {

    final DownloadTask task;

    final DownloadListener listener;

    private final long order;

    DownloadEntry(DownloadTask task, DownloadListener listener, long order) {
        this.task = task;
        this.listener = listener;
        this.order = order;
    }

    @Override
    public final int compareTo(DownloadEntry other) {
        if (task.priority != other.task.priority) {
            // Returning -1 for the larger priority puts it at the head, because the queue takes
            // its least element: priority 5 leaves before 1, and two priority-3 entries numbered 3
            // and 7 leave in that order.
            return task.priority > other.task.priority ? -1 : 1;
        }
        return Long.compare(order, other.order);
    }

}
