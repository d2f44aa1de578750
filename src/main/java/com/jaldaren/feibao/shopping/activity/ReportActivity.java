/*
 * Lets the user type a report about an item and posts it to the accusation endpoint. The item's
 * dataId and category come from intent extras read in initOthers. Submitting trims the text and
 * rejects it with a toast if empty. Otherwise it shows the progress bar and sends a POST whose
 * response goes to ReportCallback, parsed into BaseBean. The request carries a Signer token built
 * from the stored user id and code, plus the version, content, dataId, category and userId.
 */
package com.jaldaren.feibao.shopping.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.torrevan.framework.utils.LogUtils;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private Button exitButton = null;
    private Button submitButton = null;
    private EditText inputEdit = null;
    private String content = "";
    private String dataId = "";
    private String category = "";
    ProgressBar progressBar;

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.center_report;
    }

    @Override
    protected void initViews() {
        exitButton = (Button) findViewById(R.id.center_report_exit);
        submitButton = (Button) findViewById(R.id.center_report_submit);
        inputEdit = (EditText) findViewById(R.id.center_report_input);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        // Asks for the keyboard to be visible when the window opens, so the user can type straight
        // away.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void initListeners() {
        exitButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initOthers() {
        dataId = getIntent().getStringExtra("dataId");
        category = getIntent().getStringExtra("category");
        LogUtils.i("debug", "dataId = " + dataId + "    category = " + category);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_report_exit:
                finish();
                break;
            case R.id.center_report_submit:
                // Trimming means text of only spaces counts as empty and is not sent.
                content = inputEdit.getText().toString().trim();
                if (content.equals("")) {
                    Toast.makeText(ReportActivity.this, "请输入举报内容", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The bar is shown before the request starts. This activity never hides it
                    // again, so ReportCallback is left to handle the response.
                    progressBar.setVisibility(View.VISIBLE);
                    submitReport();
                }
                break;
            default:
                break;
        }
    }

    private void submitReport() {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        String url = ApiUrls.addAccusationAltUrl;

        JsonParser parser = new JsonParser();
        ReportCallback callback = new ReportCallback(this, parser, BaseBean.class);

        HttpRequestParams params = new HttpRequestParams(method, url, callback);
        // The token is derived by Signer from the user id and user code, alongside the plain
        // userId sent below.
        params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
        params.addBodyParameter("version", "1.0");
        params.addBodyParameter("content", content);
        params.addBodyParameter("dataId", dataId);
        params.addBodyParameter("category", category);
        params.addBodyParameter("userId", UserPrefs.getUserId() + "");
        // The framework HttpRequest is fully qualified because the xutils HttpRequest imported
        // above has the same simple name. Sending is asynchronous, so this method returns before
        // any response arrives.
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }
}
