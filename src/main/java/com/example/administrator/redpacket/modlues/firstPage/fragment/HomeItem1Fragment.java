/*
 * Shows a paged list of nearby cards fetched from the server with the current coordinates, with
 * pull-to-refresh and load-more. loadNear builds and sends each request, and its callback either
 * rebuilds the adapter for page 1 or appends later pages. After page 1 is rebuilt, showPostCard
 * may add a header that invites the user to publish a card. Date and flag values in the "config"
 * preferences decide whether that header appears. Closing the header plays a two-stage animation
 * on an outside view supplied through setFalseView, and reports both stages through
 * PostCardCallBack. nearPage, nearList and nearAdapter are shared by all these paths, and
 * showPostCard does nothing until the adapter exists.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.mine.activity.PublishPostCardActivity;
import com.example.administrator.redpacket.modlues.near.NearCardAdapter;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.modlues.near.bean.GetNearCard;
import com.example.administrator.redpacket.service.UpdateLocationService;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.se7en.utils.DeviceUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hosts a list that can be refreshed and paged, plus an optional header with an invitation to
 * publish a card. BaseFragment drives findViews, init and loadData.
 */
public class HomeItem1Fragment extends BaseFragment {
    PtrClassicFrameLayout ptr_near;
    RecyclerView rv_near;
    /**
     * Backs the adapter, and item clicks index into it by position, so it is cleared and refilled
     * in place rather than replaced.
     */
    List<GetNearCard.NearPacketBean> nearList = new ArrayList<>();
    NearCardAdapter nearAdapter;
    /**
     * Read once when the fragment is created, so later changes to App.requestDistanceID do not
     * affect this instance's requests.
     */
    String requestDistanceID = App.requestDistanceID;
    /**
     * The page number the next loadNear will ask for. It is reset to 1 for a reload and
     * incremented after each successful response.
     */
    int nearPage = 1;
    View postcardView;
    /**
     * An outside view that the close animation moves. showPostCard will not add the header while
     * it is null, and the close button does nothing without it.
     */
    View flaseView;
    public void setFalseView(View view){
        flaseView = view;
    }

    @Override
    protected void findViews(View view) {
        rv_near = (RecyclerView) view.findViewById(R.id.rv_near);
        ptr_near = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_near);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {
        rv_near.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A refresh resets nearPage before loading, so the response takes the branch that clears
        // the list and rebuilds the adapter.
        ptr_near.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                nearPage = 1;
                // The service start is posted to run later on the main thread, and loadNear does
                // not wait for it. The request therefore uses whatever App coordinates are set
                // when it is built.
                ptr_near.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().startService(new Intent(getActivity(), UpdateLocationService.class));
                    }
                });
                LogUtil.i("tag", "首页刷新");
                loadNear();
            }
        });
        rv_near.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 1, getResources().getColor(R.color.line_color)));
    }
    /**
     * Set so the first onResume, which comes right after loadData, does not send a second request
     * for page 1.
     */
    boolean firstLoad = true;

    /**
     * Reloads page 1 on resume unless type is "0" or the saved "date" is today. closePostCard
     * writes that date, so once the header is closed today, resuming does not reload. The first
     * resume is skipped, since loadData has already asked for page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            return;
        }
        final SharedPreferences sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);

        long time = System.currentTimeMillis();
        // Builds today's date in the same "yyyy-MM-dd" form that closePostCard stores, so a plain
        // string comparison tells whether the saved value is from today.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final Date d1 = new Date(time);
        String t1 = format.format(d1);
        String date = sp.getString("date", "");
        // Fragments whose "type" argument is "0" never reload on resume. Without arguments, they
        // do reload.
        if (getArguments() == null||!"0".equals(getArguments().getString("type"))) {
            if (!t1.equals(date)) {
                nearPage = 1;
                loadNear();
            }
        }
    }

    /**
     * Decides whether to show the header. It needs both nearAdapter and flaseView to be set first.
     * It then stops if today's date is saved or if the closePostcard flag is set. If getHpcard
     * returns "1", it removes any header instead. Otherwise it adds one only when the adapter has
     * no header yet, so repeated calls after each page-1 rebuild do not stack headers.
     */
    public void showPostCard() {

        final SharedPreferences sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);

        long time = System.currentTimeMillis();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final Date d1 = new Date(time);
        final String t1 = format.format(d1);
        String date = sp.getString("date", "");
        if(nearAdapter==null){
            LogUtil.i("tag", "datedatenearAdapter==null");
        }else if(flaseView==null){
            LogUtil.i("tag", "datedateflaseView==null");
        }else {
            LogUtil.i("tag", "datedate" + date);
            LogUtil.i("tag", "datedate" + t1);
            if (t1.equals(date)) {
                LogUtil.i("tag", "datedatet1.equals(date)");
            } else {
                boolean closePostcard = sp.getBoolean("closePostcard", false);
                if (closePostcard) {
                    LogUtil.i("tag", "datedateclosePostcard");
                } else {
                    if("1".equals(UserInfo.getInstance().getHpcard())){
                        closePostCard();
                        LogUtil.i("tag", "datedate\"1\".equals(UserInfo.getInstance().getHpcard())");
                    }else
                    if (nearAdapter.getHeaderLayoutCount() == 0) {
                        // Inflated with no parent, and attached to the adapter as a header further
                        // below.
                        postcardView = getActivity().getLayoutInflater().inflate(R.layout.layout__join_in, null);
                        postcardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the header opens the publish screen only when the user
                                // status is "1". Any other status sends the user to log in.
                                if (!"1".equals(UserInfo.getInstance().getStatus())) {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                } else {
                                    startActivity(new Intent(getActivity(), PublishPostCardActivity.class));
                                }
                            }
                        });
                        postcardView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag saved here is never cleared in this fragment, so from
                                // now on every showPostCard call stops before adding the header.
                                if (flaseView != null) {
                                    sp.edit().putBoolean("closePostcard", true).commit();
                                    // preClick runs before any animation starts. click runs only
                                    // after the second stage ends.
                                    postCardCallBack.preClick();
                                    flaseView.setVisibility(View.VISIBLE);
                                    if (flaseView instanceof ImageView) {
                                        ((ImageView) flaseView).setImageResource(R.mipmap.false_post_card);
                                    }
                                    // INVISIBLE keeps the header's space while the 800 ms shrink
                                    // plays. Removing the header after the same 800 ms collapses
                                    // it once the shrink is done.
                                    postcardView.setVisibility(View.INVISIBLE);
                                    postcardView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            postcardView.setVisibility(View.GONE);
                                            nearAdapter.removeHeaderView(postcardView);
                                        }
                                    }, 800);


                                    // Clears any translation left over from an earlier run, so
                                    // both stages start from the view's resting position.
                                    flaseView.setTranslationX(0);
                                    flaseView.setTranslationY(0);
                                    // The flight moves sideways across the screen. For example,
                                    // with a width of 1080 px it goes from -432 to 540.
                                    ObjectAnimator searchScale = ObjectAnimator.ofFloat(flaseView, "translationX",
                                            new float[]{-DeviceUtils.getScreenWdith() * 0.4f, DeviceUtils.getScreenWdith() * 0.5f});

                                    // Lifts the view by 390 dp while it moves sideways. The
                                    // decelerate interpolator makes the rise slow down toward the
                                    // top, while the sideways movement stays linear.
                                    ObjectAnimator moveToTop = ObjectAnimator.ofFloat(flaseView, "translationY",
                                            new float[]{0f, -DeviceUtils.dip2px(390)});

                                    ObjectAnimator zoomOut1 = ObjectAnimator.ofFloat(flaseView, "scaleX", new float[]{1f, 0.1f});
                                    ObjectAnimator zoomOut2 = ObjectAnimator.ofFloat(flaseView, "scaleY", new float[]{1f, 0.3f});
                                    zoomOut2.setDuration(800);
                                    moveToTop.setInterpolator(new DecelerateInterpolator());
                                    searchScale.setInterpolator(new LinearInterpolator());
                                    // Two full turns during the flight. The pivot is moved to the
                                    // view's center just before this stage, so it spins in place.
                                    ObjectAnimator ra = ObjectAnimator.ofFloat(flaseView, "rotation", new float[]{0f, 720f});
                                    final AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(searchScale, moveToTop, ra);
                                    // Setting the duration on the set applies 1000 ms to all three
                                    // flight animators together.
                                    animatorSet.setDuration(1000);
                                    ObjectAnimator zoomOut3 = ObjectAnimator.ofFloat(flaseView, "translationX",
                                            new float[]{-DeviceUtils.getScreenWdith() * 0.5f, -DeviceUtils.getScreenWdith() * 0.5f});

                                    ObjectAnimator zoomOut4 = ObjectAnimator.ofFloat(flaseView, "translationY",
                                            new float[]{0f, -flaseView.getHeight() * 0.5f});
                                    final AnimatorSet animatorSet1 = new AnimatorSet();
                                    // A pivot at (0,0) makes the first stage shrink toward the
                                    // top-left corner, down to 10% width and 30% height.
                                    flaseView.setPivotX(0);
                                    flaseView.setPivotY(0);
                                    animatorSet1.playTogether(zoomOut1, zoomOut2);
                                    animatorSet1.setDuration(800);
                                    // Because the end listener is added right after start, it
                                    // still gets the end event 800 ms later.
                                    animatorSet1.start();
                                    // shrink first, then fly the card away
                                    animatorSet1.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // Between stages, the image changes from the
                                            // placeholder card to the guide icon, and the pivot
                                            // moves back to the center for the rotation.
                                            if (flaseView instanceof ImageView) {
                                                ((ImageView) flaseView).setImageResource(R.mipmap.icon_guide_mingpian);
                                            }
                                            flaseView.setPivotX(flaseView.getWidth() / 2);
                                            flaseView.setPivotY(flaseView.getHeight() / 2);
                                            animatorSet.start();


                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                    animatorSet.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // Hides the view once the flight ends, then signals
                                            // the end of the whole close sequence through click if
                                            // a callback is set.
                                            flaseView.setVisibility(View.GONE);
                                            if (postCardCallBack != null) {
                                                postCardCallBack.click();
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                }
                            }
                        });
                        // After the header is added, the adapter is set again on the RecyclerView
                        // so the list redraws with the header first.
                        nearAdapter.addHeaderView(postcardView);
                        nearAdapter.notifyDataSetChanged();
                        rv_near.setAdapter(nearAdapter);

                    }


                }

            }
        }
    }
    /**
     * Removes the header only if it was created and is still attached. It saves today's date, so
     * showPostCard and the onResume reload both skip for the rest of the day.
     */
    public void closePostCard(){
        if (postcardView!=null&&nearAdapter.getHeaderLayoutCount() > 0) {
            LogUtil.i("tag", "datedateclosePostCard1");
            nearAdapter.removeHeaderView(postcardView);

            SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            long time = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = new Date(time);
            String t1 = format.format(d1);
            sp.edit().putString("date", t1).commit();

        }
    }
    /**
     * Lets the host react to the header closing. preClick fires when the close button is tapped,
     * and click fires when the fly-away animation finishes.
     */
    public interface PostCardCallBack {
        void click();
        void preClick();
    }

    PostCardCallBack postCardCallBack;

    public void setPostCardCallBack(PostCardCallBack postCardCallBack) {
        this.postCardCallBack = postCardCallBack;
    }

    /**
     * Requests page nearPage with the App coordinates. It adds "active"="1" for type "0" fragments
     * and adds "range" when a distance id is set. The page is captured so that a late reply can be
     * detected.
     */
    private void loadNear() {
        final int page = nearPage;
        GetRequest params = OkGo.get("https://app.redpacket.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "hpcard")
                .params("a", "nearLists")
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("page", nearPage + "");
        if (getArguments() != null && "0".equals(getArguments().getString("type"))) {
            params.params("active", "1");
        }
        if (!TextUtils.isEmpty(requestDistanceID)) {
            params.params("range", requestDistanceID);
        }
        params
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Drops replies that are no longer current. For example, if page 3 is
                        // pending and a refresh resets nearPage to 1, the page-3 reply arrives
                        // with 3 != 1 and is ignored.
                        if (page != nearPage) {
                            return;
                        }
                        // The body is decoded before Gson parses it into GetNearCard.
                        s = StringUtil.decode(s);
                        LogUtil.i("tag", s);
                        GetNearCard getPostCard = new Gson().fromJson(s, GetNearCard.class);
                        // Page 1 replaces the list contents and builds a new adapter. Listeners
                        // are attached to that new adapter, so each refresh sets them up again.
                        if (nearPage == 1) {
                            nearList.clear();
                            nearList.addAll(getPostCard.getData());
                            nearAdapter = new NearCardAdapter(R.layout.layout_near_post_card, nearList);
                            rv_near.setAdapter(nearAdapter);
                            // The header is considered only for fragments whose type is not "0",
                            // and only after the new adapter exists, which showPostCard requires.
                            if (!(getArguments() != null && "0".equals(getArguments().getString("type")))) {
                                showPostCard();
                            }


                            nearAdapter.setLoadMoreView(new RecyclerLoadMore1View());
                            nearAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // Load-more calls loadNear with the nearPage value already
                                    // incremented by the previous success, so it asks for the next
                                    // page.
                                    loadNear();
                                }
                            });
                            nearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (!"1".equals(UserInfo.getInstance().getStatus())) {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));

                                    } else {
                                        Intent intent = new Intent(getActivity(), PostCardContentActivity.class);
                                        intent.putExtra("uid", nearList.get(position).getUid());
                                        startActivity(intent);
                                    }
                                }
                            });
                            ptr_near.refreshComplete();
                            // A page with fewer than 10 items counts as the last one. For example,
                            // 7 items ends load-more, while 10 items leaves it open.
                            if (getPostCard.getData().size() < 10) {
                                nearAdapter.loadMoreEnd(true);
                            } else {
                                nearAdapter.loadMoreComplete();
                            }
                            nearAdapter.notifyDataSetChanged();

                        } else {
                            nearList.addAll(getPostCard.getData());
                            if (getPostCard.getData().size() < 10) {
                                nearAdapter.loadMoreEnd(true);
                            } else {
                                nearAdapter.loadMoreComplete();
                            }
                            nearAdapter.notifyDataSetChanged();
                            nearAdapter.loadMoreComplete();
                        }
                        // Advances the page after either branch, so the next load-more asks for
                        // the following page.
                        nearPage++;


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                        // A failed page-1 request only stops the refresh spinner. A later page is
                        // marked as failed only if it is still the current page and an adapter
                        // exists, which lets the user retry it.
                        if (page == 1) {
                            ptr_near.refreshComplete();
                        } else if (page == nearPage && nearAdapter != null) {
                            nearAdapter.loadMoreFail();
                        }
                    }
                });
    }

    public class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg1) {
        }
    }


    /**
     * The first load. It asks for page 1 because nearPage starts at 1.
     */
    @Override
    protected void loadData() {


        loadNear();


    }

    @Override
    protected void requestNetData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_item1;
    }
}
