/*
 * Last guide screen: the user may enter a referral code to earn points or go straight to
 * MainActivity. Requesting points checks that the field is not empty, shows a progress dialog and
 * passes the handler to Signer.requestPrivateKey. sendPointsRequest takes a PrivateKeyBean and
 * builds a POST whose URL carries the key values. The body also holds a token, both user ids and
 * an emulator-dependent digest, and the response is given to an InviteCodeCallback parsing into
 * BaseBean. Transitions are suppressed as on the earlier guide screens.
 */
package com.jaldaren.feibao;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.PrivateKeyBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.EmulatorDetector;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;

@SuppressLint("HandlerLeak")
public class StartThirdActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeEditText;
    private Button getPointsButton;
    private Button enterMainButton;
    ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new ThirdStartHandler(this);

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_third;
    }

    @Override
    protected void initViews() {
        codeEditText = (EditText) findViewById(R.id.code_edittext);
        getPointsButton = (Button) findViewById(R.id.btn_start1);
        enterMainButton = (Button) findViewById(R.id.btn_start2);
    }

    @Override
    protected void initListeners() {
        getPointsButton.setOnClickListener(this);
        enterMainButton.setOnClickListener(this);
    }

    @Override
    protected void initOthers() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start1:
                requestPoints();
                break;
            case R.id.btn_start2:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("animition", false);
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        getIntent().putExtra("animition", false);
        super.finish();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    private void requestPoints() {
        // Only an empty string is rejected; text made only of spaces is sent as it is.
        if (TextUtils.isEmpty(codeEditText.getText().toString())) {
            Toast.makeText(StartThirdActivity.this, "请输入推荐号，获取积分", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in the package-visible progressDialog field rather than a local, so code outside
        // this method can reach the dialog.
        progressDialog = ProgressDialog.show(StartThirdActivity.this, "", "正在获取积分...");
        Signer.requestPrivateKey(handler);
    }

    // 请求积分
    void sendPointsRequest(PrivateKeyBean bean) {
        String userId = codeEditText.getText().toString();
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        // Both key values become path segments, e.g. base + "/private_key/" + key + "/secret_key/"
        // + value.
        String url = ApiUrls.personalInviteUrl + "/private_key/" + bean.getPrivate_key() + "/secret_key/" + bean.getKeyValue();
        JsonParser parser = new JsonParser();
        InviteCodeCallback callback = new InviteCodeCallback(this, parser, BaseBean.class);
        HttpRequestParams requestParam = new HttpRequestParams(method, url, callback);
        String token = Signer.buildAppSignature();
        // Concatenating with an empty string turns the stored user id into text, whatever type
        // getUserId returns.
        String newuserId = "" + UserPrefs.getUserId();
        requestParam.addBodyParameter("token", token);
        requestParam.addBodyParameter("version", "1.0");
        requestParam.addBodyParameter("newuserid", newuserId);
        // userid is the referral code the user typed, while newuserid is this install's own stored
        // id.
        requestParam.addBodyParameter("userid", userId);
        // flag is "2" on an emulator and "1" otherwise, and mobileflag is the md5 hex of keyValue
        // followed by that digit; for example key value k on a real device gives md5Hex(k + "1").
        String flag = EmulatorDetector.isEmulator(this) ? "2" : "1";
        String mobileflag = new Signer().md5Hex("" + bean.getKeyValue() + flag);
        requestParam.addBodyParameter("mobileflag", mobileflag);
        LogUtils.i("mobileflag", "mobileflag is " + flag);
        com.torrevan.framework.http.request.HttpRequest.send(requestParam);
    }

}
