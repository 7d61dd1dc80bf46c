/*
 * Keeps the user's submitted feedback texts in a list, persisted as a JSON string array in private
 * shared preferences and reloaded by the constructor. submit prepends a non-blank feedback,
 * rewrites the whole saved array and starts a FeedbackRunnable thread to post it, without waiting
 * for the result.
 */
package com.fentalix.controler.tools.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentalix.view.tools.feedback.OnSubmitListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈管理：把反馈发送到服务器，并保存在本地供下次显示
 */
public final class FeedbackManager {

    /** 服务器接收反馈的地址 */
    static final String FEEDBACK_URL = "http://203.0.113.10/PostFeedback.xml";

    private final SharedPreferences preferences;

    private final List<Feedback> feedbacks = new ArrayList<Feedback>();

    private OnSubmitListener listener;

    public FeedbackManager(Context context) {
        preferences = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
        try {
            // A missing key reads as an empty array; if parsing fails, the entries added before
            // the error stay loaded.
            JSONArray saved = new JSONArray(preferences.getString("feedbacks", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                feedbacks.add(new Feedback(saved.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param listener 反馈提交的接收者
     */
    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * @return 已经提交的反馈，最新的在前
     */
    public List<Feedback> getFeedbacks() {
        // Returns the live list that submit inserts into, not a copy.
        return feedbacks;
    }

    /**
     * 提交反馈：空的反馈不提交
     * @return 是否提交了
     */
    public boolean submit(Context context, Feedback feedback) {
        if (feedback == null || feedback.getContent().trim().length() == 0) {
            return false;
        }
        // Inserting at index 0 keeps the newest first, and the array is saved and reloaded in that
        // same order.
        feedbacks.add(0, feedback);
        JSONArray saved = new JSONArray();
        for (Feedback f : feedbacks) {
            saved.put(f.getContent());
        }
        // apply writes the preference asynchronously, so this call does not block on disk.
        preferences.edit().putString("feedbacks", saved.toString()).apply();
        // Each submission posts on its own new thread, and the return value does not depend on
        // whether sending succeeds.
        new Thread(new FeedbackRunnable(feedback)).start();
        return true;
    }

}
