/*
 * Applies the contact-info reply to ContactUsActivity by writing into its package-visible fields.
 * Every reply or error first hides the loading spinner. On status 1 only the first branch
 * customer's phone is used: a non-empty one shows the branch button labelled with it, and
 * otherwise the button is hidden. Other statuses leave the button as it was.
 */
package com.jaldaren.feibao.mine.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.mine.bean.ContactUsBean;
import com.jaldaren.feibao.mine.bean.ContactUsInfoBean;
import com.jaldaren.feibao.mine.bean.PhoneBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

/**
 * 客服联系方式回调
 *
 */
class ContactUsCallback extends HttpRequestCallBack<ContactUsBean> {

	final ContactUsActivity activity;

	@SuppressWarnings("rawtypes")
	ContactUsCallback(ContactUsActivity activity, Parser parser, Class cls) {
		super(parser, cls);
		this.activity = activity;
	}

	@Override
	protected void handleResult(HttpResponseInfo<ContactUsBean> responseInfo) {
		activity.loadingProgress.setVisibility(View.GONE);
		ContactUsBean bean = responseInfo.result;
		if (bean.getStatus() == 1) {
			ContactUsInfoBean contactUsInfo = bean.getInfo();
			// An empty or missing branch list hides the button but keeps its layout space.
			if (null != contactUsInfo.getBranchCustomer() && contactUsInfo.getBranchCustomer().size() > 0) {
				activity.branchPhone = ((PhoneBean) contactUsInfo.getBranchCustomer().get(0)).getPhone();
				if (activity.branchPhone != null && !activity.branchPhone.equals("")) {
					activity.branchButton.setVisibility(View.VISIBLE);
					activity.branchButton.setText("客服电话：" + activity.branchPhone);
				} else {
					activity.branchButton.setVisibility(View.INVISIBLE);
				}
			} else {
				activity.branchButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
		// Network errors are logged and shown as a toast; branchPhone stays as it was, so an
		// earlier empty value keeps the branch button from dialing.
		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		activity.loadingProgress.setVisibility(View.GONE);
	}
}
