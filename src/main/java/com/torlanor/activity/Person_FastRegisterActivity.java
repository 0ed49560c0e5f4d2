/*
 * One screen serves two flows, chosen by the intent extra "url": "fastregister" sets type "1" and
 * registers, and "resertpassword" sets type "11" and resets a password. The user first requests an
 * SMS code through getcode. A successful reply starts the countdown on the code button and sets
 * sate to 1, which unlocks the confirm button. The confirm button validates the form in a fixed
 * order and then calls getfastregister or resertpassword. Both calls send sign, uid and region ids
 * from the stored Person along with the form values. Registration also sends the shop size chosen
 * from four mutually exclusive checkboxes, and a successful reply finishes the activity.
 */
package com.torlanor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Http.HttpHeadParams;
import com.torlanor.Utils.Toast.CustomToast;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.Utils.Utils;
import com.torlanor.Utils.callPrpgressDialog;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.Person;
import com.torlanor.customview.CountDownButtonHelper;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class Person_FastRegisterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout imbut_back;
    private EditText et_code;
    private EditText et_password;
    private EditText et_invitecode;
    private TextView tv_registration;
    private TextView id_bt_personcenter;
    private TextView tx_right;
    private EditText et_phone;
    private Context context;
    private TextView but_code;
    private Button but_ok;
    private LinearLayout ll_setshoptype;
    private CheckBox checkbox_agreement;
    private LinearLayout rl_tishi;
    private CountDownButtonHelper helper;
    /**
     * Sent as the code request's type. It is set only in onCreate and stays "" when url matches
     * neither mode.
     */
    private String type ="";//1 注册  11 重置密码
    /**
     * Gate for the confirm button, which refuses to submit while this is 0. Only a successful
     * getcode reply sets it to 1, and nothing resets it.
     */
    private int sate=0;//0 未获取验证码   1 已经获取验证码
    private ImageView iv_eye;
    private String url=null;
    /**
     * Tracks whether the password is currently shown. Each tap on iv_eye flips it and switches the
     * input type.
     */
    private boolean status = true;//true 是开启明文    false是开启密文
    /**
     * The arrays are parallel: index i of ischeckbox, check_id, is_ll_check and ll_fourid is the
     * same choice, and choosing it sets room_size to i+1.
     */
    private CheckBox[] ischeckbox = new CheckBox[4];
    private int[] check_id = new int[]{R.id.checkbox_1,R.id.checkbox_2,R.id.checkbox_3,R.id.checkbox_4};
    private LinearLayout[] is_ll_check = new LinearLayout[4];
    private int[] ll_fourid = new int[]{R.id.ll_checkbox_1,R.id.ll_checkbox_2,R.id.ll_checkbox_3,R.id.ll_checkbox_4};
    /**
     * Default 3 matches the box checked at index 2 in setcheckbox. In reset mode the boxes are
     * never wired and room_size is not sent.
     */
    private int room_size=3;//店面

    private callPrpgressDialog progeressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for the toasts shown around finish() in the callbacks,
        // so they do not depend on this activity.
        context = getApplicationContext();
        setContentView(R.layout.person_fast_register);
        // The keyboard starts hidden, and the window resizes when the keyboard opens so the form
        // stays reachable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        progeressDialog = new callPrpgressDialog(this);
        url = getIntent().getStringExtra("url");
        // Reads url without a null check, so the extra must be supplied. A value other than the
        // two modes leaves type "" and the panels as the layout sets them.
        if (url.equals("fastregister")){
            type="1";
            id_bt_personcenter.setText(R.string.fastrigister);
            rl_tishi.setVisibility(View.VISIBLE);
            ll_setshoptype.setVisibility(View.VISIBLE);

            // The shop-size boxes are wired only in register mode, where their panel is visible.
            setcheckbox();
        }else if (url.equals("resertpassword")){
            type="11";
            id_bt_personcenter.setText(R.string.forgetpassword);
            et_invitecode.setVisibility(View.GONE);
            rl_tishi.setVisibility(View.GONE);
            ll_setshoptype.setVisibility(View.GONE);
            but_ok.setText(R.string.reset);

        }

    }


    /**设置商店类型**/
    public void setcheckbox() {

        // Each box and its surrounding row get listeners with the same logic, so tapping either
        // one selects that choice.
        for (int i=0;i<ischeckbox.length;i++){
            ischeckbox[i] = (CheckBox) findViewById(check_id[i]);
            ischeckbox[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives radio-group behaviour: the tapped index is checked and every other box
                    // is unchecked. For example, tapping the fourth row matches y=3, checks box 4
                    // and sets room_size to 4.
                    for (int y=0;y<ischeckbox.length;y++){
                        if (v.getId()==check_id[y]){
                            ischeckbox[y].setChecked(true);
                            room_size = y+1;
                        }else {
                            ischeckbox[y].setChecked(false);
                        }
                    }
                }
            });
            is_ll_check[i] = (LinearLayout) findViewById(ll_fourid[i]);
            is_ll_check[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int y=0;y<ischeckbox.length;y++){
                        if (v.getId()==ll_fourid[y]){
                            ischeckbox[y].setChecked(true);
                            room_size = y+1;
                        }else {
                            ischeckbox[y].setChecked(false);
                        }
                    }
                }
            });
        }
        // Checked directly, without a click, so room_size keeps its field default of 3, which
        // matches this box.
        ischeckbox[2].setChecked(true);
    }

    public void initView() {
        tv_registration = (TextView) findViewById(R.id.tv_registration);
        rl_tishi = (LinearLayout)findViewById(R.id.rl_tishi);
        tx_right = (TextView) findViewById(R.id.tx_right);
        id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
        imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_invitecode = (EditText) findViewById(R.id.et_invitecode);
        but_code = (Button) findViewById(R.id.but_code);
        but_ok = (Button) findViewById(R.id.but_ok);
        but_code.setOnClickListener(this);
        imbut_back.setOnClickListener(this);
        but_ok.setOnClickListener(this);
        tx_right.setVisibility(View.GONE);
        ll_setshoptype = (LinearLayout) findViewById(R.id.ll_setshoptype);
        checkbox_agreement = (CheckBox) findViewById(R.id.checkbox_agreement);
        iv_eye = (ImageView)findViewById(R.id.iv_eye);
        iv_eye.setOnClickListener(this);
        tv_registration.setOnClickListener(this);
        checkbox_agreement.setChecked(true);//设为选择状态
        // Drives the countdown text on but_code. It is started only after a successful code
        // request. When it finishes, the finish listener puts the original label back.
        helper = new CountDownButtonHelper(but_code,getResources().getColor(R.color.white),getResources().getColor(R.color.white), "重新发送",  120, 1);
        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void finish() {
                but_code.setText(R.string.acquirecode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All four fields are read on every click, including back and the eye icon, and are used
        // only by the code and confirm cases.
        String phone = et_phone.getText().toString();
        String code= et_code.getText().toString();
        String password= et_password.getText().toString();
        String invitecode= et_invitecode.getText().toString();

        switch (v.getId()) {
            case R.id.imbut_back:
                finish();
                break;
            case R.id.but_code://获取验证码
                // The phone must pass Utils.isMobileNO before the network check. Either failure
                // shows a toast and sends no request.
                if (!Utils.isMobileNO(phone)) {
                    ToastUtils.showToast(context, R.string.correctphone, Toast.LENGTH_SHORT);
                    return;
                }
                if (Utils.isNetWorkConnected(context)) {
                    getcode(phone,type);
                } else {
                    ToastUtils.showToast(context, R.string.noNetWork, Toast.LENGTH_SHORT);
                    return;
                }
                break;
            case R.id.iv_eye:
                if(status){
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    status=false;
                }else {
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    status=true;
                }
                break;
            case R.id.tv_registration:
                startActivity(new Intent(this,RegistrationAgreementActvity.class));
            break;
            case R.id.but_ok:

                // Checks run in order: code requested, phone non-empty, code exactly 6 characters,
                // password non-empty, invite code (register only), network, agreement (register
                // only). The first failure shows its toast and returns. Here the phone is checked
                // only for being non-empty, not with isMobileNO.
                if(sate==0){
                    ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.putsendcode,Toast.LENGTH_SHORT);
                    return;
                }
                if ( phone == null || phone.length() == 0) {
                    ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.correctphone,Toast.LENGTH_SHORT);
                    return;
                }
                if (code.length()!=6) {
                    ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.putsixcode, Toast.LENGTH_SHORT);
                    return;
                }

                if (password  == null || password.length() == 0) {
                    ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.putpassword, Toast.LENGTH_SHORT);
                    return;
                }
                // When registering, the invite code has to pass the same mobile-number check as the
                // phone; in reset mode its field is hidden.
                if (url.equals("fastregister") && (invitecode  == null || !Utils.isMobileNO(invitecode)) ) {
                    ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.Invitecode, Toast.LENGTH_SHORT);
                    return;
                }

                if (Utils.isNetWorkConnected(Person_FastRegisterActivity.this)) {
                    if (url.equals("fastregister")){
                        // The agreement box starts checked in initView, so this stops submission
                        // only if the user unticked it.
                        if (!checkbox_agreement.isChecked() ) {
                            ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.lookRegistrationAgreement, Toast.LENGTH_SHORT);
                            return;
                        }
                        getfastregister(phone,code,password,invitecode);
                    }else if (url.equals("resertpassword")){
                        resertpassword(phone,code,password);
                    }
                } else {
                    ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                    return;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds the form from the stored Person's sign, uid and four region ids, then adds phone,
     * password, inviter, code and room_size. HttpHeadParams.addHread combines them with
     * "user/register", and the result is posted to Api.head. The request is tagged with this
     * activity. On success it shows a toast and finishes; otherwise it shows the message
     * Utils.errorMsg extracts from the reply.
     */
    public void getfastregister(String phone,final String  code,final String password,String inviter ) {
        progeressDialog.StartProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        Person person =  GlobalApplication.getSigOrUid();
        params.put("sign", person.getSign());
        params.put("uid",person.getUid());
        params.put("province_id", person.getProvince_id());
        params.put("city_id",person.getCity_id());
        params.put("zone_id",person.getZone_id());
        params.put("county_id",person.getCounty_id());

        params.put("phone", phone);
        params.put("password", password);
        params.put("inviter", inviter);
        params.put("code",code);
        // Converted to a string for the form, e.g. room_size 3 becomes "3".
        params.put("room_size",""+room_size);
        new OkHttpRequest.Builder()
                .url(Api.head)
                .params(HttpHeadParams.addHread(params, "user/register", this))
                .tag(this)
                .post( new ResultCallback< String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        progeressDialog.DismissProgress();
                        ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String jsonString) {
                        if (Utils.isConnect(jsonString) ){
                            ToastUtils.showToast(context, R.string.registersuccess,1000);
                            finish();
                        }else {
                            ToastUtils.showToast(context, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT);
                         }
                        // Runs after both branches, including after finish() on success, so the
                        // progress dialog is always closed.
                        progeressDialog.DismissProgress();
                    }
                });
    }

    /**
     * Sends the same stored-person fields plus phone, password and code, without inviter or
     * room_size. The map is posted directly to Api.url_reset without the header step used for
     * registration. On success it finishes; on failure it shows the server message.
     */
    public void resertpassword(String phone,String code,String password) {
        progeressDialog.StartProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        Person person =  GlobalApplication.getSigOrUid();
        params.put("sign", person.getSign());
        params.put("uid",person.getUid());
        params.put("province_id", person.getProvince_id());
        params.put("city_id",person.getCity_id());
        params.put("zone_id",person.getZone_id());
        params.put("county_id",person.getCounty_id());
        params.put("phone", phone);
        params.put("password", password);
        params.put("code",code);
        new OkHttpRequest.Builder()
                .url(Api.url_reset)
                .params(params)
                 .tag(this)
                .post(new ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        progeressDialog.DismissProgress();
                        ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String jsonString) {
                        if (Utils.isConnect(jsonString) ){
                            CustomToast.makeText(context, R.string.resetsuccess, Toast.LENGTH_SHORT).show();
                            finish();
                            }else {
                            CustomToast.makeText(context, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT).show();
                        }

                        progeressDialog.DismissProgress();
                    }
                });
    }

    /**
     *
     * @param phone
     * @param type  1注册时使用的接口地址 11重置密码
     */
    public void getcode(String phone,String type) {
        // type is "1" in register mode and "11" in reset mode, as set in onCreate, so the server
        // knows which flow the code is for.
        progeressDialog.StartProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        Person person =  GlobalApplication.getSigOrUid();
        params.put("sign", person.getSign());
        params.put("uid",person.getUid());
        params.put("phone", phone);
        params.put("type", type);

        new OkHttpRequest.Builder()
                .url(Api.url_code)
                .params(params)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        progeressDialog.DismissProgress();
                        ToastUtils.showToast(Person_FastRegisterActivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String  jsonString) {
                        // Dismissed before the branch, so the dialog closes whether or not the
                        // code was sent.
                        progeressDialog.DismissProgress();
                        if (Utils.isConnect(jsonString) ){
                            // The countdown and the sate unlock happen only on success. A failed
                            // request leaves but_code active for another try.
                            helper.start();
                            sate=1;
                            CustomToast.makeText(context, R.string.sendcodesuccess, Toast.LENGTH_SHORT).show();
                        }else{
                            CustomToast.makeText(context, Utils.errorMsg(jsonString), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
