/*
 * Splash screen that shows start_bg and, 2 seconds later, opens the next screen with a fade and
 * closes itself. The "guiindex" flag, false when unset, sends first runs to the guide page. Once
 * the flag is true, an empty saved "countyname" opens the location picker with from=main;
 * otherwise MainActivity opens.
 */
package com.torlanor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.example.txh_a.R;
import com.torlanor.Utils.Toast.SharedPreferencesUtils;
import com.torlanor.base.BaseFragment;

public class tianxia_cg_StartActivity extends BaseFragment {  
	private Intent intent;
	private boolean flag = false;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_bg);
		
		flag = (Boolean) SharedPreferencesUtils.getParam(tianxia_cg_StartActivity.this, "guiindex",false);
		if(flag){
			// 获取保存的值，当为空时，说明未选择城市
			SharedPreferences person = getSharedPreferences("person", Context.MODE_PRIVATE);
			if ("".equals(person.getString("countyname",""))) {
				intent = new Intent(this,tianxia_cg_LocationActivity.class);
				intent.putExtra("from", "main");
			} else {
				intent = new Intent(this,MainActivity.class);
			}
			startMain(intent);

		}else{
			intent = new Intent(tianxia_cg_StartActivity.this,GuidepageActivity.class);
			startMain(intent);
		}

	}

	public void startMain(final Intent intent) {
		// The delayed task is posted on a handler created with the activity, and onDestroy removes
		// it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				finish();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Leaving before the delay ends opens no next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
