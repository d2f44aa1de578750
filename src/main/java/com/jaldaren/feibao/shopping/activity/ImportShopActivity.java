/*
 * Imports an existing shop using its phone number and a pattern password. The phone can be picked
 * from contacts under request 9999, which reads the contact's phone rows and falls back to SIM
 * entries with the same name. submitImport posts phone, password and the user's code with
 * ImportShopCallback, and saveShop stores the returned shop locally and opens MyShopActivity for
 * it.
 */
package com.jaldaren.feibao.shopping.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.mview.LocusPassWordView;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

/**
 * 土店导入页面
 */
public class ImportShopActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton = null;
	EditText phoneEdit = null;
	private TextView forgetText = null;
	private ImageView phoneButton = null;
	LocusPassWordView pwdView = null;

	/**
	 * No method of this class assigns password. phone is set here only by the contact picker
	 * result.
	 */
	String password = "", phone = "";

	@Override
	public int getLayoutId() {
		return R.layout.shopping_import_layout;
	}

	@Override
	protected void initViews() {
		backButton = (Button) findViewById(R.id.shopping_import_back);
		phoneEdit = (EditText) findViewById(R.id.shopping_import_phone);
		phoneButton = (ImageView) findViewById(R.id.shopping_import_phone_btn);
		forgetText = (TextView) findViewById(R.id.shopping_import_forget);
		// setFlags replaces the paint's whole flag set with only the underline flag.
		forgetText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		pwdView = (LocusPassWordView) findViewById(R.id.shopping_import_pwd);
		// The password listener receives this activity.
		pwdView.setOnCompleteListener(new ImportShopPasswordListener(this));
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		forgetText.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initOthers() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_import_back:
			finish();
			break;
		case R.id.shopping_import_phone_btn:
			// The chosen contact comes back under request 9999 in onActivityResult.
			pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

			startActivityForResult(pickContactIntent, 9999);
			break;
		case R.id.shopping_import_forget:
			// Forgetting the password only shows a message; there is no recovery flow here.
			Toast.makeText(this, R.string.forget_pwd, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	Intent pickContactIntent;

	ProgressDialog progressDialog = null;

	final void submitImport() {
		// Nothing is validated here; phone and password are sent exactly as they stand.
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.importStoreUrl;
		ImportShopCallback callback = new ImportShopCallback(this, new JsonParser(), ImportShopBean.class);
		HttpRequestParams entity = new HttpRequestParams(method, url, callback);
		entity.addBodyParameter("token", Signer.buildAppSignature());
		entity.addBodyParameter("version", "1.0");
		entity.addBodyParameter("phone", phone);
		entity.addBodyParameter("password", password);
		// The stored user code goes along to tie the imported shop to the current user.
		entity.addBodyParameter("code", UserPrefs.getUserCode());
		com.torrevan.framework.http.request.HttpRequest.send(entity);
	}

	/**
	 * Same field copy as the fast-create flow except distance. The password comes from this
	 * screen.
	 */
	void saveShop(ImportShopInfoBean item) {
		Shop shop = new Shop();
		shop.setStoreid(item.getId());
		shop.setImage(item.getImage());
		shop.setName(item.getName());
		shop.setStoretoken(item.getStoretoken());
		shop.setPhone(item.getPhone());
		shop.setContent(item.getContent());
		shop.setAddress(item.getAddress());
		shop.setStar(item.getStar());
		shop.setIsCollect(item.getIsCollect());
		shop.setStatus(item.getStatus());
		shop.setGoods(JSON.toJSONString(item.getGoods()));
		shop.setTag(JSON.toJSONString(item.getTag()));
		shop.setPwd(password);
		shop.setAddress_baidu(item.getAddress_baidu());
		shop.setLat(item.getLat());
		shop.setLng(item.getLng());
		try {
			// A failed save is only printed, and the shop page still opens.
			SystemApplication.getInstance().dbUtils.save(shop);
		} catch (DbException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(this, MyShopActivity.class);
		intent.putExtra("shopid", shop.getStoreid());
		intent.putExtra("animition", false);
		startActivity(intent);
		finishWithResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 9999:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				// The last path segment of a contact URI is the contact id, used below to match
				// phone rows.
				String lastPath = contactData.getLastPathSegment();
				Cursor c = getContentResolver().query(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					Cursor phoneCursor = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] { lastPath }, null);
					phone = "";
					// Each row overwrites phone, so a contact with two numbers ends with the last
					// one returned.
					while (phoneCursor.moveToNext()) {
						phone = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
					}
					phoneCursor.close();

					// Falls back to SIM contacts. The scan stops at the first entry whose name
					// matches the chosen contact; without a match, phone stays empty.
					if (TextUtils.isEmpty(phone)) {
						// 读取sim卡手机号
						Uri uri = Uri.parse("content://icc/adn");
						ContentResolver resolver = getContentResolver();
						Cursor simCursor = resolver.query(uri, null, null, null, null);
						while (simCursor != null && simCursor.moveToNext()) {
							String simName = simCursor.getString(simCursor.getColumnIndex("name"));
							if (name.equals(simName)) {
								phone = simCursor.getString(simCursor.getColumnIndex("number"));
								break;
							}
						}
						if (simCursor != null) {
							simCursor.close();
						}
					}
					phoneEdit.setText(phone);
					// Puts the cursor after the last character of the filled-in number.
					phoneEdit.setSelection(phone.length());
				}
				c.close();
			}
			break;
		default:
			break;
		}
	}
}
