package com.fentalix.view.tools.feedback;

import com.fentalix.controler.tools.feedback.Feedback;

/**
 * 反馈提交按钮的接收者
 */
public interface OnSubmitListener {

    /**
     * @param feedBack 用户写好的反馈
     */
    void onSubmitClicked(Feedback feedBack);

}
