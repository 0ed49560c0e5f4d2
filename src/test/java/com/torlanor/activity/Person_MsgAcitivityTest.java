/*
 * Drives the profile screen `Person_MsgAcitivity` for user 1001 against the test server. It covers
 * the nickname, the avatar from both the gallery and the camera through a crop step, and the
 * phone, password and real-name changes, the last three guarded by the SMS-code screen
 * `Fill_out_the_captchaActivity`. The fields carry the current chain: `profile()` replaces `msg`,
 * and `verified()` sets `captcha`, `toCaptcha` and `fromCaptcha`. The result hand-back in the
 * phone test therefore depends on a prior `verified` call. Screens are built separately, so the
 * test passes each result back itself with `receiveResult` to play out the finish-and-return
 * sequence.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.example.txh_a.R;
import com.torlanor.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class Person_MsgAcitivityTest {
	/**
	 * Kept so the test can read, through `smsCode`, the code the server issued for a phone number.
	 */
	private ShopServer server;
	private Person_MsgAcitivity msg;
	private Fill_out_the_captchaActivity captcha;
	/**
	 * `toCaptcha` is the intent the profile used to open the code screen, and `fromCaptcha` the
	 * one the code screen used to open the next screen. `receiveResult` needs both to route
	 * results back down the chain.
	 */
	private Intent toCaptcha, fromCaptcha;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
		TestShop.person("1001", "sign1001", "4");
		// The masked number is how the profile shows 13800000001, the phone used for the SMS code
		// in the real-name test.
		profile("138****0001");
	}

	/** Opens the profile as the person centre's avatar does and waits for the bound phone. */
	private void profile(String phone) throws Exception {
		// The nickname extra stands in for what the personal centre passes when it opens this
		// screen.
		msg = Robolectric.buildActivity(Person_MsgAcitivity.class, new Intent().putExtra("nickname", "张三")).setup().get();
		// Waiting for the bound phone shows that the profile's server load has come back.
		TestShop.await(() -> ("绑定手机号" + phone).equals(text(msg, R.id.pinlessPhone)));
	}

	/** The nickname is changed and a new avatar is picked, then taken by the camera, each cropped and uploaded; the profile reloads both. */
	@Test
	public void nicknameAndAvatar() throws Exception {
		msg.findViewById(R.id.mnick).performClick();
		Intent open = shadowOf(msg).getNextStartedActivity();
		final Person_NicknameActivity nick = Robolectric.buildActivity(Person_NicknameActivity.class, open).setup().get();
		type(nick, R.id.et_nickame, "张三丰");
		nick.findViewById(R.id.but_altername).performClick();
		TestShop.await(() -> nick.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Passes the nickname screen's result code to the profile, which reloads from the server.
		shadowOf(msg).receiveResult(open, shadowOf(nick).getResultCode(), null);
		// The shown nickname carries a trailing space, so the exact string includes it.
		TestShop.await(() -> "张三丰 ".equals(text(msg, R.id.nick)));

		msg.findViewById(R.id.headLayout).performClick();
		// The avatar row opens a popup window. Its pick button leads to an `ACTION_PICK` intent.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
		Intent pick = shadowOf(msg).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a picked image URI makes the profile start a crop on it.
		shadowOf(msg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(msg).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries its bitmap in the "data" extra. Once the profile has saved and
		// set it, the image view's tag ends in temphead.jpg.
		shadowOf(msg).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		TestShop.await(() -> String.valueOf(msg.findViewById(R.id.headimage).getTag()).endsWith("temphead.jpg"));

		msg.findViewById(R.id.headLayout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.takePhotoBtn).performClick();
		Intent take = shadowOf(msg).getNextStartedActivity();
		// The camera is given a content URI to write to, rather than a file URI.
		Uri photo = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", photo.getScheme());
		// Writes a small file at the path where the camera's photo is expected, so the profile
		// finds it after the camera returns.
		try (OutputStream camera = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "avatarImagename.jpg"))) {
			camera.write(new byte[] {1, 2, 3});
		}
		shadowOf(msg).receiveResult(take, Activity.RESULT_OK, null);
		crop = shadowOf(msg).getNextStartedActivity();
		// The crop is started on the same URI that was handed to the camera.
		assertEquals(photo, crop.getData());
		shadowOf(msg).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		TestShop.await(() -> !new File(Environment.getExternalStorageDirectory(), "avatarImagename.jpg").exists()); // deleted after the upload
	}

	/** The phone and the password are changed behind an SMS code; each chain closes back past the profile. */
	@Test
	public void phoneAndPasswordBehindSmsCode() throws Exception {
		// After the SMS code, the phone row leads to `PersonVeryUpdataActivity` titled 修改手机号.
		final PersonVeryUpdataActivity phone = verified(R.id.pinlesslayout, PersonVeryUpdataActivity.class);
		assertEquals("修改手机号", text(phone, R.id.id_bt_personcenter));
		type(phone, R.id.getphone, "13700000007");
		phone.findViewById(R.id.getverification).performClick();
		// `smsCode` stays null until the server has sent a code to that number.
		TestShop.await(() -> server.smsCode("13700000007") != null);
		type(phone, R.id.getverificationtext, server.smsCode("13700000007"));
		phone.findViewById(R.id.updateVal).performClick();
		TestShop.await(() -> phone.isFinishing());
		// The phone screen's result makes the code screen finish. The code screen's result then
		// makes the profile finish, so the whole chain closes.
		shadowOf(captcha).receiveResult(fromCaptcha, shadowOf(phone).getResultCode(), null);
		assertTrue(captcha.isFinishing());
		shadowOf(msg).receiveResult(toCaptcha, shadowOf(captcha).getResultCode(), null);
		assertTrue(msg.isFinishing());

		// A freshly opened profile masking the new number shows the change was stored on the
		// server.
		profile("137****0007");
		final PersonVeryUpdataActivity password = verified(R.id.mupdatepassword, PersonVeryUpdataActivity.class);
		assertEquals("修改登录密码", text(password, R.id.id_bt_personcenter));
		type(password, R.id.newpasword, "qwe789");
		type(password, R.id.ensurenewpasword, "qwe788");
		password.findViewById(R.id.updateVal).performClick();
		// A mismatch is refused locally and at once, so no wait is needed.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(password, R.id.ensurenewpasword, "qwe789");
		password.findViewById(R.id.updateVal).performClick();
		TestShop.await(() -> password.isFinishing());
		// A successful password change finishes the screen with result code 6.
		assertEquals(6, shadowOf(password).getResultCode());
		final Person_LoginActivity login = Robolectric.buildActivity(Person_LoginActivity.class).setup().get();
		type(login, R.id.et_putphone, "13700000007");
		type(login, R.id.et_password, "qwe789");
		// The login only finishes if the server accepts the new phone and the new password
		// together.
		login.findViewById(R.id.but_OK).performClick();
		TestShop.await(() -> login.isFinishing());
	}

	/** The real-name row leads, after the SMS code, to the real-name form; empty fields are refused. */
	@Test
	public void realNameBehindSmsCode() throws Exception {
		msg.findViewById(R.id.Real_name_authentication).performClick();
		final Fill_out_the_captchaActivity first = Robolectric.buildActivity(Fill_out_the_captchaActivity.class,
				shadowOf(msg).getNextStartedActivity()).setup().get();
		// 13800000001 is the bound phone of user 1001, the number the code goes to.
		first.findViewById(R.id.yanzhenma).performClick();
		TestShop.await(() -> server.smsCode("13800000001") != null);
		type(first, R.id.code, "12345x");
		first.findViewById(R.id.nextbtn).performClick();
		TestShop.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code starts no screen.
		assertNull(shadowOf(first).getNextStartedActivity());

		// This second round asks for a new code and enters it correctly.
		final PersonAuthenticationActivity real = verified(R.id.Real_name_authentication, PersonAuthenticationActivity.class);
		real.findViewById(R.id.updateVal).performClick();
		assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
		type(real, R.id.NAME, "张三");
		type(real, R.id.idcard, "330106199001011234");
		real.findViewById(R.id.updateVal).performClick();
		TestShop.await(() -> "认证信息已提交".equals(ShadowToast.getTextOfLatestToast()));
		// Once the data is submitted, the button is no longer focusable in touch mode.
		assertFalse(real.findViewById(R.id.updateVal).isFocusableInTouchMode());
	}

	/** Taps a profile row, asks for the SMS code on the code screen, enters it and opens the screen it leads to. */
	private <T extends Activity> T verified(int row, Class<T> next) throws Exception {
		msg.findViewById(row).performClick();
		toCaptcha = shadowOf(msg).getNextStartedActivity();
		captcha = Robolectric.buildActivity(Fill_out_the_captchaActivity.class, toCaptcha).setup().get();
		// The code already issued to this phone is recorded first, so the wait below accepts only
		// a newly sent one and not one left over from an earlier round.
		String phone = toCaptcha.getStringExtra("phone"), old = server.smsCode(phone);
		captcha.findViewById(R.id.yanzhenma).performClick();
		// The send button is disabled right after the tap.
		assertFalse(captcha.findViewById(R.id.yanzhenma).isEnabled());
		TestShop.await(() -> server.smsCode(phone) != null && !server.smsCode(phone).equals(old));
		type(captcha, R.id.code, server.smsCode(phone));
		captcha.findViewById(R.id.nextbtn).performClick();
		// The intent is assigned inside the condition so it is captured the moment the code screen
		// starts it. A field is used because a lambda cannot assign a local variable.
		TestShop.await(() -> (fromCaptcha = shadowOf(captcha).getNextStartedActivity()) != null);
		assertEquals(next.getName(), fromCaptcha.getComponent().getClassName());
		return Robolectric.buildActivity(next, fromCaptcha).setup().get();
	}

	/**
	 * Sets the text of an `EditText` by id. The id must name an edit field.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads a `TextView`'s text as a string.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
