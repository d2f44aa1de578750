/*
 * Lets the user trade points for phone credit. It shows the point balance, preselects the largest
 * credit amount the balance allows, and submits an exchange for a typed, cached or contact-picked
 * phone number. Submitting has two steps: submitExchange validates input, shows a progress dialog
 * and asks Signer for a private key through handler, and sendExchangeRequest posts the exchange
 * with a PrivateKeyBean. exchangeMoney and availableCredit are shared state that showPoints writes
 * and submitExchange checks. phoneList backs the suggestion list that queryPhones fills. A picked
 * contact comes back through onActivityResult under request code 10001.
 */
package com.jaldaren.feibao.mactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.CachePhone;
import com.jaldaren.feibao.bean.PreExchangeBean;
import com.jaldaren.feibao.bean.PrivateKeyBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.DensityUtils;
import com.jaldaren.feibao.db.EmulatorDetector;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.shopping.util.PhoneValidator;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.susie.susielibrary.tools.AndroidTools;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

public class PosterExchangeActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backImage;

	@SuppressLint("HandlerLeak")
	private Handler handler;
	private TextView pointsText;
	private ImageView recordButton;
	private ImageView personImage;
	EditText phoneInput;
	ListView phoneListView;
	private TextView ruleText;
	ImageView exchangeButton;
	private LinearLayout exchangeLayout;

	private RadioGroup amountGroup;
	private RadioButton tenRadio;
	private RadioButton thirtyRadio;
	private RadioButton fiftyRadio;
	private RadioButton hundredRadio;

	/**
	 * Amount to exchange as integer text. showPoints sets it to "1", "10", "30" or "50". It is
	 * sent as the money parameter and parsed with Integer.parseInt at submit.
	 */
	protected String exchangeMoney;
	/**
	 * Largest amount the balance covers, or 0 below 2000 points. submitExchange refuses when this
	 * is less than exchangeMoney.
	 */
	protected float availableCredit;

	protected String pendingText;
	protected String pendingType;
	protected String pendingId;

	/**
	 * Cached numbers matching the typed prefix. queryPhones reassigns it and PhoneAdapter reads it
	 * live.
	 */
	List<CachePhone> phoneList;

	/**
	 * Created on the first submit and shown again on later ones.
	 */
	ProgressDialog progressDialog;

	public PosterExchangeActivity() {
		handler = new PosterExchangeHandler(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.poster_exchange_fee;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.back_imageview);
		backImage.setImageResource(R.drawable.btn_closed);
		findViewById(R.id.function_layout).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title_textview))
				.setText(R.string.poster_integer_exchange);
		findViewById(R.id.view_line).setVisibility(View.GONE);
		exchangeLayout = (LinearLayout) findViewById(R.id.layout_poster_exchange);
		pointsText = (TextView) findViewById(R.id.pef_jifen);
		phoneListView = (ListView) findViewById(R.id.phone_listview);
		phoneInput = (EditText) findViewById(R.id.text_phone);
		ruleText = (TextView) findViewById(R.id.pef_exchange_rule);
		exchangeButton = (ImageView) findViewById(R.id.pef_exchange_bt);
		recordButton = (ImageView) findViewById(R.id.pef_exchange_rembt);
		personImage = (ImageView) findViewById(R.id.view_person);

		amountGroup = (RadioGroup) findViewById(R.id.radiogroup);
		tenRadio = (RadioButton) findViewById(R.id.pef_ten);
		thirtyRadio = (RadioButton) findViewById(R.id.pef_thirty);
		fiftyRadio = (RadioButton) findViewById(R.id.pef_fifty);
		hundredRadio = (RadioButton) findViewById(R.id.pef_hundred);

		// Shows the locally stored balance at once. loadExchangeInfo, called from initOthers, then
		// asks the server for exchange data.
		showPoints(UserPrefs.getUserIntegral());
	}

	@Override
	protected void initListeners() {
		backImage.setOnClickListener(this);
		ruleText.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		personImage.setOnClickListener(this);
		exchangeLayout.setOnClickListener(this);
		amountGroup
				.setOnCheckedChangeListener(new PosterDenominationListener(this));
		phoneInput.setOnFocusChangeListener(new PosterExchangeFocusListener(
				this));
		phoneInput.addTextChangedListener(new PhoneInputWatcher(this));
		phoneListView
				.setOnItemClickListener(new CachedPhoneItemClickListener(this));
	}

	@Override
	protected void initOthers() {
		loadExchangeInfo();
	}

	/**
	 * Writes the balance label, maps the balance to a tier, and stores the raw string in shared
	 * preferences. points must be null, empty or numeric text, because anything else makes
	 * Float.parseFloat throw NumberFormatException. Null and empty count as 0 points.
	 */
	final void showPoints(String points) {
		pointsText.setText("您有" + points + "积分");
		float pointsFloat = 0f;
		if (points == null || "".equals(points)) {
			pointsFloat = 0f;
		} else {
			pointsFloat = Float.parseFloat(points);
			// Rounds up to two decimals with ROUND_CEILING before the tier comparisons. The
			// BigDecimal is built from the float, so it carries the float's binary value.
			BigDecimal bd = new BigDecimal(pointsFloat);
			bd = bd.setScale(2, BigDecimal.ROUND_CEILING);
			pointsFloat = bd.floatValue();
		}
		// Tiers run from the top: 65000 or more gives 50, 40000 or more gives 30, 15000 or more
		// gives 10, otherwise 1. Example: "42000" checks fiftyRadio and sets exchangeMoney "30"
		// and availableCredit 30.
		if (pointsFloat >= 65000) {
			hundredRadio.setChecked(true);
			exchangeMoney = "50";
			availableCredit = 50f;
		} else if (pointsFloat >= 40000) {
			fiftyRadio.setChecked(true);
			exchangeMoney = "30";
			availableCredit = 30f;
		} else if (pointsFloat >= 15000) {
			thirtyRadio.setChecked(true);
			exchangeMoney = "10";
			availableCredit = 10f;
		} else {
			tenRadio.setChecked(true);
			exchangeMoney = "1";
			// Below 2000 points the credit stays 0. For "1500", exchangeMoney is "1" but 0 < 1, so
			// submitExchange refuses it.
			if (pointsFloat < 2000) {
				availableCredit = 0f;
			} else {
				availableCredit = 1f;
			}
		}
		// The original string is stored, not the rounded float.
		AndroidTools.saveStringIntoSharedPrferences("userIngegral", points);
	}

	/**
	 * Posts a signed request for pre-exchange data, and PreExchangeCallback handles the reply. The
	 * token is Signer's signature over the user id and user code, the same scheme
	 * sendExchangeRequest uses.
	 */
	final void loadExchangeInfo() {

		HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.POST,
				ApiUrls.preExchangeUrl,
				new PreExchangeCallback(this, new JsonParser(),
						PreExchangeBean.class));
		params.addBodyParameter("token", Signer.buildSignature(
				"" + UserPrefs.getUserId(), UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	/**
	 * Loads cached numbers that start with phone through a LIKE 'prefix%' query, so "13" matches
	 * every cached number beginning with 13. A new adapter is set only when a list comes back. On
	 * DbException the trace is printed and the current adapter stays.
	 */
	final void queryPhones(String phone) {
		try {
			phoneList = SystemApplication
					.getInstance()
					.dbUtils
					.findAll(
							CachePhone.class,
							WhereBuilder.b("phone_num", "like", phone + "%"));
			if (phoneList != null) {
				phoneListView.setAdapter(new PhoneAdapter());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows phoneList as plain text rows and reads the outer field on every call.
	 */
	class PhoneAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return phoneList.size();
		}

		@Override
		public Object getItem(int position) {
			return phoneList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Styling is applied only to newly built rows; recycled rows keep it and just get new
			// text. Left padding is 10 raw pixels, while the minimum height is 40dp converted to
			// pixels.
			if (convertView == null) {
				tv = new TextView(PosterExchangeActivity.this);
				tv.setTextColor(Color.parseColor("#000000"));
				tv.setTextSize(14);
				int paddingLeft = 10;
				tv.setPadding(paddingLeft, 0, 0, 0);
				tv.setMinHeight(DensityUtils.dpToPx(
						PosterExchangeActivity.this, 40));
				tv.setGravity(Gravity.CENTER_VERTICAL);
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(phoneList.get(position).getPhone());
			return tv;
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch except back hides the soft keyboard and the suggestion list before acting.
		switch (v.getId()) {
		case R.id.back_imageview:
			this.finish();
			break;
		case R.id.layout_poster_exchange:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			phoneListView.setVisibility(View.GONE);
			break;
		case R.id.view_person:
			InputMethodManager imm_person = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm_person != null) {
				imm_person
						.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			phoneListView.setVisibility(View.GONE);
			pickContact();
			break;
		case R.id.pef_exchange_bt:

			// The analytics event is recorded before validation, so refused attempts are counted
			// too.
			MobclickAgent.onEvent(this, "duihuanhuafei");
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im != null) {
				im.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			phoneListView.setVisibility(View.GONE);
			submitExchange();
			break;
		case R.id.pef_exchange_rembt:
			InputMethodManager exchangeRem = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (exchangeRem != null) {
				exchangeRem
						.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			phoneListView.setVisibility(View.GONE);
			Intent intentToRem = new Intent(this,
					PosterExchangeRemActivity.class);
			intentToRem.putExtra("animition", false);
			startActivity(intentToRem);
			break;
		case R.id.pef_exchange_rule:
			InputMethodManager exchangeRule = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (exchangeRule != null) {
				exchangeRule
						.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			phoneListView.setVisibility(View.GONE);
			Intent intent = new Intent(this, RoleActivity.class);
			// type 0 makes RoleActivity show the exchange rules.
			intent.putExtra("type", 0);
			intent.putExtra("animition", false);
			startActivity(intent);
			break;
		}
	}

	private void pickContact() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		// Request code 10001 is the one onActivityResult checks.
		startActivityForResult(intent, 10001);
	}

	/**
	 * Checks run in order: the number is non-empty, PhoneValidator accepts it, and the balance
	 * covers exchangeMoney. The first failure shows a toast and returns. On success the dialog is
	 * shown and the button disabled before the key request starts, so further taps are ignored
	 * while waiting.
	 */
	private void submitExchange() {
		String phone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(PosterExchangeActivity.this, "兑换需要输入手机号哦", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!PhoneValidator.isValid(phone)) {
			Toast.makeText(PosterExchangeActivity.this, "这是来自星星的手机号吧", Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: exchangeMoney "10" with availableCredit 1 is refused, since 1 < 10.
		if (exchangeMoney == null
				|| availableCredit < Integer.parseInt(exchangeMoney)) {
			Toast.makeText(PosterExchangeActivity.this, "积分不够啦，加把劲吧", Toast.LENGTH_SHORT).show();
			return;
		}
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, getResources()
					.getString(R.string.dialog_prompt), "兑换中，请稍后...", true,
					false);
		} else {
			progressDialog.show();
		}
		exchangeButton.setEnabled(false);

		// Nothing is posted here. sendExchangeRequest posts the exchange and takes a
		// PrivateKeyBean.
		Signer.requestPrivateKey(handler);
	}

	/**
	 * Reads the phone field again, so the number sent is whatever the field holds now, and money
	 * is the exchangeMoney in effect now. The private key and key value go into the URL path, and
	 * the callback keeps the phone.
	 */
	void sendExchangeRequest(PrivateKeyBean pkBean) {
		String phone = phoneInput.getText().toString().trim();

		HttpRequestParams params = new HttpRequestParams(
				HttpRequest.HttpMethod.POST,
				ApiUrls.exchangeUrl + "/private_key/"
						+ pkBean.getPrivate_key() + "/secret_key/"
						+ pkBean.getKeyValue(),
				new PosterExchangeSubmitCallback(this, new JsonParser(),
						BaseBean.class, phone));

		params.addBodyParameter("token", Signer.buildSignature(
				"" + UserPrefs.getUserId(), UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");

		params.addBodyParameter("phone", phone);
		params.addBodyParameter("money", exchangeMoney);
		// mobileflag is "1" on a device and "2" when EmulatorDetector reports an emulator. It is
		// sent only as the MD5 hex of the key value followed by the flag.
		boolean isEmulator = EmulatorDetector.isEmulator(this);
		String mobileflag = "1";
		if (isEmulator) {
			mobileflag = "2";
		}
		params.addBodyParameter("mobileflag",
				new Signer().md5Hex(pkBean.getKeyValue() + mobileflag));
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10001) {
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					return;
				}
				Uri contactData = data.getData();
				String cid = contactData.getLastPathSegment();
				Cursor c = getContentResolver().query(contactData, null, null,
						null, null);
				if (c.moveToFirst()) {
					String name = c.getString(c
							.getColumnIndex(Contacts.DISPLAY_NAME));
					Cursor phoneCursor = getContentResolver().query(
							Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
							new String[] { cid }, null);
					String simNum = null;
					// When a contact has several numbers, the loop keeps the last one.
					while (phoneCursor.moveToNext()) {
						simNum = phoneCursor
								.getString(phoneCursor
										.getColumnIndex(Phone.NUMBER));
					}
					phoneCursor.close();
					// When the contacts table gives no number, the SIM card contacts are searched
					// by exact display name, and the first match wins.
					if (TextUtils.isEmpty(simNum)) {
						// 读手机SIM卡通讯录中的联系人
						Uri uri = Uri.parse("content://icc/adn");
						Cursor sphoneCursor = getContentResolver().query(uri,
								null, null, null, null);
						while (sphoneCursor != null && sphoneCursor.moveToNext()) {
							String simName = sphoneCursor
									.getString(sphoneCursor
											.getColumnIndex("name"));
							if (name.equals(simName)) {
								simNum = sphoneCursor
										.getString(sphoneCursor
												.getColumnIndex("number"));
								break;
							}
						}
						if (sphoneCursor != null) {
							sphoneCursor.close();
						}

					}
					// The field is left alone when no number was found. Otherwise the text cursor
					// is moved to the end.
					if (phoneInput != null && !TextUtils.isEmpty(simNum)) {
						phoneInput.setText(simNum);
						phoneInput.setSelection(simNum.length());
					}
				}
				c.close();
			}
		}
		// Runs for every request code, not only 10001.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
