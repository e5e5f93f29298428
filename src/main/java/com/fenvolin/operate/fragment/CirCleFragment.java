/*
 * Shows a paged feed of circle posts with their replies in an expandable RecyclerView, with
 * swipe-to-refresh and load-more. A load starts only when isShow is true and, from this fragment's
 * own triggers, when it is both visible and resumed. Page 1 replaces the item list, and later
 * pages append to it. getData turns each post into a parent entry that carries its replies as
 * sub-items. A failed later page rolls the page counter back so the footer can ask for it again,
 * and a shared ImageWatcher, loaded through Glide, shows full-size images.
 */
package com.fenvolin.operate.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import byc.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.CircleEditActivity;
import com.fenvolin.operate.adapter.CircleListAdapter;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.model.CircleCommentModel;
import com.fenvolin.operate.model.CircleListModel;
import com.fenvolin.operate.model.CircleModel;
import com.fenvolin.operate.net.api.CircleAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.UserUtil;
import com.shingxj.richemojitext.SmileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子
 */
public class CirCleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Handler mHandler = new Handler();
    private ImageView im_to_edit;
    private RecyclerView recycle_view;
    private SwipeRefreshLayout refresh_layout;
    private View emptyView;
    private ImageWatcher vImageWatcher;
    /**
     * 1-based number of the last page requested. Load-more raises it before the request, and
     * refreshes reset it to 1.
     */
    private int page = 1;
    /**
     * Current feed entries. Page 1 swaps in a new list object, and every success hands the current
     * object to the adapter.
     */
    ArrayList<MultiItemEntity> list = new ArrayList<>();

    private CircleListAdapter circleListAdapter;

    /**
     * This flag and isVisible gate automatic loads. Whichever of onResume or
     * setUserVisibleHint(true) comes second starts the page-1 load.
     */
    private boolean isResume;

    private boolean isVisible;

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * While false, initData sends nothing, so the fragment stays empty until setIsShow(true) is
     * called.
     */
    private boolean isShow = false;

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that becoming visible while paused does not load.
        isResume = false;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentView() {
        // Prepares the emoji patterns before the layout id is handed back.
        SmileUtils.initPatternAll(getActivity());
        return R.layout.fragment_circle_layout;
    }

    @Override
    protected void findViews(View rootView) {
        im_to_edit = (ImageView) rootView.findViewById(R.id.im_to_edit);
        recycle_view = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(getResources().getColor(R.color.blue_gray));
        recycle_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated against the list's parent for layout params but not attached. The adapter shows
        // it when the list is empty.
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_layout_pic, (ViewGroup) recycle_view.getParent(), false);
        im_to_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users who are not logged in are routed to the app's logout handling instead of
                // the editor.
                if (UserUtil.getIsLogin(mContext)) {
                    gotoActivity(getActivity(), CircleEditActivity.class, null);
                } else {
                    myApplication.logout(mContext);
                }
            }
        });
        //ImageWatcher
        initImageWatcher();
        // Must come after initImageWatcher, because initRV passes vImageWatcher to the adapter.
        initRV();
    }

    @Override
    protected void setListensers() {
        refresh_layout.setOnRefreshListener(this);

    }

    @Override
    public void onRefresh() {
        // A swipe always reloads from page 1.
        page = 1;
        initData(page);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            if (isResume) {
                page = 1;
                initData(page);
            }
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (isVisible) {
            page = 1;
            initData(page);
        }

    }


    private void initRV() {
        circleListAdapter = new CircleListAdapter(list);
        recycle_view.setAdapter(circleListAdapter);
        circleListAdapter.setImgWatcher(vImageWatcher);
        circleListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter goes up before the request. For example, with page 2 loaded this
                // asks for page 3, and a failure drops it back to 2.
                page++;
                initData(page);
            }
        }, recycle_view);
        // The load-more footer does not appear while the first page does not fill the screen.
        circleListAdapter.disableLoadMoreIfNotFullPage();
    }


    /**
     * Keeps the swipe spinner up for one more second before hiding it. It does nothing if no swipe
     * is in progress.
     */
    private void refreshComplete() {
        if (refresh_layout.isRefreshing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh_layout.setRefreshing(false);
                }
            }, 1000);
        }
    }


    /**
     * Empties the feed in place and redraws, leaving the page counter as it is.
     */
    public void clearData() {
        list.clear();
        circleListAdapter.notifyDataSetChanged();
    }

    /**
     * The page parameter hides the field, so the callback below tests the requested page, and the
     * field is changed only through CirCleFragment.this.
     */
    public void initData(final int page) {
        if (isShow) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Sent as a string value, for example {"page":"3"}.
                jsonObject.put("page", "" + page);
                new CircleAction(getActivity()).getCircleList(jsonObject, false, new BaseNetCallBack<CircleModel>() {
                    @Override
                    public void onSuccess(CircleModel paramT) {
                        // Data is used only when ret is 0 and both the data object and its list
                        // are present; anything else counts as no result.
                        if (paramT.getRet() == 0 && paramT.getResponse().getData() != null && paramT.getResponse().getData().getList() != null) {
                            // Page 1 starts a fresh list, so a refresh drops earlier pages.
                            if (page == 1) {
                                list = getData(paramT.getResponse().getData().getList());
                            } else {
                                list.addAll(getData(paramT.getResponse().getData().getList()));
                            }

                            circleListAdapter.setNewData(list);
                            circleListAdapter.notifyDataSetChanged();
                            circleListAdapter.setEmptyView(emptyView);
                            // Shows every post with its replies expanded.
                            circleListAdapter.expandAll();

                        } else if (page != 1) {
                            // A later page with no usable data marks the end, so the footer stops
                            // asking. A page-1 miss leaves the current list unchanged.
                            circleListAdapter.loadMoreEnd();
                        }

                        refreshComplete();

                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                        // A later page that did not come is asked for again from the footer.
                        if (page != 1) {
                            // Moves the field back so the retry asks for the same page again; a
                            // failed page 3 sets page to 2, and the next load-more asks for 3.
                            CirCleFragment.this.page--;
                            circleListAdapter.loadMoreFail();
                        }
                        refreshComplete();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Parent entries keep their input order, and each gets its replies as sub-items in reply
     * order. Only the parents are put in the returned list.
     */
    private ArrayList<MultiItemEntity> getData(List<CircleListModel> list) {
        ArrayList<MultiItemEntity> listData = new ArrayList<MultiItemEntity>();
        for (int i = 0; i < list.size(); i++) {
            CircleListModel circleListModel = list.get(i);
            List<CircleCommentModel> commentlist = circleListModel.getReply();
            // A null or empty reply list leaves the post with no sub-items.
            if (commentlist != null && commentlist.size() > 0) {
                for (int j = 0; j < commentlist.size(); j++) {
                    circleListModel.addSubItem(commentlist.get(j));
                }
            }
            listData.add(circleListModel);
        }
        return listData;
    }

    /**
     * Builds the full-screen image viewer that the adapter opens. The loader fetches each URL as a
     * Bitmap with Glide and passes start, ready and failure on to the viewer's callback.
     */
    private void initImageWatcher() {
        vImageWatcher = ImageWatcher.Helper.with(getActivity())
                .setErrorImageRes(R.mipmap.error_picture) // 配置error图标
                .setHintMode(1)
                .setHintColor(getActivity().getResources().getColor(R.color.red), getActivity().getResources().getColor(R.color.white)) // 配置提示的高亮色与普通色
                .setLoader(new ImageWatcher.Loader() {
                    @Override
                    public void load(Context context, String url, final ImageWatcher.LoadCallback lc) {
                        // 配置大图的加载器
                        Glide.with(context)
                                .asBitmap()
                                .load(url)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        lc.onResourceReady(resource);
                                    }

                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        lc.onLoadStarted(placeholder);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        lc.onLoadFailed(errorDrawable);
                                    }
                                });
                    }
                })
                .create();
    }

}
