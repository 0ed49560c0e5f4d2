/*
 * Shows the signed-in user's assigned adviser and lets the user dial the adviser's numbers.
 * onCreate shows a progress dialog and posts sign and uid to the adviser endpoint. A successful
 * reply fills the avatar, name, job number, mobile and telephone views. Tapping either number
 * copies its text into the shared phone field and opens a confirmation dialog. Confirming opens
 * the dialer with that number.
 */
package com.torlanor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.CustomDialog;
import com.torlanor.Utils.CustomProgressDialog;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.imageloadUtils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Adviser;
import com.torlanor.bean.Person;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/**
 * 我的顾问
 */
public class Person_CounselorActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout imbut_back ;
    private TextView bt_personcenter;
    private ImageView imageTop;
    private TextView  tv_name;
    private TextView  tv_jobnumber;
    private TextView  tv_phonenumber;
    private TextView  tv_telephonenumber;
    private TextView tx_right;

    /**
     * Holds the adviser item from the last reply with status "200"; it is assigned only in
     * onResponse.
     */
    private Adviser.adviseritem counselor;
    /**
     * Number of whichever phone view was tapped last. onClick sets it before getDialog, and the
     * dialog's confirm listener reads it later.
     */
    private String phone=null;
    private CustomProgressDialog progeressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_counselor);
        initView();
        setListener();
        // Created before getCounselorData, because that call shows the dialog right away.
        progeressDialog =CustomProgressDialog.createDialog(this);
        getCounselorData();
    }

    protected void initView() {
        imageTop = (ImageView) findViewById(R.id.im_personalavatar); //头像
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_jobnumber = (TextView) findViewById(R.id.tv_jobnumber);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        tv_telephonenumber = (TextView) findViewById(R.id.tv_telephonenumber);
        tx_right = (TextView) findViewById(R.id.tx_right);
        bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
        bt_personcenter.setText("我的顾问");
        // The right-hand header action is not used on this screen.
        tx_right.setVisibility(View.GONE);

    }

    protected void setListener() {
        findViewById(R.id.imbut_back).setOnClickListener(this);
        tv_phonenumber.setOnClickListener(this);
        tv_telephonenumber.setOnClickListener(this);

    }

    /**
     * Posts only sign and uid from the stored Person; the progress dialog is dismissed at the end
     * of onResponse and in onError.
     */
    private void getCounselorData() {
        progeressDialog.show();
        Person person = GlobalApplication.getSigOrUid();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sign", person.getSign());
        params.put("uid", person.getUid());

        new OkHttpRequest.Builder()
                .url(Api.url_my_adviser)
                .params(params)
                .post(new ResultCallback<Adviser>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d("aa",request.toString());
                        progeressDialog.dismiss();
                        ToastUtils.showToast(Person_CounselorActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onResponse(Adviser madviser) {
                        // Status is compared as the string "200". Any other status shows the same
                        // no-network toast as a transport error.
                        if (madviser.getStatus().equals("200")){
                            counselor =madviser.getDate().getItem();
                            // A null or empty phone is taken to mean no adviser is assigned. The
                            // toast is shown and every view keeps its layout default.
                            if (counselor.getPhone() == null || counselor.getPhone().length() == 0){
                                ToastUtils.showToast(Person_CounselorActivity.this, "暂无顾问", Toast.LENGTH_SHORT);
                            }else{
                                // The avatar is loaded as a circle only when an image path is
                                // present. Otherwise the layout image stays.
                                if (!TextUtils.isEmpty(counselor.getImages_job())) {
                                    imageloadUtils.getInstance()
                                            .loadImageCircle(Person_CounselorActivity.this,imageTop,counselor.getImages_job());
                                }
                                tv_name.setText(counselor.getNickname());
                                tv_jobnumber.setText(counselor.getJob_number());
                                tv_phonenumber.setText(counselor.getPhone());
                                tv_telephonenumber.setText(counselor.getTel());
                            }
                        }else {
                            ToastUtils.showToast(Person_CounselorActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                        }
                        // Runs after every branch above, including the no-adviser and bad-status
                        // cases, so the dialog never stays open after a reply.
                        progeressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbut_back:
                finish();
                break;
            case R.id.tv_phonenumber:
                // The number is read from the view text, not from counselor. Before a successful
                // load, the text is whatever the layout sets, and empty text opens no dialog.
                phone = tv_phonenumber.getText().toString();
                if (phone == null || phone.length() == 0) {

                } else {
                    getDialog();
                }
                break;
            case R.id.tv_telephonenumber:
                 phone = tv_telephonenumber.getText().toString();
                if (phone == null || phone.length() == 0) {

                } else {
                    getDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a two-button confirmation dialog whose message ends with the current phone value.
     * Confirm starts ACTION_DIAL, which opens the dialer with the number filled in but does not
     * place the call. Cancel only closes the dialog.
     */
    public void getDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("拨打客服电话:" + phone);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // phone is read when the button is pressed, so the number shown is the one dialed;
                // for example, phone "4001234567" becomes the URI "tel:4001234567".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }
}
