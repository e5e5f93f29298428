/*
 * Builds the live-room screen: a banner area filled by getImageList, a grid of rooms filled by
 * getLiveListInfo, and pull-down refresh that reloads both. The room list also reloads when the
 * fragment is both visible and resumed, tracked with isVisible and isResume. Tapping a room needs
 * a logged-in user whose nickname does not start with a fixed prefix. Otherwise a dialog asks for
 * a new nickname, sends it through UserAction, and opens the room on success. A broadcast receiver
 * adds disabled user ids to the list that is handed to LiveActivity. isClickAble blocks repeated
 * taps until the tap is resolved.
 */
package com.fenvolin.operate.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.LiveActivity;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.adapter.LiveAdapter;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.constant.Globparams;
import com.fenvolin.operate.model.ADInfo;
import com.fenvolin.operate.model.JpushMessageBean;
import com.fenvolin.operate.model.LiveInfoBean;
import com.fenvolin.operate.model.ResImageListBean;
import com.fenvolin.operate.model.ResLiveListBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.LiveAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.net.base.XUtilsManager;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.ImageCycleView;
import com.lidroid.xutils.BitmapUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        OnRefreshListener, ImageCycleView.ImageCycleViewListener, View.OnClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageCycleView icv_image;
    private GridView gv_live_list;
    private ImageView iv_head;
    private BitmapUtils mBitmapUtils;
    private LiveAdapter mAdapter;
    private boolean isVisible;
    private boolean isResume;
    /**
     * Cleared on the first grid tap. It is set again in onResume, when the nickname dialog is
     * cancelled, or right away when the user is not logged in.
     */
    private boolean isClickAble = true;
    private MyReceiver myReceiver;
    /**
     * Replaced on each successful list load, extended by MyReceiver, and passed to LiveActivity.
     * It stays null until a load succeeds.
     */
    private ArrayList<String> mDisableUserList;
    /**
     * Set only when exactly one banner image comes back, which is also the only case where
     * iv_head, the view that uses it, is shown.
     */
    private String mBannerUrl;
    /**
     * Created on first use in showNickNameDialog and reused after that, together with its
     * listeners.
     */
    private Dialog dialog;
    // item that was clicked when the nickname dialog was last shown
    private int mNickNamePosition;

    @Override
    protected void initVariable() {
        // Uses views found in findViews, so it needs findViews to have run first. It also loads
        // the banners, which no other path does except pull-down refresh.
        mBitmapUtils = XUtilsManager.getInstance(mContext).getBitmapUtils();
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        getImageList();
        mAdapter = new LiveAdapter(mContext);
        gv_live_list.setAdapter(mAdapter);
        myReceiver = new MyReceiver();
        // The receiver only gets broadcasts from senders holding
        // Globparams.APP_BROADCAST_PERMISSION. It is unregistered in onDestroy.
        mContext.registerReceiver(myReceiver, new IntentFilter("disable_user_action"), Globparams.APP_BROADCAST_PERMISSION, null);
    }

    /**
     * Same visible-and-resumed pattern as onResume. Only the room list reloads here, not the
     * banners.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            if (isResume) {
                refreshData();
            }
        } else {
            isVisible = false;
        }
    }

    /**
     * Stops any running pull animation at once before reloading the room list.
     */
    private void refreshData() {
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
        getLiveListInfo();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_live;
    }

    @Override
    protected void findViews(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        icv_image = (ImageCycleView) view.findViewById(R.id.icv_image);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        gv_live_list = (GridView) view.findViewById(R.id.gv_live_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Returning to this screen, for example from LiveActivity, unlocks grid taps again.
        isClickAble = true;
        if (isVisible) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
        isResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            mContext.unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected void setListensers() {
        gv_live_list.setOnItemClickListener(this);
        iv_head.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getImageList();
        getLiveListInfo();
    }

    @Override
    public void displayImage(String imageURL, ImageView imageView) {
        mBitmapUtils.display(imageView, imageURL);
    }

    @Override
    public void onImageClick(ADInfo info, int postion, View imageView) {
        gotoTarget(info.getUrl());
    }

    @Override
    public void onClick(View view) {
        gotoTarget(mBannerUrl);
    }

    /**
     * Records a "banner" analytics event and opens WebViewActivity with the given url, a fixed
     * title and mode 2.
     */
    private void gotoTarget(String url) {
        MobclickAgent.onEvent(mContext, "banner");
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", "活动");
        bundle.putInt("mode", 2);
        gotoActivity(mContext, WebViewActivity.class, bundle);
    }

    private void getImageList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "static_img_list_live");
            UserAction userAction = new UserAction(mContext);
            userAction.getImageList(jsonObject, new BaseNetCallBack<ResImageListBean>() {
                @Override
                public void onSuccess(ResImageListBean result) {
                    // For example, 3 images show the carousel and hide iv_head. 1 image shows
                    // iv_head and keeps its url for onClick. 0 images or null data hide both
                    // views.
                    if (result.getResponse().getData() != null) {
                        ArrayList<ADInfo> list = result.getResponse().getData().getList();
                        if (!list.isEmpty()) {
                            if (list.size() > 1) {
                                icv_image.setVisibility(View.VISIBLE);
                                iv_head.setVisibility(View.GONE);
                                icv_image.setImageResources(list, LiveFragment.this);
                            } else {
                                mBannerUrl = list.get(0).getUrl();
                                icv_image.setVisibility(View.GONE);
                                iv_head.setVisibility(View.VISIBLE);
                                mBitmapUtils.display(iv_head, list.get(0).getImg());
                            }
                        } else {
                            hideImage();
                        }
                    } else {
                        hideImage();
                    }
                    // Called on every branch, so the pull indicator is ended whichever banner case
                    // applies.
                    refreshComplete();
                }

                @Override
                public void onFailure(String resUrl, NetBase.ErrorType errorType, int errCode) {
                    hideImage();
                    refreshComplete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideImage() {
        icv_image.setVisibility(View.GONE);
        iv_head.setVisibility(View.GONE);
    }

    private void getLiveListInfo() {
        LiveAction liveAction = new LiveAction(mContext);
        liveAction.getLiveList(new JSONObject(), new BaseNetCallBack<ResLiveListBean>() {
            @Override
            public void onSuccess(ResLiveListBean result) {
                try {
                    // refreshComplete sits inside the try after both fields are read. If reading
                    // the response throws, the exception is printed and that call is skipped.
                    mDisableUserList = result.getResponse().getData().getDisable_user();
                    mAdapter.setDataSource(result.getResponse().getData().getList());
                    refreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resUrl, NetBase.ErrorType errorType, int errCode) {
                refreshComplete();
            }
        });
    }

    /**
     * Acts only during a pull, and finishes the indicator after a 1000 ms delay.
     */
    private void refreshComplete() {
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh(1000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Trace: the first tap clears the flag, so further taps are ignored until it is set again.
        // A logged-out user is logged out and unlocked at once. A logged-in user whose nickname
        // starts with the prefix gets the nickname dialog. Anyone else goes straight to the room.
        if (isClickAble) {
            isClickAble = false;
            if (!UserUtil.getIsLogin(mContext)) {
                myApplication.logout(mContext);
                isClickAble = true;
            } else {
                if (UserUtil.getNickName(mContext).startsWith("淘金易购_")) {
                    showNickNameDialog(position);
                } else {
                    gotoLive(position);
                }
            }
        }
    }

    /**
     * Passes the tapped LiveInfoBean and the current disabled-user list to LiveActivity. It also
     * records a "live" analytics event carrying the room title.
     */
    private void gotoLive(int position) {
        Bundle bundle = new Bundle();
        LiveInfoBean bean = mAdapter.getItem(position);
        bundle.putSerializable("bean", bean);
        bundle.putStringArrayList("list", mDisableUserList);
        HashMap<String, String> map = new HashMap<>();
        map.put("name", bean.getTitle());
        MobclickAgent.onEvent(mContext, "live", map);
        gotoActivity(mContext, LiveActivity.class, bundle);
    }

    private void showNickNameDialog(final int position) {
        // The confirm listener is built once, with the first dialog, so it reads this field rather
        // than the captured parameter. Tapping item 2, cancelling, then tapping item 5 sets the
        // field to 5, and confirm then opens item 5.
        mNickNamePosition = position;
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_nick_name, null);
            dialog.setContentView(view);
            final EditText et_nick_name = (EditText) view.findViewById(R.id.et_nick_name);
            view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String nickName = et_nick_name.getText().toString().trim();
                    if (isNickNameEnable(nickName)) {
                        setNickName(nickName, mNickNamePosition);
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isClickAble = true;
                }
            });
        }
        // Avoids calling show again on a dialog that is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Accepts a trimmed nickname of 1 to 10 characters that does not start with the same prefix
     * onItemClick checks. For example, "ab" passes, and an 11-character name fails with a toast.
     * On any failure the dialog stays open.
     */
    private boolean isNickNameEnable(String nickName) {
        boolean flag = false;
        if (nickName.length() == 0) {
            ToastUtil.showToast(mContext, "昵称不能为空");
        } else if (nickName.length() > 10) {
            ToastUtil.showToast(mContext, "昵称长度不能超过10位");
        } else if (nickName.startsWith("淘金易购_")) {
            ToastUtil.showToast(mContext, "昵称不符合规范");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Acts only while the fragment is resumed and visible and a list has loaded. Otherwise the ids
     * are ignored until the next load replaces the list from the server. Ids are appended as
     * received, with no check for duplicates.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is null if the intent carries no action, and a switch on a null String
            // throws.
            switch (intent.getAction()) {
                case "disable_user_action":
                    if (isResume && isVisible && mDisableUserList != null) {
                        Bundle bundle = intent.getExtras();
                        JpushMessageBean bean = (JpushMessageBean) bundle.getSerializable("dis_user");
                        mDisableUserList.addAll(bean.getUid_list());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On success the nickname is saved locally, the dialog is dismissed and the room opens.
     * Dismiss does not fire the cancel listener, so isClickAble stays false until onResume. On
     * failure nothing happens and the dialog stays open.
     */
    private void setNickName(final String nickName, final int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickname", nickName);
            UserAction userAction = new UserAction(mContext);
            userAction.updateNickName(jsonObject, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean result) {
                    UserUtil.setNickName(mContext, nickName);
                    dialog.dismiss();
                    gotoLive(position);
                }

                @Override
                public void onFailure(String resUrl, NetBase.ErrorType errorType, int errCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
