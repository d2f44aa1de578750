/*
 * Handles the reply to a poster exchange submitted from PosterExchangeActivity, mapping each
 * status to its own toast. On status 1 the submitted phone number is also written to the local
 * CachePhone table. After any reply, the callback re-enables the exchange button, reloads the
 * exchange info through loadExchangeInfo and closes the progress dialog. A network error shows a
 * toast, closes the dialog and re-enables the button, but does not reload.
 */
package com.jaldaren.feibao.mactivity;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.CachePhone;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class PosterExchangeSubmitCallback extends HttpRequestCallBack<BaseBean> {

	final PosterExchangeActivity activity;
	/**
	 * The number that was submitted, captured when the request was made, so the saved entry
	 * matches the request even if the input changes meanwhile.
	 */
	private final String phoneNumber;

	PosterExchangeSubmitCallback(PosterExchangeActivity context, Parser parser,
						 Class mClass, final String phoneNumber) {
		super(parser, mClass);
		this.activity = context;
		this.phoneNumber = phoneNumber;
	}

	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
		BaseBean baseBean = responseInfo.result;
		final int status = baseBean.getStatus();

		if (status == 1) {
			Toast.makeText(activity, "恭喜兑换成功，我们将尽快为您充值！", Toast.LENGTH_SHORT).show();
			CachePhone cachePhone = new CachePhone();
			cachePhone.setPhone(phoneNumber);
			try {
				CachePhone exists = SystemApplication.getInstance().dbUtils.findFirst(CachePhone.class,
						WhereBuilder.b("phone_num", "=", phoneNumber)
				);
				// Reusing the existing row's id makes saveOrUpdate update that row; without it, a
				// repeated number would be inserted again.
				if (exists != null) {
					cachePhone.setId(exists.getId());
				}
				SystemApplication.getInstance().dbUtils.saveOrUpdate(cachePhone);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else if (status == 0) {
			Toast.makeText(activity, "恭喜兑换成功，我们将尽快为您充值！", Toast.LENGTH_SHORT).show();
		} else if (status == -1) {
			Toast.makeText(activity, "兑换失败了呢！", Toast.LENGTH_SHORT).show();
		} else if (status == 5) {
			Toast.makeText(activity, "不在兑换时间内哦！", Toast.LENGTH_SHORT).show();
		} else if (status == 6) {
			Toast.makeText(activity, "今天已经兑过了哦！", Toast.LENGTH_SHORT).show();
		} else if (status == 3) {
			Toast.makeText(activity, "该面值已领完，试试其它的吧！", Toast.LENGTH_SHORT).show();
		} else if (status == 2) {
			Toast.makeText(activity, "光喽，伺机下次！", Toast.LENGTH_SHORT).show();
		} else if (status == -2530) {
			Toast.makeText(activity, "积分不够啦，加把劲吧！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "兑换失败了呢！", Toast.LENGTH_SHORT).show();
		}

		activity.exchangeButton.setEnabled(true);
		activity.loadExchangeInfo();

		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
		}
	}

	@Override
	protected void handleError(HttpException e, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, e);
		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT)
				.show();
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
		}
		activity.exchangeButton.setEnabled(true);
	}
}
