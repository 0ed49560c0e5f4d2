/*
 * Shows one article: the id from the "valid" extra is posted with sign and uid to the article
 * endpoint, and the response fills a title and an HTML body. The "title" extra is read before
 * initView because initView writes it into the header. initView must run before initData, because
 * the response callback writes to the views it looks up.
 */
package com.torlanor.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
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

public class ServiceMessage extends  BaseActivity {
    private TextView id_bt_personcenter;
    private LinearLayout imbut_back;
    private TextView titlequestion;
    private TextView context;
    private LinearLayout titlecontext;
    String valid;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myservice);
        valid = getIntent().getStringExtra("valid");
        // If the extra is missing, string concatenation in initView shows "null" as the header
        // text.
        title = getIntent().getStringExtra("title");
        initView();
        initData();
    }

    private void initData() {
        Net(valid);
    }

    String title;
    public void  Net(String article_id){

        Person p = GlobalApplication.getSigOrUid();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sign",p.getSign());
        map.put("uid",p.getUid());
        map.put("article_id",article_id);

        new OkHttpRequest.Builder().url(Api.URL_article_item).params(map).post(new ResultCallback<BaseEntity<Articlebean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(ServiceMessage.this,R.string.noNetWork,Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse( BaseEntity<Articlebean> articleBean) {

                if (articleBean.getStatus().equals("200")) {

                    // A response with no item leaves the content block invisible. Non-200 statuses
                    // are also ignored without a message.
                    if(articleBean.getData().getItem() == null){

                    }else{
                        titlecontext.setVisibility(View.VISIBLE);
                        titlequestion.setText(articleBean.getData().getItem().getTitle());
                        // Html.fromHtml turns the article's markup into styled text for the
                        // TextView.
                        context.setText(Html.fromHtml(articleBean.getData().getItem().getContent()));

                    }
                }

            }
        });
    }

    private void initView() {
        titlecontext =(LinearLayout) findViewById(R.id.titlecontext);
        id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
        titlequestion = (TextView) findViewById(R.id.titlequestion);
        context =(TextView) findViewById(R.id.context);
        imbut_back= (LinearLayout) findViewById(R.id.imbut_back);
        // Stays invisible until an article arrives.
        titlecontext.setVisibility(View.INVISIBLE);
        titlequestion.setText("");
        context.setText("");
        id_bt_personcenter.setText(""+title);
        imbut_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
