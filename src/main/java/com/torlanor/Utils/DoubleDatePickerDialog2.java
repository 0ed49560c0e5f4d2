/*
 * An AlertDialog holding one DatePicker capped at today. Its OK button reports the picked year,
 * 0-based month and day, plus the type given at construction, to an OnDateSetListenerStatus. A
 * type of 1 labels it as a start date. Any other value labels it as an end date with a note that
 * it must not be earlier than the start, a check not made here. The three constructors chain down
 * to the full one, where hasDay false hides the day spinner through reflection. The picked date
 * survives instance-state save and restore.
 */
package com.torlanor.Utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.example.txh_a.R;

import java.lang.reflect.Field;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DoubleDatePickerDialog2 extends AlertDialog implements DialogInterface.OnClickListener,
		DatePicker.OnDateChangedListener {

	/**
	 * Keys under which onSaveInstanceState stores the picker's date.
	 */
	private static final String START_YEAR = "start_year";
	private static final String START_MONTH = "start_month";
	private static final String START_DAY = "start_day";

	private final DatePicker mDatePicker_start;
	private final OnDateSetListenerStatus mCallBack;
	
	/**
	 * 1 marks the start-date dialog; it is echoed back in every callback, telling a shared
	 * listener which dialog fired.
	 */
	private int type=0;
	
	/**
	 * The callback used to indicate the user is done filling in the date.
	 */
	public interface OnDateSetListenerStatus {
		/**
		 * @param view
		 *            The view associated with this listener.
		 * @param start_year
		 *            The year that was set.
		 * @param monthOfYear
		 *            The month that was set (0-11) for compatibility with
		 *            {@link Calendar}.
		 * @param dayOfMonth
		 *            The day of the month that was set.
		 */
		void onDateSetStatus(DatePicker view, int start_year, int monthOfYear,
				int dayOfMonth,int type);
	}

	public DoubleDatePickerDialog2(Context context, OnDateSetListenerStatus callBack,
			int year, int monthOfYear, int dayOfMonth,int type) {
		// Theme 0 makes AlertDialog use its default theme.
		this(context, 0, callBack, year, monthOfYear, dayOfMonth,type);
	}

	public DoubleDatePickerDialog2(Context context, int theme, OnDateSetListenerStatus callBack,
			int year, int monthOfYear, int dayOfMonth,int type) {
		// The day field stays visible unless the full constructor is called with hasDay false.
		this(context, theme, callBack, year, monthOfYear, dayOfMonth, true,type);
	}

	public DoubleDatePickerDialog2(Context context, int theme, OnDateSetListenerStatus callBack,
			int year, int monthOfYear, int dayOfMonth, boolean hasDay,int type) {
		super(context, theme);

		mCallBack = callBack;

		// getContext returns the dialog's themed context, so the inflated layout picks up the
		// dialog theme.
		Context themeContext = getContext();
		// Both buttons call this class's onClick, where only the positive one notifies the
		// listener.
		setButton(BUTTON_POSITIVE, "确 定", this);
		setButton(BUTTON_NEGATIVE, "取 消", this);
		setIcon(0);

		LayoutInflater inflater = (LayoutInflater) themeContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.date_picker_dialog, null);
		TextView date_title=(TextView) view.findViewById(R.id.date_title);
		TextView date_tips=(TextView) view.findViewById(R.id.date_tips);
		this.type=type;
		if(type==1){
			date_title.setText("起始日期");
			date_tips.setText("起始日期");
		}else{
			date_title.setText("截止日期");
			date_tips.setText("(截止日期不能低于起始日期)");
		}
		
		setView(view);
		mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
		// The limit is the moment of construction; dates after it cannot be picked.
		mDatePicker_start.setMaxDate(Calendar.getInstance().getTimeInMillis());
		// init sets the shown date and registers this dialog for onDateChanged.
		mDatePicker_start.init(year, monthOfYear, dayOfMonth, this);
		if (!hasDay) {
			hidDay(mDatePicker_start);
		}

		
	}

	/**
	 * 隐藏日选择项
	 * 
	 * @param mDatePicker
	 */
	private void hidDay(DatePicker mDatePicker) {
		// Looks for a field named mDaySpinner declared on the picker's own runtime class; if there
		// is none, nothing is hidden.
		Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();
		for (Field datePickerField : datePickerfFields) {
			if ("mDaySpinner".equals(datePickerField.getName())) {
				datePickerField.setAccessible(true);
				Object dayPicker = new Object();
				try {
					dayPicker = datePickerField.get(mDatePicker);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				((View) dayPicker).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The negative button adds nothing beyond AlertDialog's default dismissal.
		if (which == BUTTON_POSITIVE) {
			tryNotifyDateSet();
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month,
			int dayOfMonth) {
		switch (view.getId()) {
		case R.id.datePickerStart:
			// 更新dialog中的本地变量
			mDatePicker_start.init(year, month, dayOfMonth, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the live picker, so changes made through it appear both in the dialog and in the
	 * reported date.
	 */
	public DatePicker getDatePickerStart() {
		return mDatePicker_start;
	}

	public void updateStartDate(int year, int monthOfYear, int dayOfMonth) {
		// Changes the shown date without re-registering a listener.
		mDatePicker_start.updateDate(year, monthOfYear, dayOfMonth);
	}

	private void tryNotifyDateSet() {
		if (mCallBack != null) {
			// Clearing focus commits any value still being typed into a spinner before the getters
			// read it.
			mDatePicker_start.clearFocus();
			// The month is 0-based, so March is reported as 2.
			mCallBack.onDateSetStatus(mDatePicker_start,
					mDatePicker_start.getYear(), mDatePicker_start.getMonth(),
					mDatePicker_start.getDayOfMonth(),type);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		// The values written here are what onRestoreInstanceState reads back under the same keys.
		state.putInt(START_YEAR, mDatePicker_start.getYear());
		state.putInt(START_MONTH, mDatePicker_start.getMonth());
		state.putInt(START_DAY, mDatePicker_start.getDayOfMonth());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int start_year = savedInstanceState.getInt(START_YEAR);
		int start_month = savedInstanceState.getInt(START_MONTH);
		int start_day = savedInstanceState.getInt(START_DAY);
		// Restores the saved date and re-registers this dialog as the listener.
		mDatePicker_start.init(start_year, start_month, start_day, this);
	}

}
