/*
 * Robolectric tests for the screen that serves both registration and password reset, chosen by
 * which login-screen link opens it. Each test starts the test server and signs in an anonymous
 * user. open() goes through the login screen so the screen gets exactly the intent each link
 * builds, and login() logs in and returns the saved uid. server.smsCode reads the code the test
 * server issued for a phone. The tests cover a full registration with the agreement, a reset, the
 * input checks in order, and a stopped server.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class Person_FastRegisterActivityTest {
	/**
	 * Used both to read issued SMS codes and to stop the server.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestShop.start();
		TestShop.person("N1", "signN1", "");
	}

	/** Register from the login screen's link, after reading the agreement, then log in as the new user. */
	@Test
	public void registerWithInviteCode() throws Exception {
		final Person_FastRegisterActivity reg = open(R.id.tv_rigister);
		// The agreement link opens a separate screen that loads its title, category and text from
		// the server.
		reg.findViewById(R.id.tv_registration).performClick();
		Intent agreement = shadowOf(reg).getNextStartedActivity();
		final RegistrationAgreementActvity article = Robolectric.buildActivity(RegistrationAgreementActvity.class, agreement).setup().get();
		TestShop.await(() -> "天下货用户注册协议".equals(text(article, R.id.id_bt_personcenter)));
		assertEquals("协议", text(article, R.id.tv_category_name));
		assertTrue(text(article, R.id.tv_content).startsWith("欢迎注册天下货"));

		type(reg, R.id.et_phone, "13700000009");
		reg.findViewById(R.id.but_code).performClick();
		TestShop.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// After a code is sent, the button is disabled and shows a countdown ending in the resend
		// text.
		assertFalse(reg.findViewById(R.id.but_code).isEnabled());
		assertTrue(text(reg, R.id.but_code).endsWith("重新发送"));
		type(reg, R.id.et_code, server.smsCode("13700000009"));
		type(reg, R.id.et_password, "abc123");
		type(reg, R.id.et_invitecode, "13800000001");
		reg.findViewById(R.id.but_ok).performClick();
		TestShop.await(() -> reg.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// A newly registered user gets an all-digit uid.
		assertTrue(login("13700000009", "abc123").matches("\\d+"));
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_person).performClick(); // the centre answers the new account, named by its phone
		TestShop.await(() -> "13700000009".equals(text(main, R.id.tv_phone_number)));
	}

	/** The reset link sends a code to a registered phone and sets the new password (the hidden invite field is not checked). */
	@Test
	public void resetPassword() throws Exception {
		final Person_FastRegisterActivity reset = open(R.id.tv_forgetpassword);
		assertEquals("重置密码", text(reset, R.id.but_ok));
		// Reset mode relabels the confirm button and hides the invite field, so only phone, code
		// and password are needed.
		assertEquals(View.GONE, reset.findViewById(R.id.et_invitecode).getVisibility());
		type(reset, R.id.et_phone, "13800000002");
		reset.findViewById(R.id.but_code).performClick();
		TestShop.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(reset, R.id.et_code, server.smsCode("13800000002"));
		type(reset, R.id.et_password, "newpw1");
		reset.findViewById(R.id.but_ok).performClick();
		TestShop.await(() -> reset.isFinishing());
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// The reset applies to the existing account for that phone, so the login returns its uid,
		// 1002.
		assertEquals("1002", login("13800000002", "newpw1"));
	}

	/** Confirm before a code, a wrong phone, a short code, no password, a bad invite code and a wrong code are refused. */
	@Test
	public void refusals() throws Exception {
		final Person_FastRegisterActivity reg = open(R.id.tv_rigister);
		// Confirming before any code request is refused first.
		reg.findViewById(R.id.but_ok).performClick();
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the phone check, so no code is requested.
		type(reg, R.id.et_phone, "1370000000");
		reg.findViewById(R.id.but_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_phone, "13700000009");
		reg.findViewById(R.id.but_code).performClick();
		TestShop.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The code length is checked before the password: five digits are refused with the
		// six-digit message.
		type(reg, R.id.et_code, "12345");
		reg.findViewById(R.id.but_ok).performClick();
		assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
		String code = server.smsCode("13700000009");
		// Adding one modulo 1000000 and padding to six digits always gives a well-formed wrong
		// code; for example "999999" becomes "000000". The local checks pass, and only the server
		// rejects it.
		type(reg, R.id.et_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		reg.findViewById(R.id.but_ok).performClick();
		// The password is checked before the invite phone.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_password, "abc123");
		// "12" is not a valid phone, so the invite check refuses it locally.
		type(reg, R.id.et_invitecode, "12");
		reg.findViewById(R.id.but_ok).performClick();
		assertEquals("请输入正确的邀请人手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_invitecode, "13800000001");
		reg.findViewById(R.id.but_ok).performClick();
		TestShop.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the screen open.
		assertFalse(reg.isFinishing());
	}

	/** Without a network, registering, resetting and asking for a code each close the spinner and say so. */
	@Test
	public void networkFailures() throws Exception {
		// A third, untouched register screen is used for the code request that must fail.
		final Person_FastRegisterActivity reg = open(R.id.tv_rigister), reset = open(R.id.tv_forgetpassword), fresh = open(R.id.tv_rigister);
		type(reg, R.id.et_phone, "13700000009");
		type(reset, R.id.et_phone, "13800000002");
		// Codes are requested while the server is up, so the later confirms pass every local check
		// and reach the network.
		for (Person_FastRegisterActivity a : new Person_FastRegisterActivity[] {reg, reset}) {
			ShadowToast.reset();
			a.findViewById(R.id.but_code).performClick();
			TestShop.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
			// "123456" only needs to pass the six-digit check, because these confirms never reach
			// the server.
			type(a, R.id.et_code, "123456");
			type(a, R.id.et_password, "abc123");
		}
		type(reg, R.id.et_invitecode, "13800000001");
		type(fresh, R.id.et_phone, "13700000008");
		server.stop();
		// The two confirms and one code request each hit the stopped server.
		for (View ok : new View[] {reg.findViewById(R.id.but_ok), reset.findViewById(R.id.but_ok), fresh.findViewById(R.id.but_code)}) {
			ShadowToast.reset();
			ok.performClick();
			TestShop.await(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Opens the register or reset screen from the login screen's link. */
	private static Person_FastRegisterActivity open(int link) {
		Person_LoginActivity login = Robolectric.buildActivity(Person_LoginActivity.class).setup().get();
		login.findViewById(link).performClick();
		return Robolectric.buildActivity(Person_FastRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Logs in on the login screen and returns the uid it saved. */
	private static String login(String phone, String password) throws Exception {
		final Person_LoginActivity login = Robolectric.buildActivity(Person_LoginActivity.class).setup().get();
		type(login, R.id.et_putphone, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.but_OK).performClick();
		TestShop.await(() -> login.isFinishing());
		// Reads the uid the login screen stored, or "" if none was saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE).getString("uid", "");
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
