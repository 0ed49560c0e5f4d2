/*
 * Shows a registration agreement article fetched from the server. onCreate binds the title,
 * category and body views, wires the back button to finish, and requests article "1". A response
 * with status "200" and an item fills the three views, with the body rendered from HTML. Any other
 * response leaves the views unchanged, and a network error shows a toast.
 */
package com.torlanor.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Articlebean;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class RegistrationAgreementActvity extends BaseActivity
		implements View.OnClickListener {

	private TextView tv_content, tv_category_name, id_bt_personcenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrationagreementactivity);
		initView();
		// The article id is fixed at "1".
		Net("1");
	}

	public void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_category_name = (TextView) findViewById(R.id.tv_category_name);
		id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);

		findViewById(R.id.imbut_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbut_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the caller's sign, uid and the given article id to Api.URL_article_item.
	 */
	public void Net(String article_id) {

		Person person = GlobalApplication.getSigOrUid();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", person.getSign());
		map.put("uid", person.getUid());
		map.put("article_id", article_id);

		new OkHttpRequest.Builder().url(Api.URL_article_item).params(map)
				.post(new ResultCallback<BaseEntity<Articlebean>>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				ToastUtils.showToast(RegistrationAgreementActvity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(BaseEntity<Articlebean> articleBean) {
				// Both checks must pass: the status string must equal "200" and the data must hold
				// an item.
				if (articleBean.getStatus().equals("200") && articleBean.getData().getItem() != null) {
					id_bt_personcenter.setText(articleBean.getData().getItem().getTitle());
					tv_category_name.setText(articleBean.getData().getItem().getCategory_name());
					// Html.fromHtml turns the content's markup into styled text.
					tv_content.setText(Html.fromHtml(articleBean.getData().getItem().getContent()));
				}
			}
		});
	}
}
