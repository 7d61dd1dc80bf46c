/*
 * Posts one feedback's content as a UTF-8 plain-text body to the feedback address on the thread it
 * runs in; errors are only printed and nothing is retried.
 */
package com.fentalix.controler.tools.feedback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台把一条反馈发送到服务器
 */
final class FeedbackRunnable implements Runnable {

    private final Feedback feedback;

    FeedbackRunnable(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(FeedbackManager.FEEDBACK_URL).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(feedback.getContent().getBytes("UTF-8"));
            out.close();
            // Requesting the response code completes the exchange; the code itself is ignored.
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
