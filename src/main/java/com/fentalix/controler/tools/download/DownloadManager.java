/*
 * Runs downloads one at a time on a single daemon worker thread, started by the first getInstance
 * call. submit puts entries into a priority queue that DownloadRunnable drains by calling
 * download. download fetches the URL and reports start, progress and a result code to the
 * listener. It also writes the bytes to the task's path when one is set, and for cacheable tasks
 * keeps the body in memory as a fallback for later network failures. Listener callbacks therefore
 * run on the worker thread, not on the caller's.
 */
package com.fentalix.controler.tools.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 下载中心：在后台线程中按优先级依次下载任务，优先级相同时按递交顺序
 */
public final class DownloadManager {

    private static DownloadManager instance;

    /**
     * 每个可缓存地址最后一次成功下载的内容
     */
    private final Map<String, byte[]> bodies = Collections.synchronizedMap(new HashMap<String, byte[]>());

    /**
     * Package-visible so DownloadRunnable can take entries from it; its ordering comes from
     * DownloadEntry.compareTo.
     */
    final PriorityBlockingQueue<DownloadEntry> queue = new PriorityBlockingQueue<DownloadEntry>();

    /**
     * Tie-breaking submission counter, incremented only inside the synchronized submit.
     */
    private long submitted;

    /**
     * 获得下载中心，第一次调用时启动下载线程
     * @return 唯一的下载中心
     */
    public static synchronized DownloadManager getInstance() {
        // The method lock ensures that only one manager and one worker thread are created, even
        // when first calls race.
        if (instance == null) {
            instance = new DownloadManager();
            Thread worker = new Thread(new DownloadRunnable(instance), "download");
            // A daemon thread does not keep the JVM alive once the other threads end.
            worker.setDaemon(true);
            worker.start();
        }
        return instance;
    }

    /**
     * 递交一个下载任务，同一地址和监听器的任务已在排队时不再重复
     * @param task 下载任务
     * @param listener 接收下载事件的监听器
     */
    public final synchronized void submit(DownloadTask task, DownloadListener listener) {
        // Only entries still waiting are compared. The task currently downloading has already left
        // the queue, so the same URL and listener can be queued again while it runs. A null URL
        // never counts as a duplicate.
        for (DownloadEntry entry : queue) {
            if (entry.listener == listener && task.url != null && task.url.equals(entry.task.url)) {
                return;
            }
        }
        queue.add(new DownloadEntry(task, listener, submitted++));
    }

    /**
     * 在当前线程中下载一个任务并通知监听器
     */
    final void download(DownloadTask task, DownloadListener listener) {
        // Start is reported before the connection is opened.
        listener.onDownloadStart(task);
        byte[] body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status of 400 or above reports 12 without reading the body and without using the
            // kept copy.
            if (connection.getResponseCode() >= 400) {
                connection.disconnect();
                listener.onDownloadOver(12, task, null);
                return;
            }
            // getContentLength is -1 when the server sends no length, and read then reports no
            // progress.
            body = read(task, listener, connection.getInputStream(), connection.getContentLength());
            if (task.cacheable) {
                // Only a complete successful read replaces the kept body, so the fallback is the
                // last full download of this URL.
                bodies.put(task.url, body);
            }
        } catch (IOException e) {
            // Network and read errors land here. A cacheable task gets the last stored body, which
            // is null if this URL never succeeded, so the check below then reports 13.
            body = task.cacheable ? bodies.get(task.url) : null;
        }
        // 保留的内容同样写入任务的路径
        if (body == null || task.path != null && !save(task.path, body)) {
            listener.onDownloadOver(13, task, null);
            return;
        }
        // On success the listener gets a new in-memory stream over the body, even when the body
        // was also written to a file.
        listener.onDownloadOver(0, task, new ByteArrayInputStream(body));
    }

    private static boolean save(String path, byte[] body) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] read(DownloadTask task, DownloadListener listener, InputStream in,
            int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int percent = -1;
        try {
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                // Progress is sent only when the whole-number percent changes. With length 20000
                // and reads that each fill the 8192-byte buffer, it goes 40, 81, then 100. The
                // 100L keeps out.size() times 100 from overflowing int on large files.
                if (length > 0 && out.size() * 100L / length != percent) {
                    percent = (int) (out.size() * 100L / length);
                    listener.onDownloadRefresh(task, percent);
                }
            }
        } finally {
            // The input is closed even when a read fails, and the exception still reaches
            // download.
            in.close();
        }
        return out.toByteArray();
    }

}
