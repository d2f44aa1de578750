/*
 * Shows the user's collected stores in a pull-to-refresh list, loads them page by page from the
 * collection API and lets the user remove entries. requestList posts a signed request, and
 * CollectionListCallback feeds the reply back into updateList. updateList replaces (mode 0) or
 * appends to (mode 1) the shared collections list and calls refreshViews. The edit button toggles
 * the adapter's edit mode, which shows a delete button on each row; a delete goes through
 * DeleteClickListener to requestCancel, and CancelCollectionCallback calls removeItem on success.
 * The callbacks read package-private fields such as listView, progressBar, activity and
 * collections directly, so the views must exist before any reply arrives.
 */
package com.jaldaren.feibao.discover;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.BaseFragment;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.MyCollectionBean;
import com.jaldaren.feibao.bean.MyCollectionInfoBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mview.XListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CollectionFragment extends BaseFragment implements XListView.XListViewListener {
    /**
     * Single shared instance handed out by newInstance and cleared again in onDestroy.
     */
    private static CollectionFragment instance;

    XListView listView;
    BaseActivity activity;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    private View emptyView;
    private Button editButton;
    private CollectionAdapter adapter;
    /**
     * Paging cursor sent as the id parameter; onRefresh resets it to "0" and onLoadMore sets it to
     * the id of the last loaded item.
     */
    private String lastId = "0";
    /**
     * Page size sent with every list request; refreshViews uses its own threshold of 10, not this
     * value, to decide whether load-more stays enabled.
     */
    private int pageSize = 20;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    /**
     * Backing data for the adapter, shared with the callbacks and listeners; indexes into it are
     * the adapter positions passed to requestCancel and removeItem.
     */
    List<MyCollectionInfoBean> collections = new ArrayList<>();

    /**
     * Creates the instance on the first call and returns the same one afterwards; a non-null
     * bundle replaces its arguments, while a null one keeps the previous arguments.
     */
    public static CollectionFragment newInstance(final Bundle bundle) {
        if (instance == null) {
            instance = new CollectionFragment();
        }
        if (bundle != null) {
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this fragment, so a different
        // instance held there is left alone.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void restoreState(final Bundle savedState) {
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        activity = getBaseActivity();
        return inflater.inflate(R.layout.fragment_discovery_collection, container, false);
    }

    @Override
    protected void initViews(final View contentView) {
        listView = (XListView) contentView.findViewById(R.id.mylistview);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loading_progress);
        // The edit button belongs to the host activity's layout rather than this fragment's view,
        // so it is looked up on the activity; it stays invisible until data arrives.
        editButton = (Button) activity.findViewById(R.id.center_mycollection_edit);
        editButton.setVisibility(View.INVISIBLE);
        emptyView = contentView.findViewById(R.id.layout_empty_list);
        emptyView.setVisibility(View.GONE);
        TextView title = (TextView) contentView.findViewById(R.id.view_empty_title);
        title.setText("您还未收藏任何店铺");
        TextView text = (TextView) contentView.findViewById(R.id.view_empty_text);
        text.setText("快去逛街看看吧");
        listView.setPullLoadEnable(true);
        adapter = new CollectionAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initListeners() {
        // The fragment itself is the edit button's listener; see onClick for the toggle.
        editButton.setOnClickListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        // The first load uses mode 0, the same replace-the-list path as a pull refresh, with
        // lastId still at its initial "0".
        int mode = 0;
        requestList(mode);
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the request start from the beginning, and mode 0 then
        // replaces the whole list.
        lastId = "0";
        int mode = 0;
        requestList(mode);
    }

    @Override
    public void onLoadMore() {
        int mode = 1;
        // With an empty list the cursor keeps its previous value, e.g. "0" after a refresh, so the
        // request asks for a first page but the reply is still appended.
        if (collections.size() > 0) {
            lastId = collections.get(collections.size() - 1).getId();
        }
        requestList(mode);
    }

    /**
     * 请求收藏列表
     */
    private void requestList(final int mode) {

        String requestUrl = ApiUrls.myCollectUrl;
        HttpRequestParams requestParams = new HttpRequestParams(HttpRequest.HttpMethod.POST, requestUrl,
                new CollectionListCallback(this, new JsonParser(), MyCollectionBean.class, mode));

        // The token is a signature built from the user id and user code; requestCancel signs its
        // request the same way.
        requestParams.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
        requestParams.addBodyParameter("version", "1.0");
        requestParams.addBodyParameter("lng", SystemApplication.longitude + "");
        requestParams.addBodyParameter("lat", SystemApplication.latitude + "");
        requestParams.addBodyParameter("category", "2");
        // type carries the mode (0 refresh, 1 load more), and the callback keeps the same mode to
        // decide between replacing and appending.
        requestParams.addBodyParameter("type", mode + "");
        requestParams.addBodyParameter("id", lastId);
        requestParams.addBodyParameter("pageSize", pageSize + "");
        requestParams.addBodyParameter("userId", UserPrefs.getUserId() + "");
        com.torrevan.framework.http.request.HttpRequest.send(requestParams);
    }

    /**
     * 更新列表数据
     */
    void updateList(final int mode, final List<MyCollectionInfoBean> list) {
        // Any mode other than 0 or 1 leaves the list unchanged but still refreshes the views.
        switch (mode) {
            case 0:
                collections.clear();
                collections.addAll(list);
                break;
            case 1:
                collections.addAll(list);
                break;
        }
        refreshViews();
    }

    /**
     * Syncs the edit button, the empty view and load-more with the current list size. Load-more is
     * switched off below 10 items, e.g. 8 items disables it and 20 enables it, whatever pageSize
     * is.
     */
    final void refreshViews() {
        if (collections.size() > 0) {
            editButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);

        }
        if (collections.size() < 10) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        // The button's current text holds the toggle state: "编辑" enters edit mode and shows the
        // delete buttons, and any other text returns to normal mode.
        if (editButton.getText().toString().equals("编辑")) {
            editButton.setBackgroundResource(R.drawable.create_btn_n);
            editButton.setTextColor(Color.WHITE);
            editButton.setText("完成");
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
        } else {
            editButton.setBackgroundResource(R.color.transparent);
            editButton.setTextColor(Color.parseColor("#FF4E00"));
            editButton.setText("编辑");
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
        // Passes the click on to the base fragment after the toggle.
        super.onClick(v);
    }

    /**
     * 取消收藏
     *
     * @param pos  列表位置
     */
    void requestCancel(final int pos, final String type) {
        String url = ApiUrls.collectCancelUrl;
        HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.POST, url,
                new CancelCollectionCallback(this, new JsonParser(), BaseBean.class, pos));
        params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
        params.addBodyParameter("version", "1.0");
        params.addBodyParameter("id", collections.get(pos).getTid());
        params.addBodyParameter("type", type);
        params.addBodyParameter("userId", UserPrefs.getUserId() + "");
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    /**
     * 删除指定位置item
     */
    void removeItem(final int pos) {
        Toast.makeText(activity, "取消成功", Toast.LENGTH_SHORT).show();

        // An out-of-range position is skipped, so this cannot throw, but the success toast above
        // is still shown.
        if (collections != null && pos < collections.size()) {
            collections.remove(pos);
        }
        adapter.notifyDataSetChanged();
        // When the last item is gone, the edit button gets its normal look back and is hidden, and
        // the empty view is shown; the adapter's edit mode is not reset here.
        if (collections.size() <= 0) {
            editButton.setBackgroundResource(R.color.transparent);
            editButton.setTextColor(Color.parseColor("#FF4E00"));
            editButton.setText("编辑");
            editButton.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新收藏列表为空的图标
     */
    public void updateEmptyState() {
        if (collections != null && collections.size() > 0) {
            editButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            editButton.setBackgroundResource(R.color.transparent);
            editButton.setTextColor(Color.parseColor("#FF4E00"));
            editButton.setText("编辑");
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        } else {
            if (editButton != null) {
                editButton.setVisibility(View.INVISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes every entry whose tid equals id, and does nothing while the adapter is null, which
     * is before initViews runs. The index steps back after each removal so the element that
     * shifted into slot i is checked too; e.g. adjacent matches at 3 and 4 are both removed.
     */
    public void removeById(final String id) {
        if (adapter != null) {
            for (int i = 0; i < collections.size(); i++) {
                if (collections.get(i).getTid().equals(id)) {
                    collections.remove(i);
                    i--;
                }
            }
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    /**
     * Adapter over the fragment's collections list; editMode decides whether each row's delete
     * button is visible.
     */
    class CollectionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean editMode = false;
        Context context;
        final CollectionFragment fragment = CollectionFragment.this;

        @SuppressLint("InflateParams")
        public CollectionAdapter(final Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return collections == null ? 0 : collections.size();
        }

        @Override
        public Object getItem(final int position) {
            return collections.get(position);
        }

        @Override
        public long getItemId(final int position) {
        	// Row ids are simply positions, so they shift when earlier items are removed.
        	return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A new row is inflated and its child views are cached in a ViewHolder stored as the
            // view's tag; a recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.search_store_listitem, null);
                holder.storeImage = (ImageView) view.findViewById(R.id.view_store_image);
                holder.nameView = (TextView) view.findViewById(R.id.view_store_name);
                holder.ratingBar = (RatingBar) view.findViewById(R.id.view_store_reting);
                holder.tagsLayout = (LinearLayout) view.findViewById(R.id.layout_tags);
                holder.distanceView = (TextView) view.findViewById(R.id.view_store_distance);
                holder.deleteButton = (ImageView) view.findViewById(R.id.hl_listitem_delete);
                view.setTag(holder);
            }
            else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            MyCollectionInfoBean collection = collections.get(position);
            holder.nameView.setText(collection.getName());
            String distance = collection.getDistance();
            String distance2 = "<50m";
            // The distance string is parsed and rounded. Over 1000 it is shown in whole kilometres
            // by integer division (1499 becomes "1km"), under 50 as "<50m", and otherwise in
            // metres, so exactly 1000 shows "1000m". A null or empty distance also shows "<50m".
            if (distance != null && !"".equals(distance)) {
                long dis = Math.round(Double.parseDouble(distance));
                if (dis > 1000) {
                    dis = dis / 1000;
                    distance2 = dis + "km";
                }
                else if (dis < 50) {
                    distance2 = "<50m";
                }
                else {
                    distance2 = dis + "m";
                }
            }
            holder.distanceView.setText(distance2);
            holder.ratingBar.setRating(StringUtils.parseStar(collection.getStar()));
            SystemApplication.getInstance().bitmapUtils.display(holder.storeImage, collection.getImage());
            List<String> tags = collection.getTag();
            // One layout params object is shared by all tag views in this row, giving each a
            // 10-pixel right margin.
            LinearLayout.LayoutParams tagsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tagsParams.rightMargin = 10;
            // A recycled row still holds the previous item's tags, so they are cleared before this
            // item's tags are added; empty tag strings are skipped.
            holder.tagsLayout.removeAllViews();
            for (String tag : tags) {
                if (!tag.equals("")) {
                    TextView typeView = new TextView(context);
                    typeView.setLayoutParams(tagsParams);
                    typeView.setTextColor(Color.parseColor("#ff4e03"));
                    typeView.setGravity(Gravity.CENTER);
                    typeView.setBackgroundResource(R.drawable.store_tag_bg);
                    typeView.setText(tag);
                    typeView.setTextSize(12);
                    typeView.setSingleLine();
                    typeView.setPadding(5, 2, 5, 2);
                    holder.tagsLayout.addView(typeView);
                }
            }

            if (editMode) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so the delete button always carries this row's
            // current position.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

            return view;
        }

        /**
         * Only stores the flag; the caller must call notifyDataSetChanged for the rows to redraw.
         */
        public void setEditMode(final boolean edit) {
            editMode = edit;
        }
    }

    /**
     * Cached child views of one row, kept as the row view's tag.
     */
    public class ViewHolder {
        ImageView storeImage;// 门店图

        ImageView deleteButton;// 删除

        TextView nameView;// 门店名称

        RatingBar ratingBar;// 星级

        LinearLayout tagsLayout;// 标签

        TextView distanceView;// 距离
    }
}
