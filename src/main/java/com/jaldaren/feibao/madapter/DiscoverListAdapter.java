/*
 * Binds a list of discovery posts to list rows, showing author name and avatar, Base64-decoded
 * text, a horizontal strip of thumbnails, range, praise and stamp counts, and a date or clock
 * time. Rows are recycled through a ViewHolder kept in each row's tag, and each clickable layout
 * gets its row position as its tag, so the one onClick can look the post up in mList. Praise and
 * stamp clicks send signed POST requests whose handlers get the post and the count TextView.
 * Report opens a report screen, or for the user's own post a confirm dialog that leads to
 * postDeleteData. More opens a share popup.
 */
package com.jaldaren.feibao.madapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.DiscoverList;
import com.jaldaren.feibao.bean.DiscoveryImageBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Constants;
import com.jaldaren.feibao.db.DensityUtils;
import com.jaldaren.feibao.db.ImageUtils;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.DiscoverReportActivity;
import com.jaldaren.feibao.mview.HorizontalListView;
import com.jaldaren.feibao.popup.SharePopup;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 最新动态适配器
 */
@SuppressLint("SimpleDateFormat")
public class DiscoverListAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Backing list that getCount, getItem and every click handler index into; positions stored in
     * view tags only match it as it was when the row was bound.
     */
    List<DiscoverList> mList;
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * getView splits this "yyyy.MM.dd HH:mm" output on its single space to get the date part
     * (index 0) and the time part (index 1), so the pattern must keep exactly one space.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    private Intent intent = null;

    /**
     * Uses the same placeholder drawable for both the loading state and the failed state of avatar
     * downloads.
     */
    private BitmapDisplayConfig config;
    BitmapDrawable drawable;

    public DiscoverListAdapter(List<DiscoverList> list,Context context){
        this.mList = list;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);

        // The default photo is decoded once, scaled to its own height and wrapped as a drawable;
        // it serves as the loading and failure image and as the avatar for rows with no URL.
        Bitmap load = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_default_image);
        drawable = new BitmapDrawable(ImageUtils.scaleToHeight(load, load.getHeight()));

        config = new BitmapDisplayConfig();
        config.setLoadingDrawable(drawable);
        config.setLoadFailedDrawable(drawable);
    }
    public List<DiscoverList> getmList() {
        return mList;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setmList(List<DiscoverList> mList) {
        this.mList = mList;
    }
    @Override
    public int getCount() {
        // mList must be set before the list asks for rows; its size is the row count.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever addData or addToData changes the
        // list.
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up only when a new row is inflated; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.discover_list_item, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.discover_item_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.discover_item_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.discover_item_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.discover_item_text);
            holder.rangeText = (TextView) convertView.findViewById(R.id.discover_item_range);
            holder.dingNumText = (TextView) convertView.findViewById(R.id.discover_item_dingnum);
            holder.caiNumText = (TextView) convertView.findViewById(R.id.discover_item_cainum);
            holder.reportText = (TextView) convertView.findViewById(R.id.discover_item_reporttext);
            holder.dingPic = (ImageView) convertView.findViewById(R.id.discover_item_dingpic);
            holder.caiPic = (ImageView) convertView.findViewById(R.id.discover_item_caipic);
            holder.reportPic = (ImageView) convertView.findViewById(R.id.discover_item_reportpic);
            holder.dingLayout = (LinearLayout) convertView.findViewById(R.id.discover_item_ding);
            holder.caiLayout = (LinearLayout) convertView.findViewById(R.id.discover_item_cai);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.discover_item_more);
            holder.reportLayout = (LinearLayout) convertView.findViewById(R.id.discover_item_report);
            holder.picList = (HorizontalListView) convertView.findViewById(R.id.discover_item_listpic);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        DiscoverList bean = mList.get(position);
        // An empty nickname falls back to the signed-in user's name, if there is one.
        String name = bean.getNickname().trim();
        if(TextUtils.isEmpty(name) && SystemApplication.currentUser!=null){
            name = SystemApplication.currentUser.getName();
        }
        holder.nameText.setText(name);
        // Content is stored Base64-encoded; when it decodes to empty text the view is hidden
        // rather than left blank.
        String content = StringUtils.decodeBase64(bean.getContent());
        if(!TextUtils.isEmpty(content)){
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(content);
        }else{
            holder.contentText.setVisibility(View.GONE);
        }
        
        final List<DiscoveryImageBean> imageBeans = bean.getImagelist();
        
        //图片列表点击事件
        holder.picList.setOnItemClickListener(new DiscoverListPhotoClickListener(this,imageBeans));
        if(imageBeans != null && !imageBeans.isEmpty()){
            holder.picList.setVisibility(View.VISIBLE);
            DiscoveryMyselfImageAdapter picAdapter = new DiscoveryMyselfImageAdapter(mContext, imageBeans);
            holder.picList.setAdapter(picAdapter);

            // Available width is Constants.unreadCount minus the head width and 20dp, and each
            // thumbnail takes 92dp. If 92dp is 184px, three images need 552px; with 600px
            // available the strip is narrowed to 552px, otherwise it fills the parent.
            float width = Constants.unreadCount - mContext.getResources().getDimension(R.dimen.discover_head_width) - DensityUtils.dpToPx(mContext,20.0F);
            int pixWidth = imageBeans.size() * DensityUtils.dpToPx(mContext,92.0F);

            if(pixWidth < width){
                ViewGroup.LayoutParams lp = holder.picList.getLayoutParams();
                lp.width = pixWidth;
                holder.picList.setLayoutParams(lp);
            }else{
                ViewGroup.LayoutParams lp = holder.picList.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.picList.setLayoutParams(lp);
            }

        }else{
            holder.picList.setVisibility(View.GONE);
        }
        // Stops the strip from taking focus or clicks itself; its image taps still go through the
        // item listener set above.
        holder.picList.setFocusable(false);
        holder.picList.setClickable(false);
        
        // Only an exactly empty range string hides the range text.
        if("".equals(bean.getRange())){
        	holder.rangeText.setVisibility(View.GONE);
        }else{
        	holder.rangeText.setVisibility(View.VISIBLE);
        	holder.rangeText.setText(bean.getRange());
        }
        holder.dingNumText.setText(bean.getPraisenumuber());
        holder.caiNumText.setText(bean.getStampnumber());
        
        // The post time is in seconds, so it is multiplied by 1000 for Date. When its date part
        // equals today's, the row shows only the time (HH:mm); otherwise it shows only the date.
        String now = sdf.format(new Date());
        String time = sdf.format(new Date(Long.parseLong(bean.getTime())*1000L));
        //如果是同一天，则取时分
        if(now.split(" ")[0].equals(time.split(" ")[0])){
        	holder.timeText.setText(time.split(" ")[1]);
        }else{
        	holder.timeText.setText(time.split(" ")[0]);
        }
        // Each clickable layout carries its row position so onClick can find the post without
        // holding a reference to the holder.
        holder.dingLayout.setTag(position);
        holder.caiLayout.setTag(position);
        holder.moreLayout.setTag(position);
        holder.reportLayout.setTag(position);
        
        holder.dingLayout.setOnClickListener(this);
        holder.caiLayout.setOnClickListener(this);
        holder.moreLayout.setOnClickListener(this);
        holder.reportLayout.setOnClickListener(this);
        
        //判断举报删除状态
        if(bean.getUserId().equals(""+UserPrefs.getUserId())){
        	holder.reportText.setText("删除");
	        holder.reportPic.setImageResource(R.drawable.icon_discovery_delete);
        }else{
        	holder.reportText.setText("举报");
	        holder.reportPic.setImageResource(R.drawable.discover_report_n);
        }
        
        //判断顶踩状态
        if("1".equals(bean.getPraiseflag())){//已顶
        	holder.dingPic.setImageResource(R.drawable.discover_ding_s);
        }else {
        	holder.dingPic.setImageResource(R.drawable.bt_discover_ding);
        }
        if("1".equals(bean.getStampflag())){
        	holder.caiPic.setImageResource(R.drawable.discover_cai_s);
        }else {
			holder.caiPic.setImageResource(R.drawable.bt_discover_cai);
		}
        
        
        // The avatar URL falls back first to the signed-in user's image URL, then to their image
        // field.
        String url = bean.getUserImage();
        if(TextUtils.isEmpty(url) && SystemApplication.currentUser!=null){
            url = SystemApplication.currentUser.getImageUrl();
            if(TextUtils.isEmpty(url)){
            	url =  SystemApplication.currentUser.getImage();
            }
        }
        if(!TextUtils.isEmpty(url)){
            SystemApplication.getInstance().bitmapUtils.display(holder.headImage,url,config,new DiscoverListLoadCallback(this));
        }else{
            holder.headImage.setImageDrawable(drawable);
        }
        return convertView;
    }
    
	/**
	 * One listener serves all four row layouts; it dispatches on the clicked view's id.
	 */
	@Override
	public void onClick(View v) //等同于所有OnClickListener接口的onClick 函数
	{
		switch (v.getId()) {
		case R.id.discover_item_ding:
			postDingData(v);
			break;
		case R.id.discover_item_cai:
			postCaiData(v);
			break;
		case R.id.discover_item_report:
		    // Delete or report is chosen from the label shown in the row, not by checking the user
		    // id again.
		    TextView tv = (TextView)v.findViewById(R.id.discover_item_reporttext);
		    int position = (Integer)v.getTag();
		    if(tv.getText().toString().equals("删除")){
		        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		        // The dialog cannot be dismissed by back or an outside tap, so the user must
		        // choose; the positive listener gets the row position.
		        builder.setMessage("确认删除吗？").setCancelable(false).setPositiveButton("确定",new DiscoverListDeleteClickListener(this,position))
		        .setNegativeButton("取消", new DiscoverListCancelClickListener(this));
		        AlertDialog alert = builder.create();
		        alert.show();
		    }else{
				intent = new Intent(mContext,
						DiscoverReportActivity.class);
				// The report screen gets the post id and an "animition" flag set to false.
				intent.putExtra("id", mList.get((Integer) v.getTag())
						.getId());
				intent.putExtra("animition", false);
				mContext.startActivity(intent);
			}
			break;
		case R.id.discover_item_more://分享操作
			Platform.ShareParams sp = new Platform.ShareParams();
			DiscoverList bean = mList.get((Integer)v.getTag());
			String content = StringUtils.decodeBase64(bean.getContent());
			if(content!=null){
                // Shared text is cut to at most 120 characters; a 150-character post shares its
                // first 120.
                if(content.length()>120){
                    content = content.substring(0,120);
                }
            }
			
			sp.setTitle("");
			sp.setTitleUrl(bean.getSharehtml());// 标题的超链接
			sp.setText(content);
			sp.setSite("");
			sp.setSiteUrl(bean.getSharehtml());
			sp.setUrl(bean.getSharehtml());
			String imgPath="";
			// The first image's thumbnail is used as both image path and image URL; with no images
			// both are the empty string.
			if(bean.getImagelist()!=null && !bean.getImagelist().isEmpty()){
				imgPath = bean.getImagelist().get(0).getThumbUrl();
			}
			sp.setImagePath(imgPath);
			sp.setImageUrl(imgPath);
			
			// The adapter's context must be a BaseActivity, because the popup is built from a cast
			// of it.
			SharePopup pop = new SharePopup((BaseActivity)mContext, true, bean.getId(), bean.getCollectflag(), sp,false);
			pop.show2();
			break;
		}
	}
    /**
     * Finds the count TextView inside the clicked layout and passes it, with the post, to the
     * handler so the response can update that row. The token is signed from the user id and user
     * code.
     */
    private void postCaiData(View v) {
    	TextView stampTv = (TextView)v.findViewById(R.id.discover_item_cainum);
    	int positon = (Integer)v.getTag();
    	DiscoverList list = mList.get(positon);
    	// --------------踩接口-----------------
    	HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.treadFoundUrl;
		DiscoverListStampHandler handler = new DiscoverListStampHandler(
				this,  new JsonParser(), BaseBean.class,list,stampTv);
		HttpRequestParams requestParams = new HttpRequestParams(method, url,
				handler);
		requestParams.addBodyParameter("token",
				Signer.buildSignature(UserPrefs.getUserId() + "",
						UserPrefs.getUserCode()));
		requestParams.addBodyParameter("version",
				"1.0");
		requestParams.addBodyParameter("userId", UserPrefs.getUserId()+"");
		requestParams.addBodyParameter("id", list.getId());
        com.torrevan.framework.http.request.HttpRequest.send(requestParams);
	}

	/**
	 * Builds the same signed request as postCaiData, but to the praise URL and with an extra
	 * "type" of "4".
	 */
	private void postDingData(View v) {
		TextView paiseTV = (TextView)v.findViewById(R.id.discover_item_dingnum);
		int positon = (Integer)v.getTag();
		DiscoverList list = mList.get(positon);
    	// --------------顶接口-----------------
    	HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.praiseAddUrl;
		DiscoverListPraiseHandler handler = new DiscoverListPraiseHandler(
				this,  new JsonParser(), BaseBean.class,list,paiseTV);
		HttpRequestParams requestParams = new HttpRequestParams(method, url,
				handler);
		requestParams.addBodyParameter("token",
				Signer.buildSignature(UserPrefs.getUserId() + "",
						UserPrefs.getUserCode()));
		requestParams.addBodyParameter("version",
				"1.0");
		requestParams.addBodyParameter("id", list.getId());
		requestParams.addBodyParameter("userId", UserPrefs.getUserId()+"");
		requestParams.addBodyParameter("type", "4");
        com.torrevan.framework.http.request.HttpRequest.send(requestParams);
	}
	


	/**
	 * Called once the delete dialog is confirmed. The handler gets both the row position and the
	 * post id so it can act on the result for that row.
	 */
	final void postDeleteData(String id, final int position) {
		// --------------删除，接口-----------------
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.delMyFoundUrl;
		DiscoverListDeleteHandler handler = new DiscoverListDeleteHandler(this,
				new JsonParser(), BaseBean.class,position,id);
		
		HttpRequestParams requestParams = new HttpRequestParams(method, url,
				handler);
		requestParams.addBodyParameter("token",
				Signer.buildSignature(UserPrefs.getUserId() + "",
						UserPrefs.getUserCode()));
		requestParams.addBodyParameter("version",
				"1.0");
		requestParams.addBodyParameter("userId", UserPrefs.getUserId()+"");
		requestParams.addBodyParameter("id", id);
		
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);
	}

    /**
     * Clears and refills the existing list object in place instead of swapping the reference, then
     * redraws.
     */
    public void addData(List<DiscoverList> list){
        this.mList.clear();
        this.mList.addAll(list);
        this.notifyDataSetChanged();
    }
    
    /**
     * Appends to the end, keeping the positions of rows already shown, then redraws.
     */
    public void addToData(List<DiscoverList> list){
        this.mList.addAll(list);
        this.notifyDataSetChanged();
    }
    
    /**
     * Caches each row's child views so that findViewById runs only when a row is inflated.
     */
    static class ViewHolder{
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView rangeText;
        TextView dingNumText;
        TextView caiNumText;
        TextView reportText;
        ImageView dingPic;
        ImageView caiPic;
        ImageView reportPic;
        LinearLayout dingLayout;
        LinearLayout caiLayout;
        LinearLayout moreLayout;
        LinearLayout reportLayout;
        HorizontalListView picList;
    }

}
