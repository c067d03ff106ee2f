/*
 * Builds permission, exchange and payment dialogs on an AuthDialog and reports the user's choice
 * through CommonCallback. A single static dialog field is shared by all show methods: each call
 * dismisses the previous dialog and replaces the field, so click listeners close the most recent
 * dialog. showPayDialog also drives the static payType array, which holds the two balance
 * selections and finally the quantity, and passes that array to the callback on confirm. multi and
 * padTwoDecimals compute and format the running total shown as the quantity changes.
 */
package com.priritor.common.utils;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritor.common.R;
import com.priritor.common.interfaces.CommonCallback;

import java.math.BigDecimal;

public class PermisionDialog {
	/**
	 * Listeners read this field when clicked, so they dismiss whichever dialog it holds at that
	 * moment.
	 */
	private static AuthDialog dialog;

	public static void showFirstDialog(Context context, String msg, final CommonCallback callBack) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// On one device brand below Android 8.0 (API 26) no dialog is shown and the callback fires
		// with "1" at once, as if the button had been tapped.
		if("vivo".equals(Build.BRAND) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			callBack.callback("1");
			return;
		}
		dialog = new AuthDialog(context, R.layout.permission_dialog_layout, null);
		dialog.setCancelable(false);
		dialog.show();
		((TextView) dialog.findView(R.id.common_dialog_content)).setText(msg);
		dialog.findView(R.id.common_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.callback("1");
				dialog.dismiss();
			}
		});
	}
	public static void showRefuseDialog(Context context, String msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// For the same brand and Android version this returns without showing anything and without
		// any callback.
		if("vivo".equals(Build.BRAND) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		dialog = new AuthDialog(context, R.layout.permission_dialog_layout, null);
		dialog.setCancelable(false);
		dialog.show();
		dialog.findView(R.id.common_dialog_title).setVisibility(View.GONE);
		((TextView) dialog.findView(R.id.common_dialog_content)).setText(msg);
		dialog.findView(R.id.common_dialog_btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	public static void showExchangeDialog(Context context, String msg, final CommonCallback callBack) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AuthDialog(context, R.layout.exchange_dialog_layout, null);
		dialog.setCancelable(false);
		dialog.show();
		// The sure button only closes the dialog; only the cancel button reports "1" to the
		// callback.
		dialog.findView(R.id.common_dialog_title).setVisibility(View.GONE);
		dialog.findView(R.id.common_dialog_btn_sure)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.findView(R.id.common_dialog_btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callBack.callback("1");
						dialog.dismiss();
					}
				});
	}

	/**
	 * BigDecimal.valueOf uses each double's decimal string form, and the product is truncated
	 * toward zero to two places: 19.99 * 3 gives 59.97, while 1.005 * 3 = 3.015 becomes 3.01.
	 */
	public static double multi(double v1, double v2) {
		BigDecimal b1 = BigDecimal.valueOf(v1);
		BigDecimal b2 = BigDecimal.valueOf(v2);
		b1 = b1.multiply(b2);
		return b1.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
	}

	/**
	 * Turns "40.0" into "40.00" and "40" into "40.00"; any other string containing a point is
	 * returned unchanged.
	 */
	private static String padTwoDecimals(String v) {
		if (v.endsWith(".0")) {
			return v + "0";
		}
		if (!v.contains(".")) {
			return v + ".00";
		}
		return v;
	}
	/**
	 * Index 0 is the consumption balance flag and index 1 the cash balance flag ("1" selected, "0"
	 * not); index 2 holds the unit money until confirm replaces it with the quantity.
	 */
	static String[] payType = new String[] { "1", "0" ,""};

	public static void showPayDialog(Context context, String path, String money, String electronicAccount,
			String accountBalance, final CommonCallback callBack) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Reset on each show because the previous dialog's clicks mutated the shared array.
		payType = new String[] { "1", "0" ,""};
		dialog = new AuthDialog(context, R.layout.spell_pay_dialog_layout,null);
		// Full-width dialog anchored to the bottom of the window.
		dialog.showNavigation();
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		((TextView) dialog.findView(R.id.spell_name)).setText(path);
		final TextView spell_money = ((TextView) dialog.findView(R.id.spell_money));
		spell_money.setText("¥ " + padTwoDecimals(money));
		final TextView xiaoFei_icon = ((TextView) dialog.findView(R.id.xiaoFei_icon));
		final TextView xianJin_icon = ((TextView) dialog.findView(R.id.xianJin_icon));
		final TextView minusTv = ((TextView) dialog.findView(R.id.auction_time_h_tv));
		final TextView countTv = ((TextView) dialog.findView(R.id.auction_time_m_tv));
		payType[2] = money;
		minusTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A non-numeric count or money is caught here, leaving the displayed total and
					// count unchanged.
					int count = Integer.parseInt(countTv.getText().toString());
					// The quantity never drops below 1; the total is price * count via multi, e.g.
					// money "20" and count 2 gives 40.0, shown as "¥ 40.00".
					if (count > 1) {
						count--;
					}
					double price = Double.parseDouble(money);
					spell_money.setText("¥ " +  padTwoDecimals(multi(price, count) + ""));
					countTv.setText(count + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.findView(R.id.auction_time_s_tv)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							int count = Integer.parseInt(countTv.getText().toString());
							// Increment has no upper bound; the total is recomputed the same way
							// as for minus.
							count++;
							double price = Double.parseDouble(money);
							spell_money.setText("¥ " + padTwoDecimals(multi(price, count) + ""));
							countTv.setText(count + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		((TextView) dialog.findView(R.id.xiaoFei_tv))
				.setText("消费余额(剩余¥" + electronicAccount + ")");
		LinearLayout xiaoFei_ll = ((LinearLayout) dialog.findView(R.id.xiaoFei_ll));
		LinearLayout xianJin_ll = ((LinearLayout) dialog.findView(R.id.xianJin_ll));
		xiaoFei_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the consumption selection and its check icon together.
				if ("1".equals(payType[0])) {
					payType[0] = "0";
					xiaoFei_icon.setVisibility(View.GONE);
				} else {
					payType[0] = "1";
					xiaoFei_icon.setVisibility(View.VISIBLE);
				}
			}
		});
		try {
			// A zero balance hides its row and clears its flag; with both balances nonzero only
			// consumption starts selected, because cash is preselected only when consumption is
			// not; a parse failure stops this setup and leaves the remaining flags at their reset
			// values.
			if (Double.parseDouble(electronicAccount) == 0) {
				payType[0] = "0";
				xiaoFei_ll.setVisibility(View.GONE);
				xiaoFei_icon.setVisibility(View.GONE);
			} else {
				payType[0] = "1";
				xiaoFei_ll.setVisibility(View.VISIBLE);
				xiaoFei_icon.setVisibility(View.VISIBLE);
			}
			if (Double.parseDouble(accountBalance) == 0) {
				payType[1] = "0";
				xianJin_ll.setVisibility(View.GONE);
				xianJin_icon.setVisibility(View.GONE);
			} else {
				if(!"1".equals(payType[0])) {
					payType[1] = "1";
					xianJin_icon.setVisibility(View.VISIBLE);
				}
				xianJin_ll.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		xianJin_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the cash selection independently, so the user can end with both, one or
				// neither selected.
				if ("1".equals(payType[1])) {
					payType[1] = "0";
					xianJin_icon.setVisibility(View.GONE);
				} else {
					payType[1] = "1";
					xianJin_icon.setVisibility(View.VISIBLE);
				}
			}
		});
		dialog.findView(R.id.spell_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final TextView xianJin_tv = ((TextView) dialog.findView(R.id.xianJin_tv));
		xianJin_tv.setText(accountBalance);
		xianJin_tv.setText("现金余额(剩余¥" + accountBalance + ")");
		dialog.findView(R.id.common_dialog_btn_cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Replaces the unit money with the quantity text, then hands the whole
						// array to the callback before closing.
						payType[2] = countTv.getText().toString();
						callBack.callback(payType);
						dialog.dismiss();
					}
				});
	}
}
