/*
 * Shows the logged-in account's order history in a paged list with pull-to-refresh and load-more.
 * refresh and loadMore each wait one second on a Handler, then call getData, which requests one
 * page of up to 20 orders, signed with an MD5 over the request fields. Each page that parses is
 * appended to the list the adapter shares, and pageNum advances. The list starts hidden and is
 * shown after the first response, whether it succeeds or fails.
 */
package com.rendanex.sdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.rendanex.sdk.bean.OrderRecordBean;
import com.rendanex.sdk.bean.OrderRecordItemBean;
import com.rendanex.sdk.bean.PayRecordAdapter;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HRGPayRecordActivity extends HRGBaseActivity {
	/**
	 * The adapter is built on this same list, so changes show only after notifyDataSetChanged in
	 * updateUI.
	 */
	private List<OrderRecordItemBean> mDataArray;

	private XListView lvPayCordContent;

	private PayRecordAdapter adapter;

	/**
	 * One-based number of the next page to request. refresh resets it to 1, and it advances only
	 * after a page parses.
	 */
	private int pageNum;

	private static final int pageSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switch (SDKConfig.getInstance().getChannel_area()) {
			case "HRG_IN":
			case "HRG_IDN":
			case "HRG_KR":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_pay_record"));
				break;
			case "HRG_JP":
			case "HRG_HMT":
				setContentView(ResUtil.getLayoutId(this, "gf_activity_pay_record"));
				break;
			default:
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_pay_record"));
		}

		initView();
		refresh();
	}

	private void initView() {
		((ImageView) findViewById(ResUtil.getId(this, "iv_paycord_close"))).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mDataArray = new ArrayList<>();

		adapter = new PayRecordAdapter(this, mDataArray);

		lvPayCordContent = findViewById(ResUtil.getId(this, "lv_paycord_content"));
		lvPayCordContent.setAdapter(adapter);
		lvPayCordContent.setVisibility(View.INVISIBLE);

		lvPayCordContent.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
	}

	/**
	 * Fetches page pageNum of the logged-in account's orders; a full page means more may follow.
	 */
	private void getData() {
		String uid = SDKConfig.getInstance().getUid();
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("game_id", gameId);
		params.put("page", String.valueOf(pageNum));
		params.put("page_size", String.valueOf(pageSize));
		params.put("app_id", appId);
		// The signature joins uid, game id, page, page size, app id and the manifest key with "|"
		// in exactly that order; for page 2 that is uid|gameId|2|20|appId|key before hashing.
		params.put("sign", MD5Util.encode(uid + "|" + gameId + "|" + pageNum + "|" + pageSize + "|" + appId + "|" + ManifestUtil.SECRET_KEY));
		SDKHttpHelper.getOrderList(params, new BaseHttpHelper.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				OrderRecordBean page = JsonHelper.getOrderRecordBean(response);
				// If the response does not parse or has no list, the rows already loaded and
				// pageNum stay as they are, and load-more is turned off.
				if (page == null || page.getList() == null) {
					updateUI(false);
					return;
				}
				mDataArray.addAll(page.getList());
				pageNum++;
				// A full page suggests more rows: 20 returned enables load-more, 7 returned
				// disables it.
				updateUI(page.getList().size() == pageSize);
			}

			@Override
			public void onFailure(String error) {
				updateUI(false);
			}
		});
	}

	private void updateUI(boolean hasMore) {
		lvPayCordContent.setVisibility(View.VISIBLE);
		lvPayCordContent.setPullLoadEnable(hasMore);
		adapter.notifyDataSetChanged();
	}

	public void refresh() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Clearing the rows and resetting the page inside the delayed task makes refresh
				// reload from page 1. onLoad then stops the list indicators right after the
				// request is sent, not when the response arrives.
				mDataArray.clear();
				pageNum = 1;
				getData();
				onLoad();
			}
		}, 1000);
	}

	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Uses the current pageNum, which the last successful getData already advanced.
				getData();
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		lvPayCordContent.stopRefresh();
		lvPayCordContent.stopLoadMore();
		lvPayCordContent.setRefreshTime(ResUtil.getString(this, "hrg_xlistview_header_right_now"));
	}
}
