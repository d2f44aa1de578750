/*
 * Feeds a ListView with bill records. Each row shows a message built from the points spent, a
 * masked phone number and the credit amount, then a post time, then an icon and label for the
 * top-up status. The post time is cut to the clock time when it falls on today. Rows are recycled
 * through a holder kept in the view tag, so getView sets every field again on each call. Items
 * arrive through addData, which appends to a list the adapter owns and asks for a redraw; clear
 * empties that list.
 */
package com.jaldaren.feibao.madapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BillListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class BillListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	// Owned by the adapter and changed only through addData and clear; getCount, getItem and
	// getView index straight into it.
	private List<BillListItem> billList;
	// Formats both the current time and each post time; getView compares days by splitting on the
	// space between date and time.
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    public BillListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		billList = new ArrayList<BillListItem>();
	}
    
	@Override
	public int getCount() {
		return billList.size();
	}

	@Override
	public BillListItem getItem(int position) {
		return billList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillListHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are cached in a holder. Otherwise the holder stored in the tag is
		// reused, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new BillListHolder();
			convertView = inflater.inflate(R.layout.bill_list_item, null);
			holder.messageView = (TextView) convertView.findViewById(R.id.view_message);
			holder.timeView = (TextView) convertView.findViewById(R.id.view_time);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.icon_view_state);
			holder.stateText = (TextView) convertView.findViewById(R.id.text_view_state);					
			convertView.setTag(holder);
		}else {
			holder = (BillListHolder) convertView.getTag();
		}
		BillListItem item = billList.get(position);
		StringBuffer buffer = new StringBuffer();
		// The phone must have at least eight characters or substring throws. For an 11-digit value
		// such as 12345678901 the result is 123*****901, keeping the first three and last three
		// digits.
		String phone = item.getPhone();
		// mask the middle five digits of the phone number
        String temp = phone.substring(0, 3) + "*****" + phone.substring(8);
		buffer.append("消耗了").append(item.getIntegral()).append("积分")
			  .append("为").append(temp).append("的手机号兑换了").append(item.getMoney()).append("元话费");				
		holder.messageView.setText(buffer.toString());
		String curTime = sdf.format(new Date());
		// The time is held as epoch seconds in a string, hence parseLong and the multiply by 1000
		// to get milliseconds; a non-numeric value throws NumberFormatException.
		String postTime = sdf.format(new Date(Long.parseLong(item.getTime())*1000));
		// Compares only the date half of both formatted strings: a post from today shows just its
		// HH:mm part, and any other day shows the full date and time.
		if (curTime.split(" ")[0].equals(postTime.split(" ")[0])) {
			holder.timeView.setText(postTime.split(" ")[1]);
		}else {
			holder.timeView.setText(postTime);
		}	 
		// Status 1 is success and 0 is in progress; every other value falls to the failure icon
		// and label. Each branch sets both icon and text because the row may be recycled from
		// another item.
		if (item.getStatus() == 1) {
			holder.stateIcon.setImageResource(R.drawable.icon_fee_state_success);
			holder.stateText.setText("充值成功");
		}else if(item.getStatus() == 0){
			holder.stateIcon.setImageResource(R.drawable.icon_fee_state_loading);
			holder.stateText.setText("正在充值");
		}else{
			holder.stateIcon.setImageResource(R.drawable.icon_fee_state_fail);
			holder.stateText.setText("充值失败");
		}
		return convertView;
	}
	
	/**
	 * 
	 * 动态添加Item
	 * @param list
	 */
	public void addData(List<BillListItem> list){
		// Null or empty input returns early, so no redraw is requested for it.
		if (list == null || list.isEmpty()) {
			return;
		}
		// Appends after the existing items rather than replacing them, then tells the ListView to
		// redraw.
		billList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clear(){
		billList.clear();
	}
	
	
	// Caches the four child views of one row so recycled rows skip the lookups.
	class BillListHolder {
		TextView messageView;
		TextView timeView;
		ImageView stateIcon;
		TextView stateText;
	}

}
