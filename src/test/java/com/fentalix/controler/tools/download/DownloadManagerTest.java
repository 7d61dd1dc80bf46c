/*
 * Checks the order in which DownloadManager starts queued tasks. A first task blocks inside its
 * start callback while four more are submitted behind it. Once that task is released, the test
 * expects the higher-priority tasks first, in submit order, and the rest after them. Every
 * download points at a closed port and is expected to fail.
 */
package com.fentalix.controler.tools.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DownloadManagerTest {

    @Test
    public void largerPriorityFirstThenSubmitOrder() throws Exception {
        String url;
        // The socket is bound and then closed at once, so its port refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + closed.getLocalPort() + "/x";
        }
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Holds one count for the end callback of each of the five tasks.
        CountDownLatch over = new CountDownLatch(5);
        List<Object> order = new CopyOnWriteArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                order.add(task.tag);
                started.countDown();
                try {
                    // Holds the blocker's start callback until the test releases it, for at most 5
                    // seconds; later starts pass straight through because the latch is open by
                    // then.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onDownloadRefresh(DownloadTask task, int percent) {
            }

            @Override
            public void onDownloadOver(int result, DownloadTask task, InputStream stream) {
                // All five tasks must finish with result 13.
                assertEquals(13, result);
                over.countDown();
            }
        };
        String[] tags = {"blocker", "a", "b", "c", "d"};
        int[] priorities = {0, 0, 1, 1, 0};
        for (int i = 0; i < tags.length; i++) {
            DownloadTask task = new DownloadTask();
            task.tag = tags[i];
            // Gives each task its own URL, from "/x0" to "/x4".
            task.url = url + i;
            task.priority = priorities[i];
            DownloadManager.getInstance().submit(task, listener);
            if (i == 0) {
                // Waiting here makes sure the blocker has started before "a" to "d" are submitted.
                assertTrue(started.await(5, TimeUnit.SECONDS));
            }
        }
        release.countDown();
        assertTrue(over.await(10, TimeUnit.SECONDS));
        // Priority 1 ("b", "c") must come before priority 0 ("a", "d"), and tasks with equal
        // priority keep their submit order.
        assertEquals(List.of("blocker", "b", "c", "a", "d"), order);
    }
}
