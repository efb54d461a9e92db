/*
 * Shows a paged list of articles for one category, whose id comes from the fragment arguments
 * under "fid". init builds the row adapter over a shared list. initEvent wires the pull-down and
 * pull-up gestures, which change the page counter and then call loadData. loadData posts the
 * category and page to the server, decodes the reply with StringUtil, parses it with Gson and
 * appends the rows to the list. A failed request steps the page back, and requests still pending,
 * tagged with this fragment, are cancelled in onDestroy.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.adapter.CommonAdapter;
import com.example.administrator.redpacket.adapter.ViewHolder;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.been.GetInformationListBean;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Describe: 资讯
 */
public class InformationFragment extends BaseFragment
{
	/**
	 * Rows given to the adapter in init. A pull-down clears them and each successful load appends
	 * to them; every change is followed by adapter.notifyDataSetChanged().
	 */
	private List<GetInformationListBean.InformationListBean> list;
	private CommonAdapter<GetInformationListBean.InformationListBean> adapter;
	/**
	 * Page number sent with each request, starting at 1. A pull-up increments it before loading,
	 * and onError decrements it again while it is above 1.
	 */
	private int page = 1;
	private PullToRefreshListView listView;
	private final static int TOTAL_COUNTER = 10;
	private LinearLayout llJustLoad, llGroup;
	/**
	 * Category id read in init. loadData sends a request only when it is non-empty.
	 */
	private String fid;
	private TextView tvLoadMore;
	private View listFooter;
	private String  TAG="InformationFragment";


	@Override
	protected void requestNetData()
	{

	}

	@Override
	protected void findViews(View view)
	{
		listView = ((PullToRefreshListView) view.findViewById(R.id.list_view));
		llGroup = ((LinearLayout) view.findViewById(R.id.ll_group));
	}

	@Override
	protected void initEvent()
	{
		// BOTH enables both gestures: pulling down reloads from page 1 and pulling up fetches the
		// next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"上次更新时间:" + label);
				// The page is reset and the list cleared before loading, so page 1 replaces the
				// old rows instead of being appended after them.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The page advances before the request, so page 2 becomes 3 and loadData asks for
				// page 3; onError undoes this if the request fails.
				page++;
				loadData();

			}
		});
	}

	@Override
	protected void init()
	{
		Bundle bundle = getArguments();
		// getArguments() is used without a null check, so the fragment needs an arguments Bundle
		// before init runs.
		fid = bundle.getString("fid");

		list = new ArrayList<GetInformationListBean.InformationListBean>();
		adapter = new CommonAdapter<GetInformationListBean.InformationListBean>(getContext(), list, R.layout.information_list_adapter)
		{

			@Override
			public void fillData(ViewHolder helper, final int position, GetInformationListBean.InformationListBean item)
			{
				/**头像*/
				ImageView ivIcon = helper.getView(R.id.iv_icon);
				String avatar = item.getAvatar();
				Glide.with(getContext())
						.load(avatar)
						.transform(new CircleTransform(getContext()))
						.into(ivIcon);

				/**昵称*/
				helper.setText(R.id.tv_name, list.get(position).getAuthor());
				/**时间*/
				helper.setText(R.id.tv_time, list.get(position).getDateline());
				/**阅读*/
				helper.setText(R.id.tv_look, "阅读 " + list.get(position).getViews());
				/**评论*/
				helper.setText(R.id.tv_comment, "评论 " + list.get(position).getReplies());
				/**图片*/
				final ImageView ivPic = helper.getView(R.id.iv_pic);
				// Picture layout: no pictures hides both views; one or two shows only the first
				// picture in ivPic; three or more shows the grid with the first three, so five
				// pictures show pics 0 to 2.
				final List<String> pics = list.get(position).getPics();
				GridView gridView = helper.getView(R.id.grid_view);
				gridView.setClickable(false);
				gridView.setPressed(false);
				gridView.setEnabled(false);
				if (pics != null && pics.size() != 0)
				{
					if (pics.size() < 3)
					{
						ivPic.setVisibility(View.VISIBLE);
						gridView.setVisibility(GridView.GONE);
						Glide.with(getContext())
								.load(pics.get(0))
								.into(ivPic);
					} else
					{
						ivPic.setVisibility(View.GONE);
						gridView.setVisibility(GridView.VISIBLE);
						gridView.setAdapter(new BaseAdapter()
						{
							@Override
							public int getCount()
							{
								// Always three cells. This adapter is only set when pics has at
								// least three entries, so pics.get(i) stays in range.
								return 3;
							}

							@Override
							public Object getItem(int i)
							{
								return null;
							}

							@Override
							public long getItemId(int i)
							{
								return 0;
							}

							@Override
							public View getView(int i, View view, ViewGroup viewGroup)
							{
								// Each call inflates a new cell instead of reusing the supplied
								// view.
								View imgView = LayoutInflater.from(getContext()).inflate(R.layout.image_gv_item, null);
								ImageView imageView = (ImageView) imgView.findViewById(R.id.image_view);
								Glide.with(getActivity())
										.load(pics.get(i))
										.into(imageView);
								return imgView;
							}
						});
					}
				} else
				{
					ivPic.setVisibility(View.GONE);
					gridView.setVisibility(GridView.GONE);
				}
				/**标题*/
				helper.setText(R.id.tv_title, list.get(position).getSubject());
				/**条目*/
				View view = helper.getView(R.id.item_box);
				String tid = list.get(position).getTid();
				// A row with an empty tid gets a disabled box, and a disabled view does not turn
				// touches into clicks. The listener below therefore only fires from touch for rows
				// that have a thread id.
				if (TextUtils.isEmpty(tid))
				{
					view.setEnabled(false);
				} else
				{
					view.setEnabled(true);
				}

				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Opens PostActivity with the row's thread id, author name and author id
						// as the extras "tid", "username" and "authorid".
						Intent intent = new Intent(getContext(), PostActivity.class);
						intent.putExtra("tid", list.get(position).getTid());
						intent.putExtra("username", list.get(position).getAuthor());
						intent.putExtra("authorid", list.get(position).getAuthorid());
						startActivity(intent);
					}
				});
			}
		};

		listView.setAdapter(adapter);
	}

	/**
	 * 底部加载布局
	 */
	private void initRefreshAndFooter()
	{
		listFooter = LayoutInflater.from(getContext()).inflate(R.layout.first_listview_footer, listView, false);
		tvLoadMore = (TextView) listFooter.findViewById(R.id.footer_load_more);
		llJustLoad = (LinearLayout) listFooter.findViewById(R.id.footer_just_load);
	}


	@Override
	protected void loadData()
	{
		if (!TextUtils.isEmpty(fid)) {
			// The request is tagged with this fragment so that cancelTag in onDestroy can drop it.
			// It sends the id, act, cateid and page parameters.
			OkGo.post("https://app.redpacket.example/plugin.php")
					.tag(this)
					.params("id", "api:news")
					.params("act", "index")
					.params("cateid", fid)
					.params("page", page + "")
					.execute(new StringCallback() {

						@Override
						public void onSuccess(String s, Call call, Response response) {
				 			String decode = StringUtil.decode(s);
							LogUtil.e(TAG, "onSuccess5: "+decode);
							// The refresh indicator is ended before parsing so the list leaves its
							// loading state.
							listView.onRefreshComplete();
							Gson gson = new Gson();
							GetInformationListBean getInformationListBean = gson.fromJson(decode, GetInformationListBean.class);
							List<GetInformationListBean.InformationListBean> data = getInformationListBean.getData();
							// A null data field adds no rows, and the page counter keeps its
							// advanced value.
							if (data!=null) {
								list.addAll(data);
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onError(Call call, Response response, Exception e) {
							super.onError(call, response, e);
							LogUtil.e(TAG, "onError: ");
							// Undoes the pull-up increment but never goes below 1. For example, a
							// failed page 3 returns the counter to 2, so the next pull-up asks for
							// page 3 again.
							if (page > 1) {
								page--;
							}
							ToastUtil.showToast(getContext(),"网络异常");
							listView.onRefreshComplete();
						}
					});


		}


	}

	@Override
	protected int setLayoutId()
	{
		return R.layout.fragment_firstpage_item;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels any loadData request still pending, since every such request is tagged with this
		// fragment.
		OkGo.getInstance().cancelTag(this);
	}
}
