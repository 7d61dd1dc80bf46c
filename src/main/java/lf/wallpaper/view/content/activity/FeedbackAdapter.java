/*
 * Backs a feedback list whose row 0 is an input box with a submit button and whose later rows show
 * the text of each submitted Feedback. getView fills rows from the shared feedbacks list, shifted
 * by one for the input row. onClick hands the typed text to the OnSubmitListener, then clears the
 * box only if the list now holds an equal item.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.controler.tools.feedback.Feedback;
import com.fentalix.tool.ResourceLookup;
import com.fentalix.view.tools.feedback.OnSubmitListener;

import java.util.List;

/**
 * 反馈列表：第一行写反馈并提交，后面是已经提交的反馈
 */
final class FeedbackAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;

	private OnSubmitListener listener;

	private List<Feedback> feedbacks;

	/**
	 * Set only when the input row is first inflated; a recycled input row keeps this same
	 * EditText.
	 */
	private EditText input;

	FeedbackAdapter(Context context, OnSubmitListener listener, List<Feedback> feedbacks) {
		this.context = context;
		this.listener = listener;
		this.feedbacks = feedbacks;
	}

	@Override
	public int getCount() {
		// One extra row for the input box, so an empty list still gives a count of 1.
		return feedbacks.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the input row and has no item; position 3 maps to feedbacks.get(2).
		return position == 0 ? null : feedbacks.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the input layout from being recycled as a text row, and the other
		// way round.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						ResourceLookup.getLayoutId(context, "item_feedback_input"), parent, false);
				input = (EditText) convertView.findViewById(ResourceLookup.getViewId(context, "feedback_edit_content"));
				convertView.findViewById(ResourceLookup.getViewId(context, "feedback_button_submit")).setOnClickListener(this);
			}
			return convertView;
		}
		// Text rows expect the root of the item_feedback layout to be a TextView itself.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "item_feedback"),
					parent, false);
		((TextView) convertView).setText(feedbacks.get(position - 1).getContent());
		return convertView;
	}

	/**
	 * 提交按钮：把写好的反馈交给接收者，提交后清空
	 */
	@Override
	public void onClick(View v) {
		// Relies on getView having already run for row 0, since input is only set there.
		Feedback feedback = new Feedback(input.getText().toString());
		listener.onSubmitClicked(feedback);
		// contains compares with Feedback.equals, so the typed text stays when the listener did
		// not add an equal item to this list.
		if (feedbacks.contains(feedback))
			input.setText("");
	}

}
