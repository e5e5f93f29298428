/*
 * Wraps account, login, funds, bank-card, content and market-reminder endpoints as one-call
 * methods that return nothing and report only through callbacks. The caller builds the request
 * JSONObject and passes a BaseNetCallBack typed to the expected response bean. Each method posts
 * the JSONObject through NetBase.getDataFromServerByPost to a URL from NetConstantValue. The
 * anonymous CallBack it supplies turns a successful body into that bean with GsonUtil.json2bean,
 * and on failure relays a URL (the json body in withdraw), the ErrorType and the int code. Login
 * and register write the session to UserUtil before the caller hears of success, while logout and
 * a successful password change clear it, all through the mContext inherited from NetBase.
 */
package com.fenvolin.operate.net.api;

import android.content.Context;

import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.BindFlagModel;
import com.fenvolin.operate.model.BindPaperModel;
import com.fenvolin.operate.model.MarketChangeModel;
import com.fenvolin.operate.model.MarketRemindModel;
import com.fenvolin.operate.model.MarketRemindSetModel;
import com.fenvolin.operate.model.RealNameBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResBankCardListBean;
import com.fenvolin.operate.model.ResBankListBean;
import com.fenvolin.operate.model.ResCardIdBean;
import com.fenvolin.operate.model.ResCityListBean;
import com.fenvolin.operate.model.ResHtmlContentBean;
import com.fenvolin.operate.model.ResIMBean;
import com.fenvolin.operate.model.ResImageListBean;
import com.fenvolin.operate.model.ResLoginBean;
import com.fenvolin.operate.model.ResMoneyLogListBean;
import com.fenvolin.operate.model.ResRechargeBean;
import com.fenvolin.operate.model.ResShareInfoBean;
import com.fenvolin.operate.model.ResShareResultBean;
import com.fenvolin.operate.model.ResUserTicketListBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.CallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.utils.ViewUtil;

import org.json.JSONObject;

/**
 * Declares no fields of its own. Each method creates a new anonymous CallBack that captures the
 * caller's BaseNetCallBack, so a response is delivered only to the callback passed with its own
 * request.
 */
public class UserAction extends NetBase {

	/**
	 * The context is handed to NetBase. The callbacks below read it back as mContext when they
	 * call UserUtil in register, login, logout and updatePwd.
	 */
	public UserAction(Context context) {
		super(context);
	}

	/**
	 * 入口登录
	 */
	public void indexLogin(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {
		// Uses the getDataFromServerByPost overload with two booleans and no null argument. The
		// first flag is the one getAccountInfo fills from its dialog parameter; here it is false
		// and the second is true.
		getDataFromServerByPost(NetConstantValue.getIndexLoginUrl(),
				jsonObject, false, true, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						// Only the parsed ResponseBean reaches the caller; the raw json string and
						// the url argument of onSuccess are dropped.
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResponseBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						// The failure path re-reads the URL from NetConstantValue rather than
						// forwarding the json body, so the caller receives the address, the
						// ErrorType and the int code, and nothing of the server's reply text.
						callBack.onFailure(NetConstantValue.getIndexLoginUrl(),
								type, rt);

					}
				});

	}

	/**
	 * 获取验证码
	 */
	public void getCode(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// Same flags as indexLogin, false then true, and the same success and failure handling,
		// only against the code URL.
		getDataFromServerByPost(NetConstantValue.getCodeUrl(), jsonObject,
				false, true, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResponseBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getCodeUrl(), type,
								rt);

					}
				});

	}

	/**
	 * 获取提现验证码
	 */
	public void getWithDrawalCode(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// Withdrawal codes use the same false/true flag pair as getCode. Like it, this callback
		// does not override onLogout, so CallBack's own onLogout behaviour applies.
		getDataFromServerByPost(NetConstantValue.getWithDrawalCodeUrl(),
				jsonObject, false, true, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResponseBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getWithDrawalCodeUrl(), type,
								rt);

					}
				});
	}

	/**
	 * 获取绑卡验证码
	 */
	public void getBindCardCode(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// Bind-card codes follow the getCode pattern exactly, differing only in the URL sent to
		// and reported on failure.
		getDataFromServerByPost(NetConstantValue.getBindCardCodeUrl(),
				jsonObject, false, true, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResponseBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getBindCardCodeUrl(), type, rt);

					}
				});

	}

	/**
	 * 获取交易验证码
	 */
	public void getTradeCode(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {
		// Unlike the other code requests, both flags are false here. This is the only difference
		// from getCode apart from the URL.
		getDataFromServerByPost(NetConstantValue.getTradeCodeUrl(), jsonObject,
				false, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResponseBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getTradeCodeUrl(),
								type, rt);
					}
				});
	}

	/**
	 * 注册，成功后保存登录状态和用户信息
	 */
	public void register(JSONObject jsonObject,
			final BaseNetCallBack<ResLoginBean> callBack) {

		// Uses the overload that takes an extra argument, passed as null, before the two flags.
		// Flags true/true are the same pair login passes when its dialog is shown.
		getDataFromServerByPost(NetConstantValue.getRegisterUrl(), jsonObject,
				null, true, true, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						ResLoginBean resLoginBean = GsonUtil.json2bean(json,
								ResLoginBean.class);
						// The login flag and the user info are both written before
						// callBack.onSuccess runs. A screen opened from the callback therefore
						// already sees the stored session through UserUtil.
						UserUtil.setIsLogin(mContext, true);
						UserUtil.setUserInfo(mContext, resLoginBean);
						callBack.onSuccess(resLoginBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getRegisterUrl(),
								type, rt);
					}
				});
	}

	/**
	 * 交易注册
	 */
	public void tradeRegister(JSONObject jsonObject,
			final BaseNetCallBack<ResLoginBean> callBack) {

		// Same call shape as register, but with the second flag false.
		getDataFromServerByPost(NetConstantValue.getTradeRegisterUrl(),
				jsonObject, null, true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						// The response is parsed and forwarded only. Unlike register, nothing is
						// written to UserUtil, so the app-level login state is untouched.
						ResLoginBean resLoginBean = GsonUtil.json2bean(json,
								ResLoginBean.class);

						callBack.onSuccess(resLoginBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getTradeRegisterUrl(), type,
								rt);
					}
				});
	}

	/**
	 * 登录（显示加载框）
	 */
	public void login(JSONObject jsonObject,
			final BaseNetCallBack<ResLoginBean> callBack) {
		// Convenience overload that fixes isShowDialog to true and otherwise behaves exactly like
		// the three-argument login.
		login(jsonObject, true, callBack);
	}

	/**
	 * 登录，成功后保存登录状态和用户信息
	 */
	public void login(JSONObject jsonObject, boolean isShowDialog,
			final BaseNetCallBack<ResLoginBean> callBack) {

		// isShowDialog fills the first flag of the null-argument overload. For example,
		// login(json, false, cb) sends the same request as login(json, cb) but with false in that
		// slot.
		getDataFromServerByPost(NetConstantValue.getLoginUrl(), jsonObject,
				null, isShowDialog, true, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						ResLoginBean resLoginBean = GsonUtil.json2bean(json,
								ResLoginBean.class);
						// As in register, the session is saved before the caller is notified. Code
						// in onSuccess can rely on UserUtil already reporting a logged-in user
						// with this response's data.
						UserUtil.setIsLogin(mContext, true);
						UserUtil.setUserInfo(mContext, resLoginBean);
						callBack.onSuccess(resLoginBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getLoginUrl(),
								type, rt);

					}
				});

	}

	/**
	 * 交易登录
	 */
	public void tradeLogin(JSONObject jsonObject,
			final BaseNetCallBack<ResLoginBean> callBack) {

		// Mirrors login's request shape with the second flag false. It has no isShowDialog
		// overload, so the first flag is always true.
		getDataFromServerByPost(NetConstantValue.getTradeLoginUrl(),
				jsonObject, null, true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						// No UserUtil calls here. A successful trade login does not change the
						// stored login flag or user info.
						ResLoginBean resLoginBean = GsonUtil.json2bean(json,
								ResLoginBean.class);
						callBack.onSuccess(resLoginBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getTradeLoginUrl(), type, rt);

					}
				});

	}

	/**
	 * 退出登录，无论成功失败都清除本地用户信息
	 */
	public void logout(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// Clearing local data does not depend on the server. Both success and failure wipe it, so
		// a failed call still leaves the device signed out locally.
		getDataFromServerByPost(NetConstantValue.getLogoutUrl(), jsonObject,
				null, true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						ResponseBean resBean = GsonUtil.json2bean(json,
								ResponseBean.class);
						// Clearing comes before the callback, so the caller's onSuccess already
						// sees an empty UserUtil state.
						UserUtil.clearUserInfo(mContext);
						callBack.onSuccess(resBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						// Cleared on failure too, before reporting. Network errors cannot leave a
						// stale session behind after the user asked to log out.
						UserUtil.clearUserInfo(mContext);
						callBack.onFailure(NetConstantValue.getLogoutUrl(),
								type, rt);
					}

					// onLogout is passed straight to the caller. This override does not call
					// clearUserInfo itself, unlike the success and failure branches.
					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * 设置用户昵称
	 */
	public void updateNickName(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// Nickname update parses and forwards the response without touching UserUtil. Any locally
		// stored nickname is not refreshed here.
		getDataFromServerByPost(NetConstantValue.getNickNameUrl(), jsonObject,
				null, true, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						ResponseBean resBean = GsonUtil.json2bean(json,
								ResponseBean.class);
						callBack.onSuccess(resBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getNickNameUrl(),
								type, rt);

					}
				});

	}

	/**
	 * 修改用户密码，成功后清除本地用户信息
	 */
	public void updatePwd(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// Password change uses the null-argument overload with flags true/false.
		getDataFromServerByPost(NetConstantValue.getUpdatePwdUrl(), jsonObject,
				null, true, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						ResponseBean resBean = GsonUtil.json2bean(json,
								ResponseBean.class);
						// Only a successful change clears the stored user, so the local session no
						// longer reflects the old credentials. A failure leaves the session as it
						// was.
						UserUtil.clearUserInfo(mContext);
						callBack.onSuccess(resBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getUpdatePwdUrl(),
								type, rt);
					}
				});
	}

	/**
	 * 忘记密码(重置登录密码)
	 */
	public void resetPwd(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// Resetting the login password uses flags true/true and does not touch UserUtil on either
		// path.
		getDataFromServerByPost(NetConstantValue.getResetPwdUrl(), jsonObject,
				null, true, true, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						ResponseBean resBean = GsonUtil.json2bean(json,
								ResponseBean.class);
						callBack.onSuccess(resBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getResetPwdUrl(),
								type, rt);
					}
				});

	}

	/**
	 * 忘记密码(重置交易密码)
	 */
	public void resetTradePwd(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// The trade-password reset differs from resetPwd by using false as the second flag. Its
		// handling is otherwise identical and stores nothing locally.
		getDataFromServerByPost(NetConstantValue.getResetTradePwdUrl(),
				jsonObject, null, true, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						ResponseBean resBean = GsonUtil.json2bean(json,
								ResponseBean.class);
						callBack.onSuccess(resBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getResetTradePwdUrl(), type,
								rt);
					}
				});

	}

	/**
	 * 获取验证码(重置登录密码)
	 */
	public void getResetPwdCode(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// The code request for a login-password reset uses the same flags as resetPwd, true/true.
		getDataFromServerByPost(NetConstantValue.getResetPwdCodeUrl(),
				jsonObject, null, true, true, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						ResponseBean resBean = GsonUtil.json2bean(json,
								ResponseBean.class);
						callBack.onSuccess(resBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getResetPwdCodeUrl(), type, rt);
					}
				});

	}

	/**
	 * 获取验证码(重置交易密码)
	 */
	public void getResetTradePwdCode(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// The code request for a trade-password reset matches resetTradePwd's flags, true/false.
		getDataFromServerByPost(NetConstantValue.getResetTradePwdCodeUrl(),
				jsonObject, null, true, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						ResponseBean resBean = GsonUtil.json2bean(json,
								ResponseBean.class);
						callBack.onSuccess(resBean);
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getResetTradePwdCodeUrl(), type,
								rt);
					}
				});

	}

	/**
	 * 获取资金账户信息
	 */
	public void getAccountInfo(JSONObject jsonObject, boolean dialog,
			final BaseNetCallBack<ResAccountBean> callBack) {

		// The caller's dialog choice fills the first flag, where most methods here fix it. The
		// four-argument overload is used, without the null argument.
		getDataFromServerByPost(NetConstantValue.getAccountUrl(), jsonObject,
				dialog, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResAccountBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getAccountUrl(),
								type, rt);

					}

					// Only some callbacks override onLogout. Here the caller's onLogout is
					// invoked, while methods without this override fall back to CallBack's own
					// behaviour.
					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * 我的优惠券列表接口
	 */
	public void getUserTicket(JSONObject jsonObject,
			final BaseNetCallBack<ResUserTicketListBean> callBack) {
		// Coupon list with dialog flag true and second flag false. It forwards onLogout like the
		// other account queries.
		getDataFromServerByPost(NetConstantValue.getUserTicketUrl(),
				jsonObject, null, true, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResUserTicketListBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getUserTicketUrl(),
								type, rt);

					}

					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * 资金明细列表接口
	 */
	public void getUserMoneyLog(JSONObject jsonObject, boolean isShowDialog,
			final BaseNetCallBack<ResMoneyLogListBean> callBack) {
		// isShowDialog is passed through to the first flag, so the caller decides per request.
		getDataFromServerByPost(NetConstantValue.getUserMoneyLogUrl(),
				jsonObject, null, isShowDialog, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResMoneyLogListBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getUserMoneyLogUrl(), type, rt);

					}

					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * 充值接口
	 */
	public void getRechargeUrl(JSONObject jsonObject,
			final BaseNetCallBack<ResRechargeBean> callBack) {
		// Parses into ResRechargeBean rather than a plain ResponseBean, so the caller gets that
		// bean's fields on success.
		getDataFromServerByPost(NetConstantValue.getUserRechargeUrl(),
				jsonObject, null, true, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResRechargeBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getUserRechargeUrl(), type, rt);

					}

					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * jd充值接口
	 */
	public void jdRecharge(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {
		// Same shape as getRechargeUrl but parses into a plain ResponseBean. It forwards onLogout.
		getDataFromServerByPost(NetConstantValue.getJdRechargeUrl(),
				jsonObject, null, true, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResponseBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getJdRechargeUrl(), type, rt);

					}

					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * 提现接口
	 */
	public void withdraw(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {
		// Withdrawal request with flags true/false; the callback below also forwards onLogout.
		getDataFromServerByPost(NetConstantValue.getUserWithDrawUrl(),
				jsonObject, null, true, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResponseBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						// Unlike every other method here, the server's json body is passed as the
						// first failure argument instead of a URL. The caller can read the
						// server's reply there.
						callBack.onFailure(json, type, rt);

					}

					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * Fetches the bank list into ResBankListBean using the null-argument overload with flags
	 * true/false, and forwards onLogout.
	 */
	public void getBankList(JSONObject jsonObject,
			final BaseNetCallBack<ResBankListBean> callBack) {
		getDataFromServerByPost(NetConstantValue.getBankListUrl(), jsonObject,
				null, true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResBankListBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getBankListUrl(),
								type, rt);

					}

					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * 图片列表接口
	 */
	public void getImageList(JSONObject jsonObject,
			final BaseNetCallBack<ResImageListBean> callBack) {
		// Flags false/true, as in indexLogin. This callback has no onLogout override.
		getDataFromServerByPost(NetConstantValue.getImageListUrl(), jsonObject,
				false, true, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResImageListBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getImageListUrl(),
								type, rt);

					}
				});
	}

	/**
	 * 获取城市列表接口
	 */
	public void getCityList(JSONObject jsonObject,
			final BaseNetCallBack<ResCityListBean> callBack) {
		// Both flags false. Unlike getImageList it overrides onLogout and forwards it to the
		// caller.
		getDataFromServerByPost(NetConstantValue.getCityListUrl(), jsonObject,
				false, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResCityListBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getCityListUrl(),
								type, rt);
					}

					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * 我的银行卡列表查询接口
	 */
	public void getMyBankCardList(JSONObject jsonObject,
			final BaseNetCallBack<ResBankCardListBean> callBack) {
		// Four-argument overload with flags true/false. The parsed list arrives as
		// ResBankCardListBean and onLogout is forwarded.
		getDataFromServerByPost(NetConstantValue.getMyBankCardListUrl(),
				jsonObject, true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResBankCardListBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getMyBankCardListUrl(), type,
								rt);

					}

					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * 绑定银行卡接口
	 */
	public void bindBankCard(JSONObject jsonObject,
			final BaseNetCallBack<ResCardIdBean> callBack) {

		// Binding a card yields a ResCardIdBean on success rather than a plain ResponseBean.
		getDataFromServerByPost(NetConstantValue.getBindBankCardUrl(),
				jsonObject, true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResCardIdBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getBindBankCardUrl(), type, rt);

					}

					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * 解绑银行卡接口
	 */
	public void unBindBankCard(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// Unbinding passes both flags false and has no onLogout override, unlike bindBankCard.
		getDataFromServerByPost(NetConstantValue.getUnBindBankCardUrl(),
				jsonObject, false, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResponseBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getUnBindBankCardUrl(), type,
								rt);

					}
				});
	}

	/**
	 * 绑定银行卡发送短信接口
	 */
	public void bindBankCardSms(JSONObject jsonObject,
			final BaseNetCallBack<ResponseBean> callBack) {

		// Same flags as unBindBankCard and likewise no onLogout override. The result is a plain
		// ResponseBean.
		getDataFromServerByPost(NetConstantValue.getBindBankCardSmsUrl(),
				jsonObject, false, false, new CallBack() {
					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResponseBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getBindBankCardSmsUrl(), type,
								rt);
					}
				});
	}

	/**
	 * 获取在线沟通账户
	 */
	public void getIMAccount(JSONObject jsonObject,
			final BaseNetCallBack<ResIMBean> callBack) {

		// Flags true/true with the four-argument overload.
		getDataFromServerByPost(NetConstantValue.getIMUrl(), jsonObject, true,
				true, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						// ViewUtil.cancelLoadingDialog is called explicitly before the bean is
						// delivered. The failure branch does not make this call.
						ViewUtil.cancelLoadingDialog();
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResIMBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getIMUrl(), type,
								rt);
					}
				});
	}

	/**
	 * 关于我们
	 */
	public void getAboutAsContent(JSONObject jsonObject,
			final BaseNetCallBack<ResHtmlContentBean> callBack) {

		// Parses the reply into ResHtmlContentBean. getTradeHelpContent shares this bean and the
		// true/true flags.
		getDataFromServerByPost(NetConstantValue.getAboutUsUrl(), jsonObject,
				true, true, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResHtmlContentBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getAboutUsUrl(),
								type, rt);
					}
				});
	}
	/**
	 * 交易帮助
	 */
	public void getTradeHelpContent(JSONObject jsonObject,
			final BaseNetCallBack<ResHtmlContentBean> callBack) {

		// Identical to getAboutAsContent apart from the URL; both deliver ResHtmlContentBean.
		getDataFromServerByPost(NetConstantValue.getTradeHelpUrl(), jsonObject,
				true, true, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResHtmlContentBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getTradeHelpUrl(),
								type, rt);
					}
				});
	}

	/**
	 * 获取分享信息
	 */
	public void getShareInfo(JSONObject jsonObject,
			final BaseNetCallBack<ResShareInfoBean> callBack) {

		// Flags true/false; parses into ResShareInfoBean and forwards onLogout.
		getDataFromServerByPost(NetConstantValue.getShareInfo(), jsonObject,
				true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResShareInfoBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getShareInfo(),
								type, rt);
					}

					@Override
					public void onLogout() {
						callBack.onLogout();
					}
				});
	}

	/**
	 * 获取分享结果
	 */
	public void getShareResult(JSONObject jsonObject,
			final BaseNetCallBack<ResShareResultBean> callBack) {

		// Same flags as getShareInfo, but this callback has no onLogout override.
		getDataFromServerByPost(NetConstantValue.getShareResult(), jsonObject,
				true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								ResShareResultBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getTradeHelpUrl(),
								type, rt);
					}
				});
	}

	/**
	 * 实名认证（获取数据）
	 */
	public void getRealName(JSONObject jsonObject,
			final BaseNetCallBack<RealNameBean> callBack) {

		// Reading real-name data and submitting it both parse into RealNameBean, so the submit
		// response is handled with the same bean type.
		getDataFromServerByPost(NetConstantValue.getRealNameUrl(), jsonObject,
				true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								RealNameBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.getRealNameUrl(),
								type, rt);
					}
				});
	}

	/**
	 * 实名认证（提交数据）
	 */
	public void setRealName(JSONObject jsonObject,
			final BaseNetCallBack<RealNameBean> callBack) {

		// The submit URL comes from setRealNameUrl. Data still travels through
		// getDataFromServerByPost like every other call here.
		getDataFromServerByPost(NetConstantValue.setRealNameUrl(), jsonObject,
				true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								RealNameBean.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.setRealNameUrl(),
								type, rt);
					}
				});
	}

	/**
	 * 市场提醒数据
	 */
	public void getMarketRemindData(JSONObject jsonObject,
			final BaseNetCallBack<MarketRemindModel> callBack) {

		// Reminder list parsed into MarketRemindModel. Adding or editing uses MarketChangeModel
		// and deleting uses MarketRemindSetModel, so each of the three reminder calls returns its
		// own bean type.
		getDataFromServerByPost(NetConstantValue.getMarketRemindUrl(),
				jsonObject, true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								MarketRemindModel.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getMarketRemindUrl(), type, rt);
					}
				});
	}

	/**
	 * 添加或编辑市场提醒
	 */
	public void setMarketRemindData(JSONObject jsonObject,
			final BaseNetCallBack<MarketChangeModel> callBack) {

		// Adding and editing share one URL, getAddEditRemindUrl. The request JSONObject is all
		// that tells the two apart.
		getDataFromServerByPost(
				NetConstantValue.getAddEditRemindUrl(), jsonObject, true,
				false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								MarketChangeModel.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue
								.getAddEditRemindUrl(), type, rt);
					}
				});
	}

	/**
	 * 删除市场提醒
	 */
	public void delMarketRemindData(JSONObject jsonObject,
			final BaseNetCallBack<MarketRemindSetModel> callBack) {

		// Deletion parses into MarketRemindSetModel and has no onLogout override, like the other
		// reminder calls.
		getDataFromServerByPost(
				NetConstantValue.delRemindUrl(), jsonObject, true,
				false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								MarketRemindSetModel.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(NetConstantValue.delRemindUrl(), type, rt);
					}
				});
	}

	/**
	 * 获取绑定证件类型
	 */
	public void getBindPaperType(JSONObject jsonObject,
			final BaseNetCallBack<BindPaperModel> callBack) {

		// Fetches the document types into BindPaperModel with flags true/false.
		getDataFromServerByPost(NetConstantValue.getBindPaperTypeUrl(),
				jsonObject, true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								BindPaperModel.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getBindPaperTypeUrl(), type,
								rt);
					}
				});
	}

	/**
	 * 获取银行卡绑定标识
	 */
	public void getBindFlag(JSONObject jsonObject,
			final BaseNetCallBack<BindFlagModel> callBack) {

		// The bank-card binding flag is read from getBankFlagTypeUrl and parsed into
		// BindFlagModel.
		getDataFromServerByPost(NetConstantValue.getBankFlagTypeUrl(),
				jsonObject, true, false, new CallBack() {

					@Override
					public void onSuccess(String json, String url) {
						callBack.onSuccess(GsonUtil.json2bean(json,
								BindFlagModel.class));
					}

					@Override
					public void onFailure(String json, ErrorType type, int rt) {
						callBack.onFailure(
								NetConstantValue.getBankFlagTypeUrl(), type,
								rt);
					}
				});
	}

}
