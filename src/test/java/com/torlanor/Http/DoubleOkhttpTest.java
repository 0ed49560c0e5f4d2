/*
 * Checks that DoubleOkhttp.PostOk adds the stored login to the caller's own parameter map and
 * hands the server's reply, parsed into the callback's BaseEntity<Person> type, to succeed on the
 * main looper. setUp restarts the local shop server and seeds person 1001 with its sign, so the
 * map can be compared against those values.
 */
package com.torlanor.Http;

import static org.junit.Assert.assertEquals;

import com.squareup.okhttp.Request;
import com.torlanor.Api;
import com.torlanor.TestShop;
import com.torlanor.bean.BaseEntity;
import com.torlanor.bean.Person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DoubleOkhttpTest {

	@Before
	public void setUp() throws Exception {
		TestShop.start();
		TestShop.person("1001", "sign1001", "4");
	}

	@Test
	public void postsWithTheStoredLoginAndParsesTheReplyIntoTheCallbacksType() throws Exception {
		// The callback runs on the main looper after the reply arrives, so the result is passed
		// out through an AtomicReference that await polls.
		final AtomicReference<BaseEntity<Person>> reply = new AtomicReference<>();
		HashMap<String, String> params = new HashMap<>();
		DoubleOkhttp.PostOk(Api.url_person_center, params, new OkhttpInter<BaseEntity<Person>>() {
			@Override
			public void succeed(BaseEntity<Person> entity) {
				reply.set(entity);
			}

			@Override
			public void error(Request request, Exception e) {
				// AssertionError is not a RuntimeException, so await does not swallow it; it
				// propagates out of the looper idle and fails the test.
				throw new AssertionError(e);
			}
		});
		// Checked before awaiting, so the test expects PostOk to fill the map before the reply
		// comes back.
		assertEquals("1001", params.get("uid"));
		assertEquals("sign1001", params.get("sign"));
		TestShop.await(() -> reply.get() != null);
		assertEquals("200", reply.get().getStatus());
		assertEquals("张三", reply.get().getData().getNickname());
		assertEquals("文新街道", reply.get().getData().getCountyname());
	}
}
