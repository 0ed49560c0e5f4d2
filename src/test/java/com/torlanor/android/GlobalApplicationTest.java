/*
 * Checks that GlobalApplication.getSigOrUid builds a Person from the "person" shared preferences,
 * one stored key per field, and that with nothing stored the checked fields come back as empty
 * strings, not null.
 */
package com.torlanor.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torlanor.bean.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

	@Test
	public void getSigOrUidReadsSavedPerson() {
		// commit writes synchronously, so the values are in place before getSigOrUid reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE).edit()
				.putString("uid", "N12").putString("sign", "s1").putString("role_id", "3")
				.putString("province_id", "1").putString("city_id", "2").putString("zone_id", "3")
				.putString("county_id", "4").putString("countyname", "西湖区").commit();
		Person p = GlobalApplication.getSigOrUid();
		assertEquals("N12", p.getUid());
		assertEquals("s1", p.getSign());
		assertEquals("3", p.getRole_id());
		assertEquals("1", p.getProvince_id());
		assertEquals("2", p.getCity_id());
		assertEquals("3", p.getZone_id());
		assertEquals("4", p.getCounty_id());
		assertEquals("西湖区", p.getCountyname());
	}

	@Test
	public void getSigOrUidOnEmptyPreferencesIsBlankPerson() {
		// Robolectric gives each test a fresh application, so the other test's saved person is not
		// seen here.
		Person p = GlobalApplication.getSigOrUid();
		assertEquals("", p.getUid());
		assertEquals("", p.getSign());
		assertEquals("", p.getCounty_id());
		assertEquals("", p.getCountyname());
	}
}
