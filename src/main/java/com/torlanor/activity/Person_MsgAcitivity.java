/*
 * Shows and edits the signed-in user's profile: it loads nickname, bound phone and avatar from the
 * person-center endpoint, and opens child screens for nickname, phone, password and real-name
 * checks. The avatar change runs through onActivityResult in steps: a popup offers camera or
 * gallery, either result goes to the system crop activity, then the cropped bitmap is saved to a
 * file, uploaded, and the storage path the server returns is posted back to the profile. Every
 * request sends the sign and uid of the Person from GlobalApplication.getSigOrUid. Child screens
 * started with request code 5, and a finished avatar upload, both end in requestTwo reloading the
 * screen.
 */
package com.torlanor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.txh_a.R;
import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.Utils.FileUtil;
import com.torlanor.Utils.ScreenUtil;
import com.torlanor.Utils.Toast.ToastUtils;
import com.torlanor.android.GlobalApplication;
import com.torlanor.base.BaseActivity;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;
import com.torlanor.bean.UploadImagebean;
import com.torlanor.customview.RoundAngleImageView;
import com.torlanor.customview.SelectPicPopupWindow;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 个人资料管理
 * 修改个人资料的界面
 */
public class Person_MsgAcitivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mnick;
    private TextView nick;
    private TextView id_bt_personcenter;
    private FinalBitmap finalBitmap;
    private RelativeLayout rl_person_head;
    private LinearLayout imbut_back;
    private RelativeLayout pinlesslayout;
    private TextView pinlessPhone;
    private RelativeLayout mupdatepassword;
    private RelativeLayout Real_name_authentication;
    //图片
    private RelativeLayout headLayout;
    private RoundAngleImageView imagehead;
    private String urlpath;
    private TextView upload_pictures;

    /**
     * Shown when the avatar upload starts and dismissed in either error callback or after the
     * uploadPerson response, so it stays up across both chained requests.
     */
    private static ProgressDialog pd;
    /**
     * These request codes share onActivityResult with request code 5 used for the child screens,
     * so they must stay distinct from 5 and from each other.
     */
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING = 2;    // 图片裁切标记

    private SelectPicPopupWindow menuWindow;            // 自定义的头像编辑弹出框

    /**
     * Assigned only when a camera result arrives; after a successful upload it is passed to
     * RecursionDeleteFile, which does nothing when it is null.
     */
    File temp;
    /**
     * The camera writes to this name in the external storage root and the REQUESTCODE_TAKE branch
     * reads it back, so both places build the same path from it.
     */
    private static final String IMAGE_FILE_NAME = "avatarImagename.jpg";            // 头像文件名称
    private static final String FILE_PROVIDER = "com.example.txh_a.fileprovider";  // 清单中 provider 的 authority
    private String anick;
    Bitmap photo;
    private TextView identityName;
    private TextView ISapprove;
    private Drawable drawable;
    /**
     * Starts as the avatar URL passed in by the caller and is replaced by the server's head image
     * URL once requestTwo succeeds.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_msg);
        initView();
        initTitle();
        requestTwo();
        // 280 dp converted to pixels for the current screen density, used as both width and height
        // whenever the avatar is displayed.
        imageSize = ScreenUtil.dip2px(GlobalApplication.mapplication, 280);
        String nickname = getIntent().getStringExtra("nickname");
        url = getIntent().getStringExtra("url");
        // The nickname and avatar passed in are shown at once, so the screen is filled before
        // requestTwo's response overwrites them with server values.
        if (nickname != null) {
            nick.setText(nickname);
        }
        if (url != null) {
            finalBitmap.display(imagehead, url, imageSize, imageSize);
        }
    }


    private void initTitle() {
        rl_person_head = (RelativeLayout) findViewById(R.id.rl_person_head);
        id_bt_personcenter = (TextView) findViewById(R.id.id_bt_personcenter);
        id_bt_personcenter.setText("修改资料");
        imbut_back = (LinearLayout) findViewById(R.id.imbut_back);
        imbut_back.setOnClickListener(this);
        rl_person_head.setBackgroundResource(R.color.white);

    }

    /**
     * These values go out as the typeItem extra and tell the child screen which task to run;
     * Fill_out_the_captchaActivity serves phone binding (2), password change (3) and real-name
     * check (4).
     */
    public int NICKFLAG = 1;
    public int PLNLESSPhoneFLAG = 2;
    public int UPDATEPASSWORDFLAG = 3;
    public int mReal_name_authentication = 4;
    /**
     * "0" routes the real-name row to the captcha screen with type 4, "1" to
     * PersonAuthenticationActivity, and any other value makes a click do nothing.
     */
    public String Real_name_authenticationtype = "0";

    /**
     * 初始化界面显示
     */
    public void initView() {
        Real_name_authentication = (RelativeLayout) findViewById(R.id.Real_name_authentication);
        identityName = (TextView) findViewById(R.id.identityName1);
        ISapprove = (TextView) findViewById(R.id.ISapprove);

        mupdatepassword = (RelativeLayout) findViewById(R.id.mupdatepassword);
        pinlesslayout = (RelativeLayout) findViewById(R.id.pinlesslayout);
        mnick = (RelativeLayout) findViewById(R.id.mnick);
        pinlessPhone = (TextView) findViewById(R.id.pinlessPhone);
        nick = (TextView) findViewById(R.id.nick);
        finalBitmap = FinalBitmap.create(Person_MsgAcitivity.this);
        headLayout = (RelativeLayout) this.findViewById(R.id.headLayout);
        imagehead = (RoundAngleImageView) findViewById(R.id.headimage);

        mnick.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        pinlesslayout.setOnClickListener(this);
        mupdatepassword.setOnClickListener(this);
        Real_name_authentication.setOnClickListener(this);
    }

    /**
     * Filled from the requestTwo response; until that arrives it is null and child screens opened
     * earlier receive a null "phone" extra.
     */
    private String phone;
    int imageSize;

    public void onClick(View v) {
        Intent intne = null;
        Intent ini = null;
        switch (v.getId()) {
            case R.id.imbut_back:
                finish();
                break;
            case R.id.headLayout:
                // A new popup is built on every click; itemsOnClick dismisses it before acting on
                // the chosen button.
                menuWindow = new SelectPicPopupWindow(Person_MsgAcitivity.this, itemsOnClick);
                menuWindow.showAtLocation((View) findViewById(R.id.headLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.mnick:
                Intent intent = new Intent(Person_MsgAcitivity.this, Person_NicknameActivity.class);
                intent.putExtra("nickname", nick.getText().toString());
                intent.putExtra("typeItem", NICKFLAG);
                // Request code 5 makes onActivityResult call requestTwo when the child returns,
                // whatever result it sets, so the edited nickname is reloaded from the server.
                startActivityForResult(intent, 5);
                break;
            case R.id.pinlesslayout:
                intne = new Intent(Person_MsgAcitivity.this, Fill_out_the_captchaActivity.class);
                intne.putExtra("phone", phone);
                intne.putExtra("typeItem", PLNLESSPhoneFLAG);
                startActivityForResult(intne, 5);
                break;
            case R.id.mupdatepassword:
                Intent in = new Intent(Person_MsgAcitivity.this, Fill_out_the_captchaActivity.class);
                in.putExtra("phone", phone);
                in.putExtra("typeItem", UPDATEPASSWORDFLAG);
                startActivityForResult(in, 5);
                break;
            case R.id.Real_name_authentication:

                // These branches use startActivity without a result, so returning from the
                // real-name screens does not trigger a profile reload.
                if (Real_name_authenticationtype.equals("0")) {
                    ini = new Intent(Person_MsgAcitivity.this, Fill_out_the_captchaActivity.class);
                    ini.putExtra("phone", phone);
                    ini.putExtra("typeItem", mReal_name_authentication);
                    startActivity(ini);
                } else if (Real_name_authenticationtype.equals("1")) {
                    ini = new Intent(Person_MsgAcitivity.this, PersonAuthenticationActivity.class);
                    startActivity(ini);
                }
                break;
        }
    }

    // 为弹出窗口实现监听类
    private android.view.View.OnClickListener itemsOnClick = new android.view.View.OnClickListener() {

        public void onClick(View v) {
            // Dismissed first so the popup closes for every button, including ones the switch
            // ignores.
            menuWindow.dismiss();
            switch (v.getId()) {

                case R.id.takePhotoBtn:// 拍照
                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes, through a content:// Uri of the FileProvider, to this fixed
                    // file in the external storage root, and the REQUESTCODE_TAKE result reads the
                    // same path, so the two must name the same file.
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Person_MsgAcitivity.this, FILE_PROVIDER, new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                    startActivityForResult(takeIntent, REQUESTCODE_TAKE);
                    break;
                case R.id.pickPhotoBtn:// 相册选择图片
                    // The gallery picker returns the chosen image's content Uri in data, which the
                    // REQUESTCODE_PICK branch hands to the crop step.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(pickIntent, REQUESTCODE_PICK);
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 6 from any child closes this screen; the switch below still runs for
        // the same request code.
        if (resultCode == 6) {
            finish();
        }
        switch (requestCode) {
            // Code 5 covers the nickname, phone and password screens, all of which end in a fresh
            // profile load.
            case 5:
                requestTwo();
                break;
            case REQUESTCODE_PICK:// 直接从相册获取
                try {
                    // If the picker is cancelled, data can be null; the resulting
                    // NullPointerException is caught and no crop is started.
                    startPhotoZoom(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // Rebuilds the exact path the camera was told to write to; isFile skips the crop
                // when no file exists there.
                temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                if (temp.isFile()) {
                    // A FileProvider content Uri is passed instead of a file path, and
                    // startPhotoZoom adds the read grant so the crop app can open it.
                    startPhotoZoom(FileProvider.getUriForFile(this, FILE_PROVIDER, temp));
                }
                break;
            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                // A cancelled crop can return null data, in which case nothing is saved or
                // uploaded.
                if (data != null) {
                    setPicToView(data);
                }
                break;

            default:
                break;

        }


    }

    /**
     * 请求网络获取个人资料
     */
    public void requestTwo() {
        // Posts sign and uid to the person-center endpoint; a "200" status fills nickname, masked
        // phone, avatar and the phone and url fields, any other status shows the server message.
        HashMap<String, String> map = new HashMap<>();
        Person person = GlobalApplication.getSigOrUid();
        map.put("sign", person.getSign());
        map.put("uid", person.getUid());

        new OkHttpRequest.Builder().url(Api.url_person_center)
                .params(map).post(new ResultCallback<BaseEntity<Person>>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(Person_MsgAcitivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(final BaseEntity<Person> response) {
                if (response.getStatus().equals("200")) {
                    anick = response.getData().getNickname();
                    nick.setText(response.getData().getNickname() + " ");
                    phone = response.getData().getPhone();
                    // The phone is masked before display, while the unmasked value kept in phone
                    // is what goes to the child screens.
                    pinlessPhone.setText("绑定手机号" + phoneHiddenfour(response.getData().getPhone()));
                    finalBitmap.display(imagehead, response.getData().getImages_head(), imageSize, imageSize);
                    url = response.getData().getImages_head();
                } else {
                    ToastUtils.showToast(Person_MsgAcitivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }

            }
        });
    }

    //电话号码变为中间4位数隐藏****
    public String phoneHiddenfour(String phone) {
        // Keeps the first three and the characters from index 7 on, so "12345678901" becomes "123"
        // + "****" + "8901"; the input needs at least 7 characters or substring throws.
        return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    }


    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // Asks the system crop activity for a square 1:1 crop scaled to 300 by 300 pixels, with
        // the result handled under REQUESTCODE_CUTTING.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Required because the camera branch passes a FileProvider Uri, which the crop app cannot
        // read without this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data set, the cropped bitmap comes back inside the result's extras under
        // "data", which setPicToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // Reads the cropped bitmap from the extras, writes it to "temphead.jpg" via
        // FileUtil.saveFile, and uploads that file as the multipart field images_head along with
        // sign and uid.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
            drawable = new BitmapDrawable(null, photo);
            // A missing bitmap is treated as the user cancelling the crop and only shows a toast.
            if (photo == null) {
                ToastUtils.showToast(Person_MsgAcitivity.this, "你已经取消了！", Toast.LENGTH_SHORT);
            } else {
                urlpath = FileUtil.saveFile(Person_MsgAcitivity.this, "temphead.jpg", photo);
                //显示“正在上传”。。。
                pd = ProgressDialog.show(Person_MsgAcitivity.this, null, "正在上传图片，请稍候...");
                final File file = new File(urlpath);
                //请求网络上传图片
                Person person = GlobalApplication.getSigOrUid();
                Map<String, String> params = new HashMap<>();
                params.put("sign", person.getSign());
                params.put("uid", person.getUid());

                // The upload returns a storage path that is not yet the profile avatar; the second
                // request in uploadPerson attaches it to the user.
                new OkHttpRequest.Builder().url(Api.url_upLoadHead)
                        .params(params)
                        .files(new Pair<String, File>("images_head", file))
                        .upload(new ResultCallback<UploadImagebean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ToastUtils.showToast(Person_MsgAcitivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                                pd.dismiss();
                            }

                            @Override
                            public void onResponse(UploadImagebean response) {
                                if (response.getStatus().equals("200")) {
                                    // Hands the returned storage path on to uploadPerson, which
                                    // keeps the progress dialog open and finally dismisses it.
                                    uploadPerson(response.getData().getBena().getOss_path());
                                    urlpath = null;
                                    RecursionDeleteFile(temp);
                                } else {
                                    Toast.makeText(Person_MsgAcitivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                    pd.dismiss();
                                }
                            }
                        });
            }
        }

    }

    /**
     * 递归删除文件夹下的东西
     * 将文件和文件夹统一删除
     *
     * @param file
     */
    public static void RecursionDeleteFile(File file) {
        // Deletes children depth first and the directory last, because File.delete removes a
        // directory only once it is empty; null input returns at once and a plain file is deleted
        // directly.
        if (file == null)
            return;
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * 请求网络修该头像
     */
    public void uploadPerson(String headurl) {
        // Posts sign, uid and the new images_head path; any response, whatever its content,
        // dismisses the dialog and reloads the profile through requestTwo so the new avatar is
        // shown.
        HashMap<String, String> map = new HashMap<>();
        Person person = GlobalApplication.getSigOrUid();
        map.put("sign", person.getSign());
        map.put("uid", person.getUid());
        map.put("images_head", headurl);
        new OkHttpRequest.Builder().url(Api.url_sign).params(map).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(Person_MsgAcitivity.this, R.string.noNetWork, Toast.LENGTH_SHORT);
                pd.dismiss();
            }

            @Override
            public void onResponse(String response) {
                pd.dismiss();
                requestTwo();
            }
        });
    }


}
