/*
 * Static helpers that build and show the app's dialogs: a bottom holder for any view, the chart
 * menu popup, a product's price-reminder list with its add and edit dialog, the points-exchange
 * confirmation and plain two-button center dialogs. Center dialogs get their window from
 * centerDialog, and those with a title and two buttons are filled by showCenterDialog. The
 * reminder dialogs send and fetch data through UserAction and change the caller's list in place,
 * while the exchange goes through TradeAction and reports through the static resListener. No
 * dialog is kept in a field after it is shown.
 */
package com.fenvolin.operate.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.MarketRemindAdapter;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.listener.CustomBtnListener;
import com.fenvolin.operate.listener.ItemChildClicklistener;
import com.fenvolin.operate.listener.MarktRemindAddListener;
import com.fenvolin.operate.listener.MarktRemindChangeListener;
import com.fenvolin.operate.listener.MarktRemindDelListener;
import com.fenvolin.operate.model.IntegralMallModel;
import com.fenvolin.operate.model.IntegralTicketModel;
import com.fenvolin.operate.model.MarketChangeModel;
import com.fenvolin.operate.model.MarketRemindModel;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.RemindListModel;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialogs shared by several screens. All use the R.style.dialog window.
 */
public class PublicDialog {

    /**
     * Told the index of the goods after a points exchange succeeds (set by the mall page).
     */
    private static ItemChildClicklistener resListener;

    /**
     * A dialog at the bottom of the screen holding the given view. It is returned unshown.
     */
    public static Dialog showDialogView(View view, Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(view);
        // Window gravity and size are set after setContentView: bottom-aligned, full width and as
        // tall as the content.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * The chart screen's menu, dropped down under the anchor.
     */
    public static void ChartTopPop(Activity activity, int remindCount, View anchor, ChartTopPop.ItemClickListener listener) {
        ChartTopPop pop = new ChartTopPop(activity, remindCount, listener);
        // Both flags are set before showAsDropDown, since a shown popup doesn't pick them up until
        // it is shown or updated again.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(anchor);
    }

    /**
     * The product's price reminders: tap one to change it, slide it to delete it, or add one.
     * The list is the caller's and changes with the dialog.
     */
    public static void marketRemindDialog(final Activity activity, final ProGroupBean group, final List<RemindListModel> list) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_market_remind, null);
        final Dialog dialog = centerDialog(activity, view);
        TextView tv_remind_title = (TextView) view.findViewById(R.id.tv_remind_title);
        final TextView tv_remind_empty = (TextView) view.findViewById(R.id.tv_remind_empty);
        RecyclerView rv_remind_list = (RecyclerView) view.findViewById(R.id.rv_remind_list);

        tv_remind_title.setText(group.getPro_name() + "行情提醒");
        // The empty hint is recomputed from the list's size here and after each delete and add.
        tv_remind_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        final MarketRemindAdapter adapter = new MarketRemindAdapter(list);
        rv_remind_list.setLayoutManager(new LinearLayoutManager(activity));
        rv_remind_list.setAdapter(adapter);

        adapter.setRemindDelListenter(new MarktRemindDelListener() {
            @Override
            public void remindDelListener(int position) {
                // Only the empty hint is refreshed, from the list's size at this point.
                tv_remind_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        final MarktRemindChangeListener changeListener = new MarktRemindChangeListener() {
            @Override
            public void remindChangeListener(RemindListModel model) {
                // The edit dialog has already written the new values into the model, so a redraw
                // is enough.
                adapter.notifyDataSetChanged();
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
                // position indexes the same list the adapter shows, and the model itself is
                // passed, so an edit lands in that list.
                remindEditDialog(activity, group, list.get(position), null, changeListener);
            }
        });
        view.findViewById(R.id.tv_remind_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode: item null, addListener set, changeListener null.
                remindEditDialog(activity, group, null, new MarktRemindAddListener() {
                    @Override
                    public void remindAddListener(MarketRemindModel model) {
                        // The server's list replaces the shown one, new reminder included.
                        list.clear();
                        // A response without data or list leaves the list empty.
                        if (model.getResponse().getData() != null && model.getResponse().getData().getList() != null) {
                            list.addAll(model.getResponse().getData().getList());
                        }
                        adapter.notifyDataSetChanged();
                        tv_remind_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, null);
            }
        });
        // 编辑 shows each row's delete control (toDel), 完成 hides them again.
        view.findViewById(R.id.tv_remind_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state holds the mode, and every row's toDel flag follows it.
                v.setSelected(!v.isSelected());
                ((TextView) v).setText(v.isSelected() ? "完成" : "编辑");
                for (RemindListModel model : list) {
                    model.setToDel(v.isSelected());
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Closing only dismisses; the list keeps whatever was added, changed or flagged while it
        // was open.
        view.findViewById(R.id.tv_remind_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adds a reminder (item null; addListener then gets the reloaded list) or changes the given
     * one (changeListener gets it back).
     */
    private static void remindEditDialog(final Activity activity, final ProGroupBean group, final RemindListModel item,
                                         final MarktRemindAddListener addListener, final MarktRemindChangeListener changeListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_market_remind_edit, null);
        final Dialog dialog = centerDialog(activity, view);
        TextView tv_edit_title = (TextView) view.findViewById(R.id.tv_edit_title);
        TextView tv_edit_price = (TextView) view.findViewById(R.id.tv_edit_price);
        final EditText et_remind_point = (EditText) view.findViewById(R.id.et_remind_point);
        final EditText et_remind_float = (EditText) view.findViewById(R.id.et_remind_float);

        // item decides add versus change for the title, the prefill and the request.
        tv_edit_title.setText(item == null ? "添加提醒" : "修改提醒");
        tv_edit_price.setText(group.getPro_name() + " 当前价：" + group.getLatest_price());
        if (item != null) {
            // Editing starts from the reminder's current price and float.
            et_remind_point.setText(item.getCustomized_point());
            et_remind_float.setText(item.getFloat_point());
        }
        view.findViewById(R.id.tv_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_edit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so spaces alone count as blank.
                final String point = et_remind_point.getText().toString().trim();
                String floatText = et_remind_float.getText().toString().trim();
                // A blank float is sent as "0"; a blank price stops with a toast and leaves the
                // dialog open.
                final String floatPoint = floatText.isEmpty() ? "0" : floatText;
                if (point.isEmpty()) {
                    ToastUtil.showToast(activity, "请输入提醒价格");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    // id goes only into a change request; an add sends product code, price and
                    // float.
                    if (item != null) {
                        jsonObject.put("id", item.getId());
                    }
                    // customized_point and float_point are sent as the entered strings, not parsed
                    // numbers.
                    jsonObject.put("pro_code", group.getPro_code());
                    jsonObject.put("customized_point", point);
                    jsonObject.put("float_point", floatPoint);
                    new UserAction(activity).setMarketRemindData(jsonObject, new BaseNetCallBack<MarketChangeModel>() {
                        @Override
                        public void onSuccess(MarketChangeModel result) {
                            // The dialog closes only on success; after a failure it stays open
                            // with the values for another try.
                            dialog.dismiss();
                            // A change is copied into the shown model with the values just sent;
                            // an add fetches the product's reminders again for addListener.
                            if (item != null) {
                                item.setCustomized_point(point);
                                item.setFloat_point(floatPoint);
                                // changeListener is non-null on this path, since the list dialog
                                // always supplies it with an item.
                                changeListener.remindChangeListener(item);
                            } else {
                                reloadRemind(activity, group, addListener);
                            }
                        }

                        @Override
                        public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                            ToastUtil.showToast(activity, "设置提醒失败");
                        }
                    });
                } catch (JSONException e) {
                    // When building the JSON fails nothing is sent and the dialog stays open.
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Fetches the product's reminders by pro_code; a failed fetch is ignored and the list dialog
     * keeps what it shows.
     */
    private static void reloadRemind(Activity activity, ProGroupBean group, final MarktRemindAddListener addListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pro_code", group.getPro_code());
            new UserAction(activity).getMarketRemindData(jsonObject, new BaseNetCallBack<MarketRemindModel>() {
                @Override
                public void onSuccess(MarketRemindModel model) {
                    // The whole model goes to addListener, which reads the list from it.
                    addListener.remindAddListener(model);
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setResListenter(ItemChildClicklistener listener) {
        // Static, so the last listener set receives every later exchange success until replaced.
        resListener = listener;
    }

    /**
     * Asks before exchanging points for the goods at goodsIndex; on success the listener set with
     * setResListenter is told the index.
     */
    public static void intagralMallEachange(final Activity activity, IntegralMallModel model, final int goodsIndex) {
        // goodsIndex must be a valid index into the goods list, and the response, data and
        // user_info must be present.
        final IntegralTicketModel goods = model.getResponse().getData().getGoods().get(goodsIndex);
        // discount comes from the user's info, not the goods.
        int discount = model.getResponse().getData().getUser_info().getDiscount();
        String msg = "确认使用" + goods.getIntegral() + "积分兑换" + goods.getTitle() + "？";
        // A discount under 10 adds a note naming it, e.g. 8; a discount of 10 or more adds
        // nothing.
        if (discount < 10) {
            msg += "（享" + discount + "折优惠）";
        }
        // The left button only closes, which showCenterDialog already does before leftClick.
        showCenterDialog(activity, "取消", "确认兑换", "积分兑换", msg, false, new CustomBtnListener() {
            @Override
            public void leftClick() {
            }

            @Override
            public void rightClick() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", goods.getId());
                    // Only the goods id is sent; the index is kept for resListener.
                    new TradeAction(activity).integralExchange(jsonObject, new BaseNetCallBack<ResponseBean>() {
                        @Override
                        public void onSuccess(ResponseBean result) {
                            // Skipped when no page has called setResListenter.
                            if (resListener != null) {
                                resListener.childClickListener(goodsIndex);
                            }
                        }

                        @Override
                        public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                            ToastUtil.showToast(activity, "兑换失败");
                        }

                        // A logged-out reply is passed to the application's logout with this
                        // activity.
                        @Override
                        public void onLogout() {
                            ((MyApplication) activity.getApplication()).logout(activity);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A success notice with the title and two buttons.
     */
    public static void hangSuccessDialog(Activity activity, String leftText, String rightText, String title, CustomBtnListener listener) {
        // isSuccess true shows the success mark; a null message hides the message line.
        showCenterDialog(activity, leftText, rightText, title, null, true, listener);
    }

    /**
     * A question with the title and two buttons.
     */
    public static void customCenterDialog(Activity activity, String leftText, String rightText, String title, CustomBtnListener listener) {
        showCenterDialog(activity, leftText, rightText, title, null, false, listener);
    }

    private static void showCenterDialog(Activity activity, String leftText, String rightText, String title, String msg,
                                         boolean isSuccess, final CustomBtnListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_public_center, null);
        final Dialog dialog = centerDialog(activity, view);
        view.findViewById(R.id.tv_center_mark).setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_center_title)).setText(title);
        TextView tv_center_msg = (TextView) view.findViewById(R.id.tv_center_msg);
        tv_center_msg.setText(msg);
        // A null msg hides the message line, as in hangSuccessDialog and customCenterDialog.
        tv_center_msg.setVisibility(msg == null ? View.GONE : View.VISIBLE);
        TextView tv_center_left = (TextView) view.findViewById(R.id.tv_center_left);
        TextView tv_center_right = (TextView) view.findViewById(R.id.tv_center_right);
        tv_center_left.setText(leftText);
        tv_center_right.setText(rightText);
        // Either button closes the dialog before its callback runs.
        tv_center_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.leftClick();
            }
        });
        tv_center_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.rightClick();
            }
        });
        dialog.show();
    }

    /**
     * A dialog in the middle of the screen, four fifths of its width.
     */
    private static Dialog centerDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Multiplied before dividing: a 1080px-wide screen gives 1080 * 4 / 5 = 864px; height
        // follows the content.
        dialog.getWindow().setLayout(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
