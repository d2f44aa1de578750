/*
 * Screen where the user types a comment on an item and posts it to the add-comments endpoint. The
 * item id arrives through the launching intent, and the text is checked for blankness on the send
 * tap. sendComment then builds a signed POST whose reply goes to CommentSendCallback. Setup runs
 * through the base-class hooks. initListeners and initOthers use views found in initViews, so
 * initViews must run before them.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

/**
 * 评论页面
 */
public class CommentAtivity extends BaseActivity implements View.OnClickListener
{

  private TextView titleView;

  private ImageView backImageView;

  private ImageView functionImageView;

  private EditText commentEdit;

  private Intent intent;

  /**
   * Set to this activity in initViews; it serves as the Toast context and is the argument passed
   * to sendComment.
   */
  Context context;

  ProgressBar loadingProgress;

  /**
   * Filled from the "id" extra in initOthers and sent as dataId; it stays null if the launcher
   * omitted the extra.
   */
  String dataId;

  FrameLayout functionLayout;

  /**
   * Read from the extras "out" and "ismyslef", both defaulting to false. The keys must match what
   * the launching code puts in, spelling included.
   */
  boolean isOut, isMyself;

  @Override
  protected void initData(Bundle savedInstanceState)
  {

  }

  @Override
  public int getLayoutId()
  {
    return R.layout.activity_coment;
  }

  @Override
  protected void initViews()
  {
    context = this;

    // The shared header's back icon is swapped for a close icon. The function image is made
    // INVISIBLE so it keeps its space while the "发送" text acts as the send button.
    backImageView = (ImageView) findViewById(R.id.back_imageview);
    backImageView.setImageResource(R.drawable.btn_closed);
    functionImageView = (ImageView) findViewById(R.id.function_imageview);
    functionImageView.setVisibility(View.INVISIBLE);
    functionLayout = (FrameLayout) findViewById(R.id.function_layout);
    TextView funcText = (TextView) findViewById(R.id.function_textview);
    funcText.setText("发送");
    commentEdit = (EditText) findViewById(R.id.comment_edit);
    titleView = (TextView) findViewById(R.id.title_textview);
    titleView.setText("评论");
    loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
  }

  @Override
  protected void initListeners()
  {
    backImageView.setOnClickListener(this);
    functionLayout.setOnClickListener(this);
  }

  @Override
  protected void initOthers()
  {
    intent = getIntent();

    dataId = intent.getStringExtra("id");
    isOut = intent.getBooleanExtra("out", false);
    isMyself = intent.getBooleanExtra("ismyslef", false);

    getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    // showSoftInput needs commentEdit, so initViews must already have run. toggleSoftInput then
    // flips whatever keyboard state results, which makes the order of these two calls decide the
    // final state.
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(commentEdit, 0);
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.back_imageview:
      finish();
      break;

    case R.id.function_layout:
      // Trimming first means whitespace-only input is rejected the same as empty input, and no
      // request is made.
      if (commentEdit.getText().toString().trim().equals(""))
      {
        Toast.makeText(context, "请输入评论", Toast.LENGTH_LONG).show();
        return;
      }

      // Disabling clicks on the send layout blocks repeated taps from posting the same comment
      // twice while the request is in flight.
      loadingProgress.setVisibility(View.VISIBLE);
      functionLayout.setClickable(false);

      sendComment(context);

      break;

    default:
      break;
    }

  }

  /** 上传评论 */
  private void sendComment(Context container)
  {
    // The JSON reply is parsed into BaseBean and handed to CommentSendCallback, which receives
    // this activity.
    HttpRequestParams httpConfig = new HttpRequestParams(HttpRequest.HttpMethod.POST,
        ApiUrls.addCommentsUrl, new CommentSendCallback(this, new JsonParser(),
            BaseBean.class));

    String userId = UserPrefs.getUserId() + "";

    String userCode = UserPrefs.getUserCode();

    // The token is derived from the stored user id and user code, so a missing login yields
    // whatever Signer produces for those values.
    String token = Signer.buildSignature(userId, userCode);

    httpConfig.addBodyParameter("token", token);
    httpConfig.addBodyParameter("version", "1.0");
    httpConfig.addBodyParameter("dataId", dataId);
    httpConfig.addBodyParameter("userId", UserPrefs.getUserId() + "");
    httpConfig.addBodyParameter("category", "4");
    // The same trimmed text that passed the blank check is Base64-encoded, so leading and trailing
    // whitespace never reaches the server.
    httpConfig.addBodyParameter("content",
        StringUtils.encodeBase64(commentEdit.getText().toString().trim()));

    // Fully qualified because the simple name HttpRequest already refers to the xUtils class
    // imported for HttpMethod.
    com.torrevan.framework.http.request.HttpRequest.send(httpConfig);
  }
}
