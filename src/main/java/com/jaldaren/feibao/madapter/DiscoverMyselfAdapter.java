/*
 * Binds the current user's own discovery posts to list rows and sends each row's actions to the
 * server. getView fills a recycled DiscoverItemHolder: the name and avatar fall back to
 * SystemApplication.currentUser, the Base64 content is decoded, and the images go to a nested
 * DiscoveryMyselfImageAdapter in a HorizontalListView. Entries with isCache() true show only an
 * upload-state control. Posted entries get counts, a date-or-time label, and ding, cai and more
 * buttons whose layouts carry the row position as their tag, so onClick can find the entity. Ding,
 * cai and delete send signed POST requests whose handlers are given this adapter.
 */
package com.jaldaren.feibao.madapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.DiscoverMyselfEntity;
import com.jaldaren.feibao.bean.DiscoveryImageBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Constants;
import com.jaldaren.feibao.db.DensityUtils;
import com.jaldaren.feibao.db.ImageUtils;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.DiscoverMyselfActivity;
import com.jaldaren.feibao.mview.HorizontalListView;
import com.jaldaren.feibao.popup.SharePopup;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class DiscoverMyselfAdapter extends BaseAdapter implements View.OnClickListener {
	private List<DiscoverMyselfEntity> info;
	private LayoutInflater mInflater;
	// Shared by all rows; the pattern has one space, so later code splits the formatted text at
	// that space into a date part and a time part.
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	BitmapDrawable loadingDrawable;
	DiscoverMyselfActivity mContext;
	private BitmapDisplayConfig config;
	// Decodes the default photo once, so every row shares one drawable and one display config,
	// which use the same image while loading and after a failure.
	public DiscoverMyselfAdapter(DiscoverMyselfActivity mContext,List<DiscoverMyselfEntity> info) {
		this.mContext=mContext;
		this.info = info;
		
		Bitmap discoverHeadBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.photo_default_image);
		loadingDrawable = new BitmapDrawable(ImageUtils.resizeToHeight(
				discoverHeadBitmap, discoverHeadBitmap.getHeight()));
		mInflater = LayoutInflater.from(mContext);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(loadingDrawable);
		config.setLoadFailedDrawable(loadingDrawable);
	}

	
	@Override
	public int getCount() {
		return info.size();
	}


	@Override
	public Object getItem(int position) {
		return info.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	// Caches the views found in one inflated row so a recycled row can be rebound without calling
	// findViewById again.
	public class DiscoverItemHolder{
		ImageView headImage;
		
		TextView nameView;
		TextView topDeleteView;
		LinearLayout timeLayout;
		ImageView timeIcon;
		TextView timeText;
		TextView contentText;
		HorizontalListView pictureList;
		
		TextView dingNumText;
		TextView caiNumText;
		ImageView dingImage;
		ImageView caiImage;
		LinearLayout dingLayout;
		LinearLayout caiLayout;
		LinearLayout deleteLayout;
		LinearLayout moreLayout;
	
		
		LinearLayout bottomLayout;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DiscoverItemHolder holder = null;
		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// from the tag and is then fully rebound below.
		if (convertView == null) {
			holder=new DiscoverItemHolder();
			convertView = mInflater.inflate(R.layout.discover_myself_list_item,null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.discover_item_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.discover_item_name);
			holder.topDeleteView=(TextView) convertView.findViewById(R.id.discover_item_top_delete);
			holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.discover_item_time);
			holder.timeIcon=(ImageView) convertView.findViewById(R.id.discovery_item_time_icon);
			holder.timeText = (TextView) convertView.findViewById(R.id.discover_item_time_text);
			holder.contentText = (TextView) convertView.findViewById(R.id.discover_item_text);
			holder.dingNumText = (TextView) convertView.findViewById(R.id.discover_item_dingnum);
			holder.caiNumText = (TextView) convertView.findViewById(R.id.discover_item_cainum);
			holder.dingImage=(ImageView) convertView.findViewById(R.id.discover_item_ding_image);
			holder.caiImage=(ImageView) convertView.findViewById(R.id.discover_item_cai_image);
			holder.dingLayout=(LinearLayout) convertView.findViewById(R.id.discover_item_ding);
			holder.caiLayout=(LinearLayout) convertView.findViewById(R.id.discover_item_cai);
			holder.deleteLayout=(LinearLayout) convertView.findViewById(R.id.discover_item_delete);
			holder.moreLayout=(LinearLayout) convertView.findViewById(R.id.discover_item_more);
			holder.bottomLayout=(LinearLayout) convertView.findViewById(R.id.list_item_bottom);
			

			holder.pictureList = (HorizontalListView) convertView.findViewById(R.id.discover_item_listpic);
			
			convertView.setTag(holder);
		}else{
			holder = (DiscoverItemHolder)convertView.getTag();
		}
		final DiscoverMyselfEntity entity=info.get(position);
			
		String name = entity.getNickname();
		
		// A post with no nickname shows the logged-in user's name, but only when a current user
		// exists; otherwise the empty name is shown.
		if(TextUtils.isEmpty(name)&&SystemApplication.currentUser!=null){
			name=SystemApplication.currentUser.getName();
		}
		holder.nameView.setText(name);
		
		String userBase64Content=entity.getContent();
		// Content is stored as Base64; an empty decoded result hides the text view rather than
		// leaving a blank gap.
		String userContent=StringUtils.decodeBase64(userBase64Content);
		
		if(!TextUtils.isEmpty(userContent)){
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(userContent);
		}else{
			holder.contentText.setVisibility(View.GONE);
		}
		
		List<DiscoveryImageBean> imagelist=entity.getImagelist();
		// The listener is replaced on every bind, because a recycled row would otherwise open the
		// images of the post it showed before.
		holder.pictureList.setOnItemClickListener(new DiscoverMyselfPhotoClickListener(this,imagelist));
		
		if(imagelist!=null&&!imagelist.isEmpty()){
			holder.pictureList.setVisibility(View.VISIBLE);
			DiscoveryMyselfImageAdapter adapter=new DiscoveryMyselfImageAdapter(mContext, imagelist);
			holder.pictureList.setAdapter(adapter);
			
			// The widest the strip may be is Constants.unreadCount, minus the head width and a
			// 20dp margin; each thumbnail counts as 92dp.
			float maxListWidth=Constants.unreadCount-mContext.getResources().getDimension(R.dimen.discover_head_width)-DensityUtils.dpToPx(mContext,20.0F);
			int width=imagelist.size()*DensityUtils.dpToPx(mContext,92.0F);
			
			// Example: 3 images at density 2 give 3 × 184 = 552px. If that is under the limit, the
			// strip is sized exactly to its images; otherwise it fills the parent and scrolls.
			if(width<maxListWidth){
				ViewGroup.LayoutParams params=holder.pictureList.getLayoutParams();
				params.width=width;
				holder.pictureList.setLayoutParams(params);
			}else{
				ViewGroup.LayoutParams params=holder.pictureList.getLayoutParams();
				params.width=ViewGroup.LayoutParams.MATCH_PARENT;
				holder.pictureList.setLayoutParams(params);
			}
			
		}else{
			holder.pictureList.setVisibility(View.GONE);
		}
		
		// Locally cached posts have no server counts, so the ding, cai and more bar is hidden and
		// only the upload state is shown.
		if(entity.isCache()){
			holder.bottomLayout.setVisibility(View.GONE);
			
				// Status 0 or 3 shows the top delete control and turns the time area into a
				// re-upload button; any other status shows the uploading label.
				if(entity.getStatus()==0||entity.getStatus()==3){
					holder.topDeleteView.setVisibility(View.VISIBLE);
					
					holder.timeLayout.setVisibility(View.VISIBLE);
					holder.timeIcon.setImageResource(R.drawable.icon_discovery_repert_normal);
					holder.timeText.setText("重新上传");
					holder.timeLayout.setOnClickListener(new DiscoverMyselfUploadClickListener(this,entity));
					
				}else{
					holder.topDeleteView.setVisibility(View.GONE);
					holder.timeLayout.setVisibility(View.VISIBLE);
					// The listener is cleared because a recycled row may still hold a re-upload
					// listener from a cached entry.
					holder.timeLayout.setOnClickListener(null);
					holder.timeIcon.setImageResource(R.drawable.icon_discovery_uploading_normal);
					holder.timeText.setText("上传中");
				}
		}else{
		
			// Appending "" makes a String, because TextView.setText(int) would treat the count as
			// a resource id.
			holder.dingNumText.setText(entity.getPraisenumuber()+"");
			holder.caiNumText.setText(entity.getStampnumber()+"");
			
			holder.topDeleteView.setVisibility(View.GONE);
			holder.timeLayout.setVisibility(View.VISIBLE);
			holder.timeLayout.setOnClickListener(null);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.timeIcon.setImageResource(R.drawable.discover_time);
			
			String nowStr = sdf.format(new Date());
			// getTime() must be a numeric string of epoch seconds; it is multiplied by 1000 for
			// Date, and a null or non-numeric value makes parseLong throw.
			String currentStamp=sdf.format(new Date(Long.parseLong(entity.getTime())*1000));
			String nowStamp=nowStr.split(" ")[0];
			String currentStamp2=currentStamp.split(" ")[0];
			// A post from today shows only its "HH:mm" part; an older post shows only its
			// "yyyy.MM.dd" part.
			if (nowStamp.equals(currentStamp2)) {
				holder.timeText.setText(currentStamp.split(" ")[1]);
			} else {
				holder.timeText.setText(currentStamp.split(" ")[0]);
			}
			
			// The position tags are read back in onClick, postDingData and postCaiData to find the
			// entity for the clicked row.
			holder.dingLayout.setTag(position);
			holder.caiLayout.setTag(position);
			holder.moreLayout.setTag(position);
			
			// A single listener serves all rows; onClick tells the buttons apart by view id.
			holder.dingLayout.setOnClickListener(this);
			holder.caiLayout.setOnClickListener(this);
			holder.moreLayout.setOnClickListener(this);
			
			// A flag of 1 shows the selected icon; any other value shows the normal one, which
			// resets recycled rows.
			if(entity.getPraiseflag()==1){
				holder.dingImage.setImageResource(R.drawable.discover_ding_s);
			}else{
				holder.dingImage.setImageResource(R.drawable.discover_ding_n);
			}
			
			if(entity.getStampflag()==1){
				holder.caiImage.setImageResource(R.drawable.discover_cai_s);
			}else{
				holder.caiImage.setImageResource(R.drawable.discover_cai_n);
			}
		}
		
		// Both delete listeners are set on every row, even when the view is hidden, and each
		// captures this row's entity and position.
		holder.topDeleteView.setOnClickListener(new DiscoverMyselfCacheDeleteClickListener(this,entity,position));
		holder.deleteLayout.setOnClickListener(new DiscoverMyselfDeleteClickListener(this,entity,position));
		String userImage=entity.getUserImage();
		// The avatar falls back first to the current user's image URL and then to its image field;
		// with no current user, an empty value stays empty.
		if(TextUtils.isEmpty(userImage)&&SystemApplication.currentUser!=null){
			userImage = SystemApplication.currentUser.getImageUrl();
			
			if(TextUtils.isEmpty(userImage)){
				userImage = SystemApplication.currentUser.getImage();
			}
		}
		
		// Loads the avatar asynchronously with the shared config; with no image at all, the
		// default drawable is set directly so a recycled row does not keep another user's face.
		if(!TextUtils.isEmpty(userImage)){
			SystemApplication.getInstance().bitmapUtils.display(
					holder.headImage, userImage,config,new DiscoverMyselfLoadCallback(this));
		}else{
			holder.headImage.setImageDrawable(loadingDrawable);
		}

		
		
		return convertView;
	}
	private boolean isShow=false;
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	/**
	 * 删除
	 */
	final void postDeleteMyselfData(String id,int position){
		// Posts a delete request for the given post id. The handler gets this adapter, the id and
		// the position, and the token is signed from the stored user id and user code.
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.delMyFoundUrl;
		DiscoverMyselfDeleteHandler handler = new DiscoverMyselfDeleteHandler(this, new JsonParser(),
				BaseBean.class,id,position);
		HttpRequestParams params = new HttpRequestParams(method, url,
				handler);
		params.addBodyParameter(
				"token",
				Signer.buildSignature(
						UserPrefs.getUserId() + "",
						UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId()+"");
		params.addBodyParameter("id", id);
		
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	// Only a non-null result with status 1 removes the entry at the position given when the
	// request was sent; a null result or any other status only shows the failure toast.
	final void dealDeleteMyselfResponseData(Context context,BaseBean result,String id,int position){
		if (result != null){
			int status = result.getStatus();
			
			if(status == 1){
				info.remove(position);
				Toast.makeText(context, "删除成功！", Toast.LENGTH_LONG).show();
				notifyDataSetChanged();
			}else{
				Toast.makeText(context, "删除失败！", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(context, "删除失败！", Toast.LENGTH_LONG).show();
		}
	}
	// Keeps the caller's list itself, not a copy, so later changes to that list show up after the
	// next refresh.
	public void setData(List<DiscoverMyselfEntity> info) {
		this.info = info;
		notifyDataSetChanged();
	}
	// The view is the clicked cai layout; its own image and count children are handed to the
	// handler to update. currentUser must be non-null, because its code is read to sign the token.
	private void postCaiData(View view){
		final ImageView imageView=(ImageView) view.findViewById(R.id.discover_item_cai_image);
		final TextView textView= (TextView) view.findViewById(R.id.discover_item_cainum);
		
		int position = (Integer) view.getTag();
		final DiscoverMyselfEntity entity=info.get(position);
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.treadFoundUrl;
		DiscoverMyselfStampHandler handler = new DiscoverMyselfStampHandler(this, new JsonParser(),
				BaseBean.class,imageView,entity,textView);
		HttpRequestParams params = new HttpRequestParams(method, url,
				handler);
		params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId()+"",SystemApplication.currentUser.getCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId()+"");
		params.addBodyParameter("id", entity.getId());
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	// Works the same way as postCaiData but targets the praise URL and adds a type field;
	// currentUser must be non-null for the token.
	private void postDingData(View view) {
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.discover_item_ding_image);
		final TextView textView = (TextView) view
				.findViewById(R.id.discover_item_dingnum);
		int position = (Integer) view.getTag();
		final DiscoverMyselfEntity entity = info.get(position);
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.praiseAddUrl;
		PraiseCallback handler = new PraiseCallback(this, new JsonParser(), BaseBean.class,imageView,entity,textView);
		HttpRequestParams params = new HttpRequestParams(method, url, handler);
		params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId()+"",SystemApplication.currentUser.getCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("id", entity.getId());
		params.addBodyParameter("userId", UserPrefs.getUserId()+"");
		params.addBodyParameter("type", "4");//4：发现
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.discover_item_ding:
			postDingData(v);
			break;
		case R.id.discover_item_cai:
			postCaiData(v);
			break;
		case R.id.discover_item_more:
			Platform.ShareParams shareParams=new Platform.ShareParams();
			// The more layout's tag is the row position that getView set, and it picks the post
			// being shared.
			int position = (Integer) v.getTag();
			DiscoverMyselfEntity entity=info.get(position);
			String content=entity.getContent();
			String decodeText=StringUtils.decodeBase64(content);
			// Share text is cut to its first 120 characters; a null decode result is passed on as
			// null.
			if(decodeText!=null&&decodeText.length()>120){
				decodeText=decodeText.substring(0, 120);
			}
			shareParams.setTitle("");
			shareParams.setTitleUrl(entity.getSharehtml());
			shareParams.setText(decodeText);
			shareParams.setSite("");
			shareParams.setSiteUrl(entity.getSharehtml());
			shareParams.setUrl(entity.getSharehtml());
			// The first image's thumbnail is used as both image path and image URL; a post without
			// images shares an empty string.
			String imageUrl="";
			List<DiscoveryImageBean> imagelist=entity.getImagelist();
			if(imagelist!=null&&!imagelist.isEmpty()){
				imageUrl=imagelist.get(0).getThumbUrl();
			}
			shareParams.setImagePath(imageUrl);
			shareParams.setImageUrl(imageUrl);
			
			// The collect flag is passed as text, together with the post id, so the popup can show
			// the post's collected state.
			SharePopup popup=new SharePopup(mContext,true,entity.getId(),entity.getCollectflag()+"", shareParams,true);
			popup.show2();
			break;
		}
		
	}
}
