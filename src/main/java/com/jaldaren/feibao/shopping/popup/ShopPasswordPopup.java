/*
 * Full-screen popup where the user draws a pattern password to import the shop whose phone is
 * given at construction. A complete pattern triggers importShop, a signed POST sending phone,
 * password and user code. ImportCallback handles the reply and, on success, calls saveShop, which
 * writes the returned shop into the local database, closes the window and notifies the
 * ImportListener. progressDialog is shared: PasswordCompleteListener creates it and ImportCallback
 * dismisses it.
 */
package com.jaldaren.feibao.shopping.popup;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mview.LocusPassWordView;
import com.jaldaren.feibao.popup.BasePopup;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

public class ShopPasswordPopup extends BasePopup{

	/**
	 * Implemented by the caller to react once a shop has been saved locally and the popup closed.
	 */
	public interface ImportListener {
		public void onImported();
	}
	
    private Button cancelButton;
    
    private TextView forgetText = null;
    
    ProgressDialog progressDialog;
    
    /**
     * Static, so it points at the view of the most recently built popup; ImportCallback reaches it
     * through the class.
     */
    static LocusPassWordView passwordView = null;
    
    private ImportListener importListener;
    
    private Shop shop; 

	/**
	 * Sent as the phone parameter of the import request. It is taken from the shop passed to the
	 * constructor, so that shop must be non-null.
	 */
	private String phone = "";

    public ShopPasswordPopup(BaseActivity activity, Shop shop) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        phone = shop.getPhone();
    }

    @Override
    public void show2() {
        super.show2();
    }
 
    @Override
    protected void bindListeners() {
    	cancelButton.setOnClickListener(new DismissClickListener(this));
    	forgetText.setOnClickListener(new ForgetClickListener(this));
    }

    @Override
    protected void findViews() {
    	cancelButton = (Button) findView(R.id.shopping_pwd_cancel);
    	passwordView = (LocusPassWordView) findView(R.id.shopping_pwd_pwd);
    	passwordView.setOnCompleteListener(new PasswordCompleteListener(this));
    	
    	forgetText = (TextView) findView(R.id.shopping_pwd_forget);
    	forgetText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shopping_pwd_layout;
    }

    @Override
    protected void onInit() {
    }
    
    @Override
    protected void handleClick(View view, PopupWindow window) {
        switch (view.getId()) {   
        }
    }
    
    public void setImportListener(ImportListener importListener) {
    	this.importListener = importListener;
    }
        
    
    /** 导入店铺 */
    void importShop(String password) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        String url = ApiUrls.importStoreUrl;
        ImportCallback callBack = new ImportCallback(this, 
                new JsonParser(), ImportShopBean.class, password);

        HttpRequestParams mParams = new HttpRequestParams(method, url, callBack);
        // Unlike the collect requests, the token here is an app-level signature, and the user code
        // is sent as a field of its own.
        mParams.addBodyParameter("token", Signer.buildAppSignature());
        mParams.addBodyParameter("version", "1.0");
        mParams.addBodyParameter("phone", phone);
        mParams.addBodyParameter("password", password);
        mParams.addBodyParameter("code", UserPrefs.getUserCode());
        com.torrevan.framework.http.request.HttpRequest.send(mParams);

    }
    
    /** 
     * 保存店铺信息
     * @param info
     * @param pwd
     */
    void saveShop(ImportShopInfoBean info, String pwd) {
    	try {
    		// Looks up an existing row with the same storeid, so re-importing updates that row
    		// instead of adding another. A lookup error is only printed.
    		shop = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(Shop.class)
        			.where("storeid", "=", info.getId()));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	
    	if (shop== null) {
    		shop = new Shop();
    	}
        
    	// Every field is overwritten from the server data. goods and tag are stored as JSON
    	// strings, and pwd keeps the pattern the user just entered.
    	shop.setStoreid(info.getId());
        shop.setImage(info.getImage());
        shop.setName(info.getName());
        shop.setStoretoken(info.getStoretoken());
        shop.setPhone(info.getPhone());
        shop.setContent(info.getContent());
        shop.setAddress(info.getAddress());
        shop.setStar(info.getStar());
        shop.setIsCollect(info.getIsCollect());
        shop.setStatus(info.getStatus());
        shop.setGoods(JSON.toJSONString(info.getGoods()));
        shop.setTag(JSON.toJSONString(info.getTag()));
        shop.setPwd(pwd);
        shop.setAddress_baidu(info.getAddress_baidu());
        shop.setLat(info.getLat());
        shop.setLng(info.getLng());
        
        try {
            // saveOrUpdate inserts a new row or updates the found one. A database error is
            // printed, and the popup still closes and notifies the listener.
            SystemApplication.getInstance().dbUtils.saveOrUpdate(shop);
        } catch (DbException e) {
            e.printStackTrace();
        }
        
        window.dismiss();
        
        if (importListener!= null) {
        	importListener.onImported();
        }
    }

}
