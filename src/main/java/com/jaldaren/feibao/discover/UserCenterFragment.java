/*
 * User-center screen showing the current user's points, code, name and avatar, with entries to
 * other user screens, plus the flow to change the avatar. Profile data comes from
 * SystemApplication.currentUser or the last user stored for this device, with UserPrefs filling
 * the text fields. Changing the avatar runs camera or gallery, then the crop activity, then
 * ImageProcessTask on a worker thread, which posts to UploadHandler; that calls uploadAvatar for
 * upload credentials and uploadImages to send both files, while updateAvatar posts new image
 * addresses. uploadCredentials, uploadImageList, progressDialog and retryCount are shared with
 * these helper classes.
 */
package com.jaldaren.feibao.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageActivity;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.BaseFragment;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.LenovoData;
import com.jaldaren.feibao.bean.LenovoDataBean;
import com.jaldaren.feibao.bean.MessageNumBean;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.bean.User;
import com.jaldaren.feibao.bean.UserBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.commons.OssUploader;
import com.jaldaren.feibao.db.ImageUtils;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.DiscoverMyselfActivity;
import com.jaldaren.feibao.mactivity.EditProfileActivity;
import com.jaldaren.feibao.mactivity.MessageListActivity;
import com.jaldaren.feibao.mactivity.MyPosterActivity;
import com.jaldaren.feibao.mactivity.PosterExchangeActivity;
import com.jaldaren.feibao.mine.activity.ContactUsActivity;
import com.jaldaren.feibao.mine.activity.FeedbackActivity;
import com.jaldaren.feibao.mine.activity.MyCollectionActivity;
import com.jaldaren.feibao.popup.InvitingFriendsPopupWindow;
import com.jaldaren.feibao.popup.NicknamePopupWindow;
import com.jaldaren.feibao.popup.PhotoPopup;
import com.jaldaren.feibao.shopping.activity.AllStoreActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class UserCenterFragment extends BaseFragment {
    private Button invitationButton, exchangeButton;
    private TextView integralText, codeText, nameText;
    private ImageView photoImage;
    private RelativeLayout facebookLayout,
            serviceLayout,
            guangjieLayout,
            messageLayout,
            collectionLayout,
            myDiscoveryLayout,
            posterLayout;
    /**
     * Package-visible so AvatarLoadCallback can hide it when an avatar load ends.
     */
    ProgressBar loadingProgress;
    /**
     * Unread-message marker, hidden as soon as the message center is opened.
     */
    ImageView unreadImage;

    /**
     * Shared instance used by newInstance; the constructor overwrites it and onDestroy clears it
     * only if it is still this object.
     */
    private static UserCenterFragment instance;
    /**
     * Camera output path, carried across recreation through onSaveInstanceState and restoreState
     * under the key "path".
     */
    private String photoPath;
    private BaseActivity activity;
    /**
     * Absolute path of the crop output file, set in handleCropResult and read by ImageProcessTask.
     */
    String tempPath;
    /**
     * Bucket and session read by uploadImages, which dereferences it, so it must be set before
     * that runs.
     */
    LenovoData uploadCredentials;
    /**
     * Filled by ImageProcessTask with two entries: the large avatar file first, then the 150 by
     * 150 one.
     */
    protected ArrayList<UploadImageBean> uploadImageList;
    /**
     * Created on the first uploadAvatar call and reused afterwards; UploadHandler and
     * DeleteConfirmListener also use it.
     */
    ProgressDialog progressDialog;
    @SuppressLint("HandlerLeak")
    Handler handler = new UploadHandler(this);
    /**
     * Count of 0 messages handled; UploadHandler gives up once it exceeds 3.
     */
    int retryCount;

    /**
     * instance 初始化.
     */
    public static UserCenterFragment newInstance(Bundle bundle) {
        if (instance == null) {
            instance = new UserCenterFragment();
        }
        if (bundle != null) {
            instance.setArguments(bundle);
        }
        return instance;
    }

    public UserCenterFragment() {
        instance = this;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("path");
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here because several click branches start activities with it.
        activity = getBaseActivity();
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    protected void initViews(View view) {
        invitationButton = (Button) view.findViewById(R.id.view_user_invitation);
        exchangeButton = (Button) view.findViewById(R.id.btn_exchange);
        integralText = (TextView) view.findViewById(R.id.view_user_integer);
        codeText = (TextView) view.findViewById(R.id.view_user_code);
        nameText = (TextView) view.findViewById(R.id.view_user_name);
        photoImage = (ImageView) view.findViewById(R.id.view_user_photo);
        facebookLayout = (RelativeLayout) view.findViewById(R.id.layout_center_facebook);
        serviceLayout = (RelativeLayout) view.findViewById(R.id.layout_center_service);
        guangjieLayout = (RelativeLayout) view.findViewById(R.id.layout_center_guangjie);
        messageLayout = (RelativeLayout) view.findViewById(R.id.layout_message_center);
        collectionLayout = (RelativeLayout) view.findViewById(R.id.layout_center_collection);
        myDiscoveryLayout = (RelativeLayout) view.findViewById(R.id.layout_my_discovery);
        posterLayout = (RelativeLayout) view.findViewById(R.id.layout_center_poster);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        unreadImage = (ImageView) view.findViewById(R.id.view_message_no_read);
        // The header area opens profile editing; its listener is set here rather than in initData.
        view.findViewById(R.id.relativeLayout).setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("path", photoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        facebookLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        guangjieLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        myDiscoveryLayout.setOnClickListener(this);
        invitationButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        nameText.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        posterLayout.setOnClickListener(this);

    }

    @Override
    protected void initListeners() {
    }

    public void refreshUserInfo() {
        // The views exist only after initViews, so calls made earlier, such as from the tab bar on
        // a first switch, do nothing.
        if (integralText != null) {
            User user = SystemApplication.currentUser;
            // The default avatar is decoded and cropped to a square on every refresh, matching the
            // shape given to loaded avatars.
            Bitmap defBmp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_default_image);
            defBmp = ImageUtils.cropToSquare(defBmp, defBmp.getHeight());
            BitmapDrawable defDrawable = new BitmapDrawable(defBmp);
            if (user != null) {//登陆状态
                showUserInfo(user, defDrawable);
            } else {
                try {
                    // With no one logged in, the first stored user whose imei equals this device
                    // id is loaded and becomes currentUser, even when null; if found, its info is
                    // shown and the preference fallback is skipped.
                    user = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(User.class)
                            .where("imei", "=", SystemApplication.deviceId));
                    SystemApplication.currentUser = user;
                    if (user != null) {//注销状态下显示最近登陆过的用户信息
                        showUserInfo(user, defDrawable);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when no stored user matched or the lookup threw: text comes straight
                // from preferences and the default avatar is shown.
                integralText.setText(UserPrefs.getUserIntegral());
                codeText.setText(UserPrefs.getUserCode());
                photoImage.setImageDrawable(defDrawable);
                nameText.setText(UserPrefs.getUserName());
            }
        }
    }

    private void showUserInfo(User user, BitmapDrawable defaultDrawable) {
        // Points come from preferences first, then the user record, then "0"; empty preferences
        // and a user without points therefore show 0.
        String integral = UserPrefs.getUserIntegral();
        if (TextUtils.isEmpty(integral)) {
            integral = user.getIntegral();
            if (TextUtils.isEmpty(integral)) {
                integral = "0";
            }
        }
        integralText.setText(integral);
        codeText.setText(UserPrefs.getUserCode());
        nameText.setText(UserPrefs.getUserName());
        String image = user.getImage();
        if (TextUtils.isEmpty(image)) {
            photoImage.setImageDrawable(defaultDrawable);
        } else {
            // Shown only when an image address exists; AvatarLoadCallback hides it on completion
            // or failure.
            loadingProgress.setVisibility(View.VISIBLE);
            Drawable drawable = photoImage.getDrawable();
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            // Keeping the drawable already on screen as the loading image avoids swapping back to
            // the default while a new load runs; the failure image is set only in the default
            // case.
            if (drawable != null) {
                config.setLoadingDrawable(drawable);
            } else {
                config.setLoadingDrawable(defaultDrawable);
                config.setLoadFailedDrawable(defaultDrawable);
            }
            SystemApplication.getInstance().bitmapUtils.display(photoImage, image, config, new AvatarLoadCallback(this, defaultDrawable));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange://兑换中心

                startActivity(new Intent(getBaseActivity(), PosterExchangeActivity.class));
                break;
            case R.id.view_user_photo:
                // The camera writes to one fixed file under external storage, and the same path is
                // rebuilt when the camera result arrives.
                photoPath = Environment.getExternalStorageDirectory() + "/feibao/" + "item_user_photo.jpg";
                PhotoPopup photoPopup = new PhotoPopup(getBaseActivity(), "修改头像");
                photoPopup.setPhotoFile(new File(photoPath));
                photoPopup.show2();
                break;
            case R.id.view_user_name:
                new NicknamePopupWindow(getBaseActivity(), nameText.getText().toString()).show2();
                break;
            case R.id.view_user_invitation:
                new InvitingFriendsPopupWindow(getBaseActivity()).show2();
                break;
            case R.id.layout_center_guangjie:
                startActivity(new Intent(activity, AllStoreActivity.class));
                break;
            case R.id.layout_my_discovery:
                startActivity(new Intent(activity, DiscoverMyselfActivity.class));
                break;
            case R.id.layout_center_poster:
                startActivity(new Intent(activity, MyPosterActivity.class));
                break;
            case R.id.layout_center_collection:
                startActivity(new Intent(activity, MyCollectionActivity.class));
                break;
            case R.id.layout_message_center:
                unreadImage.setVisibility(View.GONE);
                startActivity(new Intent(activity, MessageListActivity.class));
                break;
            case R.id.layout_center_service:
                startActivity(new Intent(activity, ContactUsActivity.class));
                break;
            case R.id.layout_center_facebook:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.relativeLayout://编辑资料
                startActivity(new Intent(activity, EditProfileActivity.class));

                break;


            default:
                break;
        }

        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Camera and gallery results both lead to cropImage, whose result comes back under
            // 7777.
            case 6666://拍照请求确认
                if (resultCode == Activity.RESULT_OK) {
                    photoPath = Environment.getExternalStorageDirectory() + "/feibao/" + "item_user_photo.jpg";
                    cropImage(photoPath);
                }
                break;
            case 7777:// 裁剪结果
                // Crop results are processed whenever data comes back, whatever the result code.
                if (null != data) {
                    handleCropResult(data);
                }
                break;
            case 8888://相册请求确认
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The gallery screen returns the chosen file path in the "data" extra; any
                        // exception here is only logged.
                        String path = data.getStringExtra("data");
                        cropImage(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //裁剪照片
    public void cropImage(String path) {
        // An empty or null path shows a toast instead of opening the cropper.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(getBaseActivity(), CropImageActivity.class);
            intent.putExtra("input_image_path", path);
            // The crop output always overwrites the same cache file, which ImageProcessTask
            // deletes after use; its folder is created first if missing.
            File tempFile = new File(SystemApplication.CACHE_DIR, "temp_image.jpg");
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            intent.putExtra("out_image_path", tempFile.getAbsolutePath());
            // A 1:1 ratio with both output sides set to the screen width asks for a square as wide
            // as the screen, e.g. 1080 by 1080 on a 1080-pixel-wide screen.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", SystemApplication.screenWidth);
            intent.putExtra("outputY", SystemApplication.screenWidth);
            intent.putExtra("scale", true);
            startActivityForResult(intent, 7777);
        } else {
            Toast.makeText(SystemApplication.getInstance().context, "读取图片失败了哦", Toast.LENGTH_LONG).show();
        }
    }

    private void handleCropResult(Intent result) {
        if (result.getExtras() != null) {
            // Rebuilds the same cache path that cropImage gave the crop activity as its output.
            File tempFile = new File(SystemApplication.CACHE_DIR, "temp_image.jpg");
            tempPath = tempFile.getAbsolutePath();
            // Decoding, cropping and saving run on a new thread, and their result returns through
            // handler.
            Thread processTask = new Thread(new ImageProcessTask(this, tempFile));
            processTask.start();
        }
    }

    /**
     * Returns the decoded bitmap, or null when the file cannot be opened or decoded.
     */
    public Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, halving the decoded image's memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 降低图片从ARGB888到RGB565
        options.inPurgeable = true;//  设置位图是否可清理。如果inPurgeable为True，BitmapFactory.decodeByteArray(), BitmapFactory.decodeFile() and BitmapFactory.decodeResource()创建的位图将是可清理的。
        options.inInputShareable = true;//  当inPurgeable为true的情况下，期望inInputShareable为true使位图可以共享一个指针去读取数据。判断是否可以对输入数据(byte[], InputStream等)依引用的形式进行共享。

        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(path));
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 上传头像
     */
    final void uploadAvatar() {

        // The dialog is indeterminate and not cancelable, so it stays until dismissed elsewhere,
        // e.g. by UploadHandler after too many retries.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getBaseActivity(), getBaseActivity().getResources().getString(R.string.dialog_prompt),
                    "修改中，请稍后...", true, false);
        } else {
            progressDialog.show();
        }
        // Requests upload credentials; the token is a signature built from user id and user code,
        // and LenovoDataCallback receives the response.
        HttpRequestParams params = new HttpRequestParams(HttpMethod.POST, ApiUrls.lenovoSetDataUrl,
                new LenovoDataCallback(this, new JsonParser(), LenovoDataBean.class));
        params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
        params.addBodyParameter("version", "1.0");
        params.addBodyParameter("userId", UserPrefs.getUserId() + "");
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    /**
     * 上传图片
     */

    final void uploadImages() {

        // Sends both files in uploadImageList with the stored bucket and session; UploadCallback
        // receives the outcome.
        OssUploader.uploadBatch(uploadCredentials.getBucket(), uploadCredentials.getSession(),
                uploadImageList, new UploadCallback(this));

    }

    /**
     * 修改头像地址
     */
    void updateAvatar(String bigImage, String smallImage) {
        // Saves the new avatar addresses to the profile: "image" carries the first argument,
        // "imageUrl" the second, and UserUpdateCallback handles the reply.
        HttpRequestParams params = new HttpRequestParams(HttpMethod.POST, ApiUrls.modifyPersonalInfoUrl,
                new UserUpdateCallback(this, new JsonParser(), UserBean.class));
        params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
        params.addBodyParameter("version", "1.0");
        params.addBodyParameter("userId", UserPrefs.getUserId() + "");
        params.addBodyParameter("image", bigImage);
        params.addBodyParameter("imageUrl", smallImage);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    @Override
    public void onResume() {
        // The unread count request and the profile refresh run on every resume, so changes made in
        // other screens show on return.
        loadMessageCount();
        refreshUserInfo();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void loadMessageCount() {
        HttpRequestParams params = new HttpRequestParams(HttpMethod.POST, ApiUrls.messageListReadNumUrl,
                new MessageCountCallback(this, new JsonParser(), MessageNumBean.class));
        // Unlike the other requests here, this one is signed with the app-level signature rather
        // than one built from user id and code.
        params.addBodyParameter("token", Signer.buildAppSignature());
        params.addBodyParameter("version", "1.0");
        params.addBodyParameter("userId", UserPrefs.getUserId() + "");
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }
}
