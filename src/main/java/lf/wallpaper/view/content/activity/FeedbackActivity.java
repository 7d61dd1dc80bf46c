/*
 * Shows the user's feedback list and handles submitting new feedback. A FeedbackManager created in
 * onCreate supplies the list to the adapter and reports submit clicks back through
 * onSubmitClicked, where the result decides between refreshing the list with a success toast and
 * showing an alert toast. The back image finishes the activity. Controller state is restored and
 * saved across re-creation, and pause and resume are reported to TCAgent.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fentalix.controler.tools.feedback.Feedback;
import com.fentalix.controler.tools.feedback.FeedbackManager;
import com.fentalix.livewallpaper.controler.content.WallpaperController;
import com.fentalix.view.tools.feedback.OnSubmitListener;
import com.tendcloud.tenddata.TCAgent;

/**
 * 用户反馈界面
 */
public class FeedbackActivity extends Activity implements View.OnClickListener, OnSubmitListener {

	private ListView feedbackList;

	private ImageView backButton;

	private FeedbackAdapter feedbackAdapter;

	private FeedbackManager feedbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WallpaperController.getInstance(this).restoreState(savedInstanceState);
        setContentView(com.fentalix.tool.ResourceLookup.getLayoutId(this, "activity_feedback"));
        backButton = (ImageView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(this, "feedback_image_back"));
        backButton.setOnClickListener(this);
        feedbackManager = new FeedbackManager(this);
        // The activity is registered as the submit listener, so onSubmitClicked receives each
        // submitted Feedback.
        feedbackManager.setListener(this);
        feedbackList = (ListView) findViewById(com.fentalix.tool.ResourceLookup.getViewId(this, "feedback_list_feedback"));
        // The adapter gets the manager's feedback list. After a successful submit only
        // notifyDataSetChanged is called, so a new item appears only if submit changes that same
        // list.
        feedbackAdapter = new FeedbackAdapter(this, this, feedbackManager.getFeedbacks());
        feedbackList.setAdapter(feedbackAdapter);
    }

	@Override
	public void onClick(View view) {

    	// Only the back image is handled; other clicks routed here do nothing.
    	if(view == backButton){
    		finish();
    	}
	}

	@Override
	public void onSubmitClicked(Feedback feedBack) {

		// A false result from submit leaves the list untouched and shows the alert toast instead
		// of the success toast.
		if(feedbackManager.submit(this, feedBack)){

			feedbackAdapter.notifyDataSetChanged();
			Resources res = getResources();
			CharSequence text = res.getString(com.fentalix.tool.ResourceLookup.getStringId(this, "toast_feedback_submit_over"));
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();

		} else{

			Resources res = getResources();
			CharSequence text = res.getString(com.fentalix.tool.ResourceLookup.getStringId(this, "toast_feedback_submit_alert"));
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
	}
    
    /*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		WallpaperController.getInstance(this).saveState(outState);
	}
}
