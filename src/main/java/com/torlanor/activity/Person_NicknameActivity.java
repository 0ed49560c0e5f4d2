/*
 * Lets the user change their nickname: the current name arrives as an intent extra, typed input is
 * filtered as it changes, and the confirm button posts sign, uid and the new name to the nickname
 * endpoint. On a "200" status it sets result code 5 and finishes; the profile screen started it
 * with request code 5, so it reloads the profile when this screen closes.
 */
package com.torlanor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.Utils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/**
 * 修改昵称界面
 *
 */
public class Person_NicknameActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout imbut_back;
    private TextView id_bt_personcenter;
    private TextView tx_right;
    private EditText et_nickame;
    private Button but_altername;
    private String nickname;
    private Context context;
    private ProgressDialog progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used only for the toasts; the progress dialog below is built
        // with the activity because a dialog needs an activity window.
        context = getApplicationContext();
        setContentView(R.layout.person_alternickname);
        initView();
        setListener();
        String nickname = getIntent().getStringExtra("nickname");
        // The filtering watcher is attached only when a nickname extra was passed in, after
        // setText, so the initial text is not run through it.
        if (nickname != null) {
            et_nickame.setText(nickname);
            et_nickame.addTextChangedListener(new TextWatcher() {
                private int cou = 0;
                int selectionEnd = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    cou = before + count;
                    // Runs the whole current text through Utils.stringFilter and writes back the
                    // result only when it differs.
                    String editable = et_nickame.getText().toString();
                    String str = Utils.stringFilter(editable);
                    if (!editable.equals(str)) {
                        // This setText re-enters the watcher; the equality check stops it from
                        // setting the text again once the filter leaves the text unchanged.
                        et_nickame.setText(str);
                    }
                    // Moves the cursor to the end, since replacing the text would otherwise leave
                    // it at the start.
                    et_nickame.setSelection(et_nickame.length());
                    cou = et_nickame.length();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    selectionEnd = et_nickame.getSelectionEnd();
                }
            });

        }
    }

    private void setListener() {
        imbut_back.setOnClickListener(this);
        but_altername.setOnClickListener(this);
    }

    protected void initView() {
        tx_right = (TextView) findViewById(R.id.tx_right);
        imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
        id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
        et_nickame = (EditText) findViewById(R.id.et_nickame);
        but_altername = (Button) findViewById(R.id.but_altername);
        id_bt_personcenter.setText("修改昵称");
        tx_right.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbut_back:
                finish();
                break;
            case R.id.but_altername:
                nickname = et_nickame.getText().toString();
                // An empty field is rejected locally with a toast and no request is sent.
                if (nickname == null || nickname.length() == 0) {
                    Toast.makeText(context, "请输入正确的昵称！", Toast.LENGTH_SHORT).show();
                } else {
                    progressdialog = new ProgressDialog(this);
                    progressdialog.show();
                    HashMap<String, String> map = new HashMap<>();
                    Person person = GlobalApplication.getSigOrUid();
                    map.put("sign", person.getSign());
                    map.put("uid", person.getUid());
                    map.put("nickname", nickname);
                    new OkHttpRequest.Builder().url(Api.url_alter_nickname)
                            .params(map).post(new ResultCallback<BaseEntity<String>>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(context, R.string.noNetWork, Toast.LENGTH_SHORT).show();
                            progressdialog.cancel();
                        }

                        @Override
                        public void onResponse(BaseEntity<String> response) {
                            if (response.getStatus().equals("200")) {
                                Toast.makeText(context, R.string.xgSuccess, Toast.LENGTH_SHORT).show();
                                // The value 5 is not the 6 that makes the profile screen close
                                // itself; the profile screen reloads because of its request code
                                // 5.
                                setResult(5);
                                finish();
                                progressdialog.cancel();
                            } else {
                                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                                progressdialog.cancel();
                            }
                        }
                    });

                }
                break;
        }

    }
}
