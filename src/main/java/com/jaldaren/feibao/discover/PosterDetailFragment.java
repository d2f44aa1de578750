/*
 * Shows one poster's detail and lets the user expose or share it. initListeners reads the poster
 * id from the launching intent and calls requestDetail, whose PosterDetailCallback then calls
 * showDetail to fill the views. Tapping the takeoff frame stores the id in exposeId and asks
 * Signer for a private key. PrivateKeyHandler passes that key to requestExpose, and ExposeCallback
 * returns the server's answer to handleExposeResult. The fields poster, posterSearch and posterId
 * are the id sources, and detail keeps the last rendered entity so the remaining count can be
 * lowered after a successful expose.
 */
package com.jaldaren.feibao.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.BaseFragment;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BussinessPoster;
import com.jaldaren.feibao.bean.ExposeBean;
import com.jaldaren.feibao.bean.PosterDetailBean;
import com.jaldaren.feibao.bean.PosterDetailEntity;
import com.jaldaren.feibao.bean.PosterSearch;
import com.jaldaren.feibao.bean.PrivateKeyBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.EmulatorDetector;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.popup.SharePopup2;
import com.jaldaren.feibao.shopping.activity.SearchActivity;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.susie.susielibrary.prefs.PreferenceStore;

@SuppressLint("CutPasteId")
public class PosterDetailFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * The id sent with the expose request. requestPrivateKey sets it before the key is fetched,
     * and requestExpose and ExposeCallback read it later.
     */
    String exposeId;
    /**
     * The hosting activity, assigned in initViews. The callbacks and the handler use it for
     * toasts.
     */
    BaseActivity activity;
    /**
     * Package-visible so PosterDetailCallback can hide it. requestDetail also uses it as a guard
     * and only sends when it is not already shown.
     */
    ProgressBar progressBar;

    /**
     * Status from the last expose response.
     */
    private int status = 1;
    private Intent intent;
    /**
     * Optional address extra. When it is empty, requests fall back to
     * SystemApplication.lastAddress and then to an empty string.
     */
    private String address;
    /**
     * "1" means this poster is already exposed, and decides whether the takeoff frame or the share
     * frame is shown.
     */
    private String exposeFlag;
    private String webUrl;
    /**
     * Id source from the "curIndex" or "poster" extra. After a successful expose it is marked
     * exposed and handed to PosterFragment.
     */
    private BussinessPoster poster;
    /**
     * Id source from the "search" extra, used for expose and share when poster is null.
     */
    private PosterSearch posterSearch;
    private Animation frameAnimation;
    private Animation layoutAnimation;
    private View rootView;
    /**
     * A single span instance reused for the count text in both showDetail and handleExposeResult.
     */
    private ForegroundColorSpan highlightSpan;

    private RelativeLayout takeoffFrame;
    private RelativeLayout shareFrame;
    private LinearLayout takeoffLayout;
    private TextView contentView;
    private TextView linkView;
    private TextView integralView;
    private TextView numView;
    private TextView titleView;

    /**
     * The last entity passed to showDetail. It is null until a detail arrives, and while it is
     * null handleExposeResult skips the count update.
     */
    private PosterDetailEntity detail;
    /**
     * Id from the "pid" extra. It is the last fallback for expose and share.
     */
    private String posterId;

    @Override
    protected void restoreState(Bundle args) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.poster_details_content, container, false);
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // Highlight color applied to the count text from the slash to its end.
        highlightSpan = new ForegroundColorSpan(Color.parseColor("#FF5200"));
        activity = getBaseActivity();
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        takeoffFrame = (RelativeLayout) rootView.findViewById(R.id.takeoff_frame);
        shareFrame = (RelativeLayout) rootView.findViewById(R.id.share_frame);
        takeoffLayout = (LinearLayout) rootView.findViewById(R.id.takeoff_rela);
        titleView = (TextView) rootView.findViewById(R.id.pdc_title);
        contentView = (TextView) rootView.findViewById(R.id.takeoff_poster_content);
        linkView = (TextView) rootView.findViewById(R.id.takeoff_poster_http);
        //下划线
        linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        integralView = (TextView) rootView.findViewById(R.id.takeoff_integral);
        numView = (TextView) rootView.findViewById(R.id.takeoff_poster_num);
    }

    @Override
    protected void initData() {
        // Registers this fragment as the click listener for all three areas. onClick then
        // dispatches by view id.
        takeoffFrame.setOnClickListener(this);
        takeoffLayout.setOnClickListener(this);
        shareFrame.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Reads the launch intent, prepares the two fade animations and starts the detail request.
        intent = activity.getIntent();

        new AnimationUtils();
        layoutAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.alpha_takeoff_pic);
        new AnimationUtils();
        frameAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.alpha_takeoff_pic);
        // Both animations load the same resource and differ only in duration: 1500 ms for the
        // takeoff frame and 1000 ms for the link row.
        frameAnimation.setDuration(1500);
        layoutAnimation.setDuration(1000);

        address = intent.getStringExtra("address");


        // Extras are checked in this order: curIndex, poster, then search or pid. Each match calls
        // requestDetail, and a later match overwrites poster.
        if ((BussinessPoster) intent.getSerializableExtra("curIndex") != null) {
            poster = (BussinessPoster) intent.getSerializableExtra("curIndex");
            requestDetail(activity, poster.getId());
        }

        if ((BussinessPoster) intent.getSerializableExtra("poster") != null) {
            poster = (BussinessPoster) intent.getSerializableExtra("poster");
            requestDetail(activity, poster.getId());
        }

        posterSearch = (PosterSearch) intent.getSerializableExtra("search");
        if (posterSearch != null) {
            posterSearch = (PosterSearch) intent.getSerializableExtra("search");
            requestDetail(activity, posterSearch.getId());
        } else {
            // With no search extra, the pid extra is both stored as posterId and requested.
            posterId = intent.getStringExtra("pid");
            requestDetail(activity, intent.getStringExtra("pid"));
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takeoff_rela:
                Intent goToWebsite = new Intent();
                goToWebsite.setAction("android.intent.action.VIEW");
                if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
                    webUrl = "http://" + webUrl;
                }
                Uri webUrl1 = Uri.parse(webUrl);
                goToWebsite.setData(webUrl1);
                goToWebsite.putExtra("animition",false);
                getBaseActivity().startActivity(goToWebsite);
                com.umeng.analytics.MobclickAgent.onEvent(activity, "haibaoxiangqinglianjie");
                break;
            case R.id.takeoff_frame:
                // Analytics event for the expose tap, recorded before the id is checked.
                com.umeng.analytics.MobclickAgent.onEvent(activity, "jiehaibao");
                if (poster != null) {
                    // The expose id falls back from poster to posterSearch to the pid extra.
                    requestPrivateKey(poster.getId());
                } else if (posterSearch != null) {
                    requestPrivateKey(posterSearch.getId());
                } else if (posterId != null) {
                    requestPrivateKey(posterId);
                }
                break;
            case R.id.share_frame:
                // Share uses the same id fallback order as expose. If none of the ids is set, the
                // popup is shown without one.
                SharePopup2 sharePopup = new SharePopup2(activity);
                if (poster != null) {
                    sharePopup.setPosterId(poster.getId());
                } else if (posterSearch != null) {
                    sharePopup.setPosterId(posterSearch.getId());
                } else if (posterId != null) {
                    sharePopup.setPosterId(posterId);
                }
                sharePopup.show2();
                break;
        }
    }

    /**
     * Posts the detail request with a token from Signer, version 1.0, the poster id, the current
     * user id and an address. Nothing is sent when the progress bar is null or already shown.
     */
    private void requestDetail(Context context, String posterId) {
        if (progressBar != null && !progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
            HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
            String url = ApiUrls.posterDetailUrl;
            PosterDetailCallback callBack = new PosterDetailCallback(this, new JsonParser(), PosterDetailBean.class, context);
            final HttpRequestParams params = new HttpRequestParams(method, url,
                    callBack);
            params.addBodyParameter("token", Signer.buildAppSignature());
            params.addBodyParameter("version", "1.0");
            params.addBodyParameter("id", posterId);
            params.addBodyParameter("userId", UserPrefs.getUserId() + "");
            // Address priority is the intent extra, then SystemApplication.lastAddress, then an
            // empty string, so the parameter is always present.
            if (!TextUtils.isEmpty(address)) {
                params.addBodyParameter("address", address);
            }else if (!TextUtils.isEmpty(SystemApplication.lastAddress)) {
                params.addBodyParameter("address", SystemApplication.lastAddress);
            }else{
                params.addBodyParameter("address", "");
            }
            com.torrevan.framework.http.request.HttpRequest.send(params);
        }
    }

    void showDetail(Context context, PosterDetailEntity detail) {
        // A null entity leaves all the views as they were.
        if (detail != null) {
            this.detail = detail;
            String content = detail.getContent();
            String title = detail.getTitle();
            webUrl = detail.getWeburl();
            String integral = detail.getIntegral();
            StringBuilder sb = new StringBuilder();
            // The count text is num/total, for example "3/10". indexOf("/") is 1 there, so the
            // span covers "/10".
            sb.append(detail.getNum()).append("/").append(detail.getTotal());
            String numText = sb.toString();
            titleView.setText(title);
            contentView.setText(content);
            linkView.setText(webUrl);
            integralView.setText("(" + integral + "积分)");
            SpannableStringBuilder style = new SpannableStringBuilder(numText);
            style.setSpan(highlightSpan, numText.indexOf("/"), numText.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            numView.setText(style);
            exposeFlag = detail.getIsExpose();
            // An exposed poster hides the takeoff frame and shows the share frame. Otherwise the
            // takeoff frame fades in and the share frame is left unchanged.
            if (exposeFlag != null && exposeFlag.equals("1")) {
                takeoffFrame.setVisibility(View.GONE);
                shareFrame.setVisibility(View.VISIBLE);
            } else {
                takeoffFrame.setVisibility(View.VISIBLE);
                takeoffFrame.startAnimation(frameAnimation);
            }

            // INVISIBLE rather than GONE keeps the link row's space in the layout.
            if (TextUtils.isEmpty(webUrl)) {
                takeoffLayout.setVisibility(View.INVISIBLE);
            } else {
                takeoffLayout.setVisibility(View.VISIBLE);
                takeoffLayout.startAnimation(layoutAnimation);
            }
        }
    }

    private void requestPrivateKey(String id) {
        // The id is stored first because the key arrives later through the handler, and
        // requestExpose reads exposeId at that point.
        this.exposeId = id;
        Signer.requestPrivateKey(handler);
    }

    /**
     * Target for Signer's key result. PrivateKeyHandler forwards what 1 to requestExpose.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new PrivateKeyHandler(this);


    void requestExpose(PrivateKeyBean pReponse) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        // The private key and the key value go into the URL path. The other fields go into the
        // POST body, using the same address fallback as requestDetail.
        String url = ApiUrls.posterExposeUrl + "/private_key/" + pReponse.getPrivate_key() + "/secret_key/" + pReponse.getKeyValue();
        ExposeCallback callBack = new ExposeCallback(this, new JsonParser(), ExposeBean.class);
        HttpRequestParams params = new HttpRequestParams(method, url, callBack);
        params.addBodyParameter("token", Signer.buildAppSignature());
        params.addBodyParameter("version", "1.0");
        params.addBodyParameter("id", exposeId);
        params.addBodyParameter("userId", UserPrefs.getUserId() + "");
        if (!TextUtils.isEmpty(address)) {
            params.addBodyParameter("address", address);
        }else if (!TextUtils.isEmpty(SystemApplication.lastAddress)) {
            params.addBodyParameter("address", SystemApplication.lastAddress);
        }else{
            params.addBodyParameter("address", "");
        }

        // mobileflag is the MD5 hex of the key value followed by "2" on an emulator or "1"
        // otherwise. For example, key value K on a device gives md5Hex of K plus "1".
        boolean isEmulator = EmulatorDetector.isEmulator(SystemApplication.getInstance().context);
        String tmp = "";
        if (isEmulator) {
            tmp = "2";
        } else {
            tmp = "1";
        }

        params.addBodyParameter("mobileflag", new Signer().md5Hex(pReponse.getKeyValue() + tmp));


        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    /**
     * A null response does nothing. Only status 1 changes any state, and every other status just
     * shows a toast.
     */
    void handleExposeResult(ExposeBean response, String posterId) {
        if (response != null) {
            status = response.getStatus();
            if (status == 1) {
                Toast.makeText(activity, "揭海报成功", Toast.LENGTH_SHORT).show();
                SharePopup2 sharePopup = new SharePopup2(activity);
                sharePopup.setPosterId(posterId);
                if (!activity.isFinishing())
                    sharePopup.show2();
                // The flag is set to "1" here, so the check below always switches to the share
                // frame.
                exposeFlag = "1";
                //设置按钮状态
                if (exposeFlag != null && exposeFlag.equals("1")) {
                    takeoffFrame.setVisibility(View.GONE);
                    shareFrame.setVisibility(View.VISIBLE);
                }
                //设置剩余次数
                if (detail != null) {
                    try {
                        // The remaining count drops by one but never below zero. For example, num
                        // "3" with total 10 shows 2/10, and num "0" shows 0/10. A num that is not
                        // a number is caught and the text is left unchanged.
                        int num = Integer.parseInt(detail.getNum());
                        if (num > 0) {
                            num -= 1;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(num).append("/").append(detail.getTotal());
                        String numText = sb.toString();
                        SpannableStringBuilder style = new SpannableStringBuilder(numText);
                        style.setSpan(highlightSpan, numText.indexOf("/"), numText.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        numView.setText(style);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //更新个人积分
                try {
                    // Adds the integral earned from this expose to the stored user integral. If
                    // either value fails to parse, the stored value is not updated.
                    int userIngegral = Integer.parseInt(response.getIntegral()) + Integer.parseInt(UserPrefs.getUserIntegral());
                    PreferenceStore.put("userIngegral", userIngegral + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 设置海报可分享
                if (poster != null) {
                    // A poster from the extras is updated in place. A search result is instead
                    // copied into a new BussinessPoster with its id, type and expose flag, and the
                    // search page is updated too. With only a pid, neither list is updated.
                    poster.setIsExpose(1);
                    PosterFragment.newInstance(null).updatePoster(poster);
                } else if (posterSearch != null) {
                    BussinessPoster poster = new BussinessPoster();
                    poster.setId(posterSearch.getId());
                    poster.setIsExpose(1);
                    poster.setType(posterSearch.getType());
                    //设置搜索页面状态
                    posterSearch.setIsExpose(1);
                    SearchActivity.updateExposure(posterSearch);
                    PosterFragment.newInstance(null).updatePoster(poster);
                }
            } else if (status == -1) {
                Toast.makeText(activity, "揭海报失败", Toast.LENGTH_SHORT).show();
            } else if (status == -230) {
                Toast.makeText(activity, "海报已关闭", Toast.LENGTH_SHORT).show();
            } else if (status == -231) {
                Toast.makeText(activity, "海报已揭过", Toast.LENGTH_SHORT).show();
            } else if (status == -232) {
                Toast.makeText(activity, "海报已揭完", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "揭海报失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
