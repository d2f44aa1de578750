/*
 * Handles the server's reply to a stamp request for one of the adapter's posts. Status 1 switches
 * the row's icon to the stamped image, increases the entity's count, sets its flag, updates the
 * count view and passes the new count to the discover fragment. Statuses -1 and -621 only show a
 * toast, and any other status does nothing.
 */
package com.jaldaren.feibao.madapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.DiscoverMyselfEntity;
import com.jaldaren.feibao.discover.DiscoverFragment;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;

/**
 * 踩数据请求
 */
class DiscoverMyselfStampHandler extends HttpRequestCallBack<BaseBean> {
    final DiscoverMyselfAdapter adapter;
    /**
     * Icon of the tapped row, swapped to the stamped drawable on success.
     */
    private final ImageView stampIcon;
    /**
     * Entity object held by the adapter, updated in place.
     */
    private final DiscoverMyselfEntity entity;
    private final TextView stampCountView;

    DiscoverMyselfStampHandler(DiscoverMyselfAdapter adapter, Parser parser, Class type, ImageView stampIcon, DiscoverMyselfEntity entity, TextView stampCountView) {
        super(parser, type);
        this.adapter = adapter;
        this.stampIcon = stampIcon;
        this.entity = entity;
        this.stampCountView = stampCountView;
    }

    @Override
    protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
        BaseBean baseBean = responseInfo.result;
        int status = baseBean.getStatus();

        if (status == 1) {
            Toast.makeText(adapter.mContext, "踩成功", Toast.LENGTH_SHORT).show();
            stampIcon.setImageResource(R.drawable.discover_cai_s);
            // The count here is numeric, so 7 becomes 8 with no string parsing; it is turned into
            // text only for the view and the fragment.
            entity.setStampnumber(entity.getStampnumber() + 1L);
            // Flag 1 marks the post as stamped.
            entity.setStampflag(1);
            // No notifyDataSetChanged follows; the icon and count are changed directly on the
            // row's views.
            stampCountView.setText(entity.getStampnumber() + "");
            // Keeps the discover fragment's copy of the same post in step with the new count.
            DiscoverFragment.newInstance(null).updateStamp(entity.getId(),
                    entity.getStampnumber() + "");
        } else if (status == -1) {
            Toast.makeText(adapter.mContext, "踩失败", Toast.LENGTH_SHORT).show();
        } else if (status == -621) {
            Toast.makeText(adapter.mContext, "已踩过", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void handleError(HttpException error, final String msg) {
        // Network failure changes nothing and shows the generic error text.
        Toast.makeText(adapter.mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

}
