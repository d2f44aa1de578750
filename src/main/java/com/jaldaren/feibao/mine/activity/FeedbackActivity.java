/*
 * Collects a feedback message and posts it to the server. The submit button trims the input and
 * rejects an empty result with a toast. Otherwise it shows the spinner and sends the text with the
 * user id and a signature. FeedbackCallback then hides the spinner and closes the page on success.
 * The exit button closes the page without sending.
 */
package com.jaldaren.feibao.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

/**
 * 客户/个人反馈页面
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private Button exitButton = null;
	private Button submitButton = null;
	private EditText feedbackInput = null;
	/**
	 * Holds the trimmed text from the last submit press; submitFeedback reads it, so it must be
	 * set before that call.
	 */
	private String feedbackContent = "";
	ProgressBar loadingProgress;

	@Override
	public int getLayoutId() {
		return R.layout.center_feedback;
	}

	@Override
	protected void initViews() {
		exitButton = (Button) findViewById(R.id.center_feedback_exit);
		submitButton = (Button) findViewById(R.id.center_feedback_submit);
		feedbackInput = (EditText) findViewById(R.id.center_feedback_input);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initListeners() {
		exitButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void initOthers() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_feedback_exit:
			finish();
			break;
		case R.id.center_feedback_submit:
			// Because of the trim, input of only spaces counts as empty: "  " is rejected, while "
			// hi " is sent as "hi".
			feedbackContent = feedbackInput.getText().toString().trim();
			if (feedbackContent.equals("")) {
				Toast.makeText(this, R.string.toast_nofeedback, Toast.LENGTH_SHORT).show();
			} else {
				// The spinner is shown before sending, and only the callback hides it again.
				loadingProgress.setVisibility(View.VISIBLE);
				submitFeedback();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交反馈
	 */
	private void submitFeedback() {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.addFeedbackUrl;
		FeedbackCallback callBack = new FeedbackCallback(this, new JsonParser(), BaseBean.class);
		HttpRequestParams param = new HttpRequestParams(method, url, callBack);
		param.addBodyParameter("token", Signer.buildAppSignature());
		param.addBodyParameter("version", "1.0");
		param.addBodyParameter("content", feedbackContent);
		// The user id is sent as its string form, so an id of 42 goes as "42".
		param.addBodyParameter("userId", UserPrefs.getUserId() + "");
		com.torrevan.framework.http.request.HttpRequest.send(param);
	}
}
