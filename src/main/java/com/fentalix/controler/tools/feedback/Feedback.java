/*
 * Immutable holder for one feedback text, which FeedbackManager stores and sends.
 */
package com.fentalix.controler.tools.feedback;

/**
 * 一条用户反馈
 */
public final class Feedback {

    private final String content;

    public Feedback(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

}
