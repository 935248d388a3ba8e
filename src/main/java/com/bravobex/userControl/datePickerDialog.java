/*
 * Shows a dialog that asks for a range of two dates. Both DatePickers come from the
 * ctl_date_picker_dialog layout and start on the same given date. When the positive button is
 * pressed, onClick reads the current year, month and day of each picker and passes all of them to
 * the callback in one call.
 */
package com.bravobex.userControl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import com.bravobex.salary.R;

/**
 * Dialog with two date pickers, the start and the end of a range; its OK button hands both dates
 * to the listener.
 */
public class datePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	private final DatePicker datePickerStart;
	private final DatePicker datePickerEnd;
	private final OnDateSetListener callBack;

	/** hideDay leaves only year and month on both pickers. */
	public datePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth, boolean hideDay) {
		super(context, theme);
		this.callBack = callBack;
		setButton(BUTTON_POSITIVE, "确定", this);
		// A null listener means this button only closes the dialog and never reaches the callback.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		View view = getLayoutInflater().inflate(R.layout.ctl_date_picker_dialog, null);
		setView(view);
		datePickerStart = (DatePicker) view.findViewById(R.id.datePickerStart);
		datePickerEnd = (DatePicker) view.findViewById(R.id.datePickerEnd);
		// The id of the picker's day field is looked up among the platform's resources. If the
		// lookup finds nothing, getIdentifier returns 0, findViewById finds no view, and the day
		// field stays visible.
		int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
		for (DatePicker picker : new DatePicker[] { datePickerStart, datePickerEnd }) {
			// No change listener is given, so the pickers report their values only when onClick
			// reads them.
			picker.init(year, monthOfYear, dayOfMonth, null);
			View day = picker.findViewById(dayId);
			if (hideDay && day != null) {
				day.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The months are the zero-based values that DatePicker reports, so November arrives as 10.
		callBack.onDateSet(datePickerStart, datePickerStart.getYear(), datePickerStart.getMonth(),
				datePickerStart.getDayOfMonth(), datePickerEnd, datePickerEnd.getYear(),
				datePickerEnd.getMonth(), datePickerEnd.getDayOfMonth());
	}
}
