/*
 * Full-screen popup for changing the user's nickname. onPreShow fills in and focuses the edit
 * field and toggles the keyboard. While the user types, NicknameTextWatcher removes rejected
 * characters and enforces a length limit. Confirm runs init, which checks the name, dismisses the
 * popup, shows a progress dialog and posts the new name; NicknameUpdateCallback closes the dialog
 * and reports the result. Cancel just dismisses.
 */
package com.jaldaren.feibao.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.UserBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NicknamePopupWindow extends BasePopup {
	private Button cancelButton;
	private Button confirmButton;
	/**
	 * Package-visible because NicknameTextWatcher reads and rewrites this field.
	 */
	EditText nicknameEdit;
	private String initialNickname;
	/**
	 * Shared with NicknameUpdateCallback, which dismisses it when the request finishes.
	 */
	ProgressDialog progressDialog;
	
	public NicknamePopupWindow(BaseActivity activity,String nickname) {
		super(activity, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		this.initialNickname=nickname;
	}
	
	// Keeps only letters, digits and CJK characters
	public String filterNickname(String nickname){
		Pattern p=Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");
		Matcher m=p.matcher(nickname);
		// Removes every match, so "Li Lei_01!" becomes "LiLei01".
		return m.replaceAll("");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.nickname_popwindow;
	}

	@Override
	protected void onInit() {
		// The name is read in handleClick, so the window stays open until init() has checked it.
		dismissOnClick = false;
	}

	@Override
	protected void findViews() {
		cancelButton=(Button) findView(R.id.cancle_view);
		confirmButton=(Button) findView(R.id.confirm_view);
		nicknameEdit=(EditText) findView(R.id.nick_edittext);
	}

	@Override
	protected void bindListeners() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		nicknameEdit.addTextChangedListener(new NicknameTextWatcher(this));
	}
	@Override
	protected void onPreShow() {
		if(initialNickname!=null){
			nicknameEdit.setText(initialNickname);
			// Puts the cursor after the prefilled name so typing continues at the end.
			nicknameEdit.setSelection(nicknameEdit.getText().length());
		}
		// Focus is requested before the keyboard toggle so the field is the view that receives
		// input.
		nicknameEdit.setFocusable(true);
		nicknameEdit.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				0, InputMethodManager.HIDE_NOT_ALWAYS);
		// The superclass hook runs last, after the field has been prepared.
		super.onPreShow();
	}
	@Override
	protected void handleClick(View v, PopupWindow popup) {
		switch (v.getId()) {
		case R.id.confirm_view:
			init();
			break;
		case R.id.cancle_view:
			dismiss();
			break;
		}
	}
	
	private void init() {
		// A name made only of spaces trims to empty, so the toast is shown and the popup stays
		// open for another try.
		String nickname=nicknameEdit.getText().toString().trim();
		if(TextUtils.isEmpty(nickname)){
			Toast.makeText(activity,"给自己起个拉轰的名字吧",Toast.LENGTH_SHORT).show();
			return;
		}else{
			dismiss();
			// The dialog is created once and reused on later confirms. It is indeterminate and
			// cannot be cancelled, so it stays up until the callback dismisses it.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(activity,activity.getResources().getString(R.string.dialog_prompt),"修改中，请稍后...", true, false);
			}else{
				progressDialog.show();
			}
			HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
			String url = ApiUrls.modifyPersonalInfoUrl;
			NicknameUpdateCallback nicknameUpdateCallback = new NicknameUpdateCallback(this, new JsonParser(), UserBean.class);
			HttpRequestParams params = new HttpRequestParams(httpMethod, url, nicknameUpdateCallback);
			params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
			params.addBodyParameter("version", "1.0");
			// The user id is sent twice, as id and as userId, next to the signed token.
			params.addBodyParameter("id", UserPrefs.getUserId() + "");
			params.addBodyParameter("userId", UserPrefs.getUserId() + "");
			params.addBodyParameter("name", nickname);

			com.torrevan.framework.http.request.HttpRequest.send(params);
		}
	}
	
}
