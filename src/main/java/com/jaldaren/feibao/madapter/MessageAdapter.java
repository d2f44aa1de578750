/*
 * Lists the user's messages for MessageListActivity. Each row shows the text, a formatted send
 * time, an unread dot, and a delete icon that appears only in edit mode. setData appends rather
 * than replaces, so batches build up until clear() is called. Each delete icon's click goes to a
 * MessageClickListener built with this adapter and that row's entity, and deleteItem removes a
 * single entry.
 */
package com.jaldaren.feibao.madapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.MessageEntity;
import com.jaldaren.feibao.mactivity.MessageListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class MessageAdapter extends BaseAdapter {
	private List<MessageEntity> msgList;
	private LayoutInflater inflater;
	
	// A single switch for the whole list; setEdit refreshes every visible row so all the delete
	// icons appear or hide together.
	private boolean isEdit = false;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	MessageListActivity mAct;
	
	public MessageAdapter(MessageListActivity mAct) {
		inflater = LayoutInflater.from(mAct);
		msgList = new ArrayList<MessageEntity>();
		this.mAct=mAct;
	}
	
	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public MessageEntity getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class MessageItemHolder{
		TextView messageText;
		TextView timeText;
		ImageView deleteIcon;
		ImageView pointIcon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageItemHolder holder = null;
		if (convertView == null) {
			holder=new MessageItemHolder();
			convertView = inflater.inflate(R.layout.message_list_item, null);
			holder.messageText = (TextView) convertView.findViewById(R.id.view_message);
			holder.timeText = (TextView) convertView.findViewById(R.id.view_time);
			holder.pointIcon = (ImageView) convertView.findViewById(R.id.view_point);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.view_delete);
			
			convertView.setTag(holder);
		}else{
			holder = (MessageItemHolder)convertView.getTag();
		}
		
		final MessageEntity entity = msgList.get(position);
		holder.messageText.setText(entity.getContent());
		
		String addTimeStamp=entity.getAddTime();
		// addTime is epoch seconds in text form, multiplied by 1000 for Date; null or empty hides
		// the time, while a non-numeric value makes parseLong throw.
		if(addTimeStamp!=null&&!"".equals(addTimeStamp)){
			String stamp=sdf.format(new Date(Long.parseLong(addTimeStamp)*1000));
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(stamp);
			
		}else{
			holder.timeText.setVisibility(View.GONE);
		}
		
		// isRead 0 shows the unread dot; any other value hides it.
		if(entity.getIsRead()==0){
			holder.pointIcon.setVisibility(View.VISIBLE);
		}else{
			holder.pointIcon.setVisibility(View.GONE);
		}
		
		if(isEdit){
			holder.deleteIcon.setVisibility(View.VISIBLE);
		}else{
			holder.deleteIcon.setVisibility(View.GONE);
		}
		
		// A fresh listener is set on each bind, because a recycled row must delete its current
		// entity, not the one it showed earlier.
		holder.deleteIcon.setOnClickListener(new MessageClickListener(this,entity));
		return convertView;
	}

	/**
	 * 为适配器填写数据
	 * @param list 数据源
	 */
	public void setData(List<MessageEntity> list) {
		// Adds to the existing entries; a null or empty list changes nothing and does not refresh.
		if(list!=null && !list.isEmpty()){
			msgList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 删除是否可见
	 * @param isEdit true 可见 false 不可见
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}
	
	public boolean isEdit() {
		return isEdit;
	}
	
	/**
	 * 清空消息集合的数据
	 */
	public void clear() {
		if(msgList != null){
			msgList.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 删除一条消息
	 * @param msgEntity 要删除的消息
	 */
	public void deleteItem(MessageEntity msgEntity){
		if(msgEntity!=null){
			// List.remove(Object) drops the first entry that MessageEntity.equals matches; if no
			// entry matches, the list is unchanged but is still refreshed.
			msgList.remove(msgEntity);
			notifyDataSetChanged();
		}
	}

}
