/*
 * Shows the current user's collected posts as a paged list, with pull-to-refresh and loading of
 * further pages when the list is scrolled to its end. loadData posts the user id, the shoucang
 * flag and the current page, decodes and parses the reply, and appends the items to list, which
 * the adapter renders from. page is shared state: refresh resets it to 1 and clears list, reaching
 * the footer increments it, and a failed request steps it back. The footer row is the more-pages
 * trigger and stays attached only while full pages of ten keep arriving. Tapping a row opens
 * PostActivity for that post.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.FirstListInfo;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnClickListener so the back arrow routes through onClick.
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ListView listView;
    private CommonAdapter<FirstListInfo.DataBean> adapter;
    /**
     * The adapter uses this same list instance, so items added or cleared here appear after
     * notifyDataSetChanged. The list is created in init, so the listeners set in initEvent need
     * init to have run before they fire.
     */
    private List<FirstListInfo.DataBean> list;
    /**
     * One-based page number sent with each request; onError keeps it at 1 or above.
     */
    private int page=1;
    private PtrClassicFrameLayout ptrLayout;
    private TextView tvLoadMore;
    private LinearLayout llJustLoad;
    /**
     * Footer row is inflated once in initRefreshAndFooter and attached or detached by loadData;
     * tvLoadMore and llJustLoad are its two alternating states.
     */
    private View listFooter;
    private String TAG="CollectionActivity";
    private TextView tvEmpty;

    @Override
    protected void findViews() {
        ivBack=(ImageView)findViewById(R.id.iv_back);
        listView=(ListView)findViewById(R.id.list_view);
        ptrLayout=(PtrClassicFrameLayout)findViewById(R.id.collection_ptr);
        tvEmpty=(TextView)findViewById(R.id.empty_list_view);

    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);

        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to the first page and clearing list before the request makes the reply
                // replace the shown items rather than extend them. The notify on the now-empty
                // list shows tvEmpty in the meantime.
                page=1;
                if(null!=list){
                    list.clear();
                }
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState==SCROLL_STATE_IDLE){
                    int lastItemPosition=listView.getLastVisiblePosition();
                    //判断是否滚动到最后一个item
                    if(lastItemPosition==list.size()+listView.getHeaderViewsCount()){
                        View lastChildView=listView.getChildAt(listView.getChildCount()-1);
                        // Load only when the footer is fully in view, judged by the list's bottom
                        // edge matching the last child's bottom edge.
                        if(listView.getBottom()==lastChildView.getBottom()){
                            // Switch the footer to its loading state while the next page is
                            // requested.
                            page++;
                            tvLoadMore.setVisibility(View.GONE);
                            llJustLoad.setVisibility(View.VISIBLE);
                            LogUtil.e(TAG,"onScrollStateChanged:page-> "+page);
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    protected void init() {
        // Top bar and status bar both take the app-wide main colour string, parsed with
        // Color.parseColor.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
        initRefreshAndFooter();
        listView.setEmptyView(tvEmpty);

        list=new ArrayList<>();
        adapter=new CommonAdapter<FirstListInfo.DataBean>(this,list, R.layout.first_list_adapter) {
            @Override
            public void fillData(ViewHolder helper, final int position, FirstListInfo.DataBean item) {
                //头像
                ImageView ivIcon=(ImageView)helper.getView(R.id.iv_icon);
                // The avatar is loaded through Glide and cropped by CircleTransform.
                Glide.with(CollectionActivity.this)
                        .load(item.getAvatar())
                        .transform(new CircleTransform(CollectionActivity.this))
                        .into(ivIcon);
                //用户名
                helper.setText(R.id.tv_name,list.get(position).getAuthor());
                //日期
                helper.setText(R.id.tv_time,list.get(position).getDateline());
                //浏览量
                helper.setText(R.id.tv_look,list.get(position).getViews());
                //评论
                helper.setText(R.id.tv_comment,list.get(position).getPinglun());
                //收藏
                helper.setText(R.id.tv_collect,list.get(position).getFavtimes());
                //显示图片
                ImageView ivPic=(ImageView)helper.getView(R.id.iv_pic);
                final String attachment=list.get(position).getAttachment();
                final String attachments=list.get(position).getAttachments();
                String number=list.get(position).getTukushulian();
                // The picture count picks the layout: three or more fills the grid, fewer shows at
                // most one image in ivPic.
                int picCount=Integer.parseInt(number);
                //显示GridView
                GridView gridView=(GridView)helper.getView(R.id.grid_view);
                // The grid is disabled so it does not take presses itself.
                gridView.setClickable(false);
                gridView.setPressed(false);
                gridView.setEnabled(false);
                if(picCount>=3){
                    // attachments is a comma-separated list, and the grid shows its first three
                    // entries.
                    final String [] images=attachments.split(",");
                    ivPic.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            // Always three cells, even when the post has more pictures.
                            return 3;
                        }

                        @Override
                        public Object getItem(int position) {
                            return null;
                        }

                        @Override
                        public long getItemId(int position) {
                            return 0;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // A fresh cell is inflated on every call; convertView is not reused.
                            View view=LayoutInflater.from(CollectionActivity.this).inflate(R.layout.image_gv_item,null);
                            ImageView imageView=(ImageView)view.findViewById(R.id.image_view);
                            Glide.with(CollectionActivity.this).load(images[position]).into(imageView);
                            return view;
                        }
                    });
                }else{
                    //只显示一张图片
                    gridView.setVisibility(View.GONE);
                    // With no single attachment the image slot is hidden, so the row leaves no
                    // blank area.
                    if(attachment==null||attachment.equals("")){
                        ivPic.setVisibility(View.GONE);
                    }else{
                        ivPic.setVisibility(View.VISIBLE);
                        Glide.with(CollectionActivity.this).load(attachment).into(ivPic);
                    }
                }
                //标题
                helper.setText(R.id.tv_title,list.get(position).getSubject());

                //内容盒子
                View view=helper.getView(R.id.item_box);
                // Rows without a tid are disabled, so the click listener below does not fire for
                // them.
                if(TextUtils.isEmpty(list.get(position).getTid())){
                    view.setEnabled(false);
                }else{
                    view.setEnabled(true);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(CollectionActivity.this, PostActivity.class);
                        // PostActivity receives the post id, author name and author id as extras
                        // under these keys.
                        intent.putExtra("tid",list.get(position).getTid());
                        intent.putExtra("username",list.get(position).getAuthor());
                        intent.putExtra("authorid",list.get(position).getAuthorid());
                        startActivity(intent);
                    }
                });

            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so it is the only id handled.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void loadData() {
        // One progress dialog per request, dismissed in both the success and the error callback.
        final SpotsDialog dialog=SpotsUtils.getSpotsDialog(this);
        dialog.show();
        OkGo.post("https://app.redpacket.example/plugin.php?id=api:shijian")
                .tag(this)
                .params("uid", UserInfo.getInstance().getUid())
                .params("shoucang", "1")
                .params("page",page+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // The raw reply goes through StringUtil.decode before Gson parses it into
                        // FirstListInfo.
                        String json= StringUtil.decode(result);
                        LogUtil.e(TAG,"onSuccess: "+json);
                        dialog.dismiss();
                        ptrLayout.refreshComplete();
                        // Return the footer to its load-more state, whether this reply answers a
                        // refresh or a next-page load.
                        tvLoadMore.setVisibility(View.VISIBLE);
                        llJustLoad.setVisibility(View.GONE);
                        Gson gson=new Gson();
                        FirstListInfo firstListInfo=gson.fromJson(json,FirstListInfo.class);
                        List<FirstListInfo.DataBean> dataBeanList=firstListInfo.getData();
                        // Add the footer only if none is present, so repeated successes do not
                        // stack footers.
                        if(listView.getFooterViewsCount()==0){
                            listView.addFooterView(listFooter);
                        }
                        // A page with fewer than ten items, or none, is taken as the last page.
                        // Dropping the footer stops the scroll trigger, because its position check
                        // can no longer match.
                        if(dataBeanList==null||dataBeanList.size()<10){
                            listView.removeFooterView(listFooter);
                        }


                        // A null data list leaves the current items untouched.
                        if(null!=dataBeanList){
                            list.addAll(dataBeanList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        // Undo the increment made by the scroll listener so the next attempt asks
                        // for the same page; page never drops below 1.
                        if(page>1){
                            page--;
                        }
                        tvLoadMore.setVisibility(View.VISIBLE);
                        llJustLoad.setVisibility(View.GONE);
                        ptrLayout.refreshComplete();
                        ToastUtil.showErrorToast(CollectionActivity.this);

                    }
                });
    }

    private void initRefreshAndFooter(){
        // Inflated against listView with attachToRoot false, so it gets list layout params without
        // being added to the list; loadData adds it later.
        listFooter=LayoutInflater.from(this).inflate(R.layout.first_listview_footer,listView,false);
        tvLoadMore=(TextView)listFooter.findViewById(R.id.footer_load_more);
        llJustLoad=(LinearLayout)listFooter.findViewById(R.id.footer_just_load);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight requests that loadData tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
