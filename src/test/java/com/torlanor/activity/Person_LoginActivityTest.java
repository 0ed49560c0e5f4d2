/*
 * Checks `Person_LoginActivity`, starting from a stored user N1 written by `TestShop.person`. The
 * first test goes from MainActivity's person tab to the login screen. A successful login there
 * writes uid 1001 and its sign to the "person" preferences, raises `tianxia_cg_Data.freshCar`,
 * starts MainActivity and later stores an alias in the "jpush" preferences. The second test covers
 * the local input checks, a login the server refuses that changes nothing, and the register and
 * reset links into `Person_FastRegisterActivity`.
 */
package com.torlanor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.example.txh_a.R;
import com.torlanor.TestShop;
import com.torlanor.Utils.Md5;
import com.torlanor.bean.tianxia_cg_Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Person_LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("N1", "signN1", "");
	}

	/** An anonymous user taps the person tab, logs in and is back on MainActivity as 1001. */
	@Test
	public void loginFromPersonTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_person).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// With N1 stored, the person tab opens the login screen rather than the personal centre.
		assertEquals(Person_LoginActivity.class.getName(), open.getComponent().getClassName());
		final Person_LoginActivity login = Robolectric.buildActivity(Person_LoginActivity.class, open).setup().get();
		// Clearing the flag first means the `assertTrue` below can only pass if this login set it.
		tianxia_cg_Data.freshCar = false;
		((EditText) login.findViewById(R.id.et_putphone)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.but_OK).performClick();
		// The login request is answered asynchronously. The screen finishing marks that the reply
		// has been handled, so the following checks only run after that.
		TestShop.await(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("1001", app.getSharedPreferences("person", Context.MODE_PRIVATE).getString("uid", ""));
		assertEquals("sign1001", app.getSharedPreferences("person", Context.MODE_PRIVATE).getString("sign", ""));
		assertTrue(tianxia_cg_Data.freshCar);
		String alias = Md5.getMD5Str("");
		// The alias is written after the login has already finished, so it is awaited rather than
		// asserted at once.
		TestShop.await(() -> alias.equals(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null)));
	}

	/** Empty fields and a wrong password are refused; the links open registration and reset. */
	@Test
	public void refusalsAndLinks() throws Exception {
		final Person_LoginActivity login = Robolectric.buildActivity(Person_LoginActivity.class).setup().get();
		// The phone is checked before the password. With both fields empty, only the phone message
		// appears.
		login.findViewById(R.id.but_OK).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.et_putphone)).setText("13800000001");
		login.findViewById(R.id.but_OK).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.et_password)).setText("000000");
		login.findViewById(R.id.but_OK).performClick();
		// A wrong password is caught by the server, not locally, so its toast arrives later.
		TestShop.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The uid is still N1 from `setUp`, which shows that a refused login leaves the stored
		// user alone.
		assertEquals("N1", RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE).getString("uid", ""));
		assertNull(shadowOf(login).getNextStartedActivity());

		login.findViewById(R.id.tv_rigister).performClick();
		// Both links start the same registration screen. Only the "url" extra tells them apart, so
		// the reset link below also checks the class.
		assertEquals("fastregister", shadowOf(login).getNextStartedActivity().getStringExtra("url"));
		login.findViewById(R.id.tv_forgetpassword).performClick();
		Intent reset = shadowOf(login).getNextStartedActivity();
		assertEquals(Person_FastRegisterActivity.class.getName(), reset.getComponent().getClassName());
		assertEquals("resertpassword", reset.getStringExtra("url"));
	}
}
