/*
 * Lets the user pick a date and then a time through two chained dialogs, and writes the combined
 * text into the show field. A click on the date button opens a date picker set to the current
 * date. Setting a date clears the shared builder, writes the date part and opens a time picker set
 * to the current time. The time callback appends the time and displays the whole builder, so the
 * time is only ever asked for after a date has been set.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.example.hemabrush.R;

import java.util.Calendar;

public class TextActivity extends Activity {

	/**
	 * Shared by both dialog callbacks: the date callback clears and refills it and the time
	 * callback appends to it, so it holds the latest date followed by its time.
	 */
	StringBuilder dateTimeText = new StringBuilder("");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		
		Button dateBn = (Button) findViewById(R.id.dateBn);
		dateBn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar c = Calendar.getInstance();
						Dialog dateDialog = new DatePickerDialog(TextActivity.this,
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(DatePicker dp,
														  int year, int month, int dayOfMonth) {
										// Clearing here stops earlier picks from piling up;
										// without it each new date would be added after the
										// previous result.
										dateTimeText.setLength(0);

										// The picker's month is zero-based, hence month+1: a
										// picked month value of 0 is written as 1. The trailing
										// space separates the date from the time appended later.
										dateTimeText.append(
												new StringBuilder()
														.append(year)
														.append("-")
														.append(month+1)
														.append("-")
														.append(dayOfMonth)
														.append(" "));

//------------------set  an alert dialog to  set time--------------------


                                        Calendar c = Calendar.getInstance();
                                        // Created only inside the date callback, so the time
                                        // dialog opens right after a date is set; the final true
                                        // selects the 24-hour view.
                                        Dialog timeDialog = new TimePickerDialog(TextActivity.this,
                                                new TimePickerDialog.OnTimeSetListener() {
                                                    @Override
                                                    public void onTimeSet(TimePicker view, int hourOfDay,
                                                                          int minute) {
                                                        // Hour and minute are appended without zero padding,
                                                        // so hour 9 and minute 5 become 9:5.
                                                        dateTimeText.append(
                                                                new StringBuilder()
                                                                        .append(hourOfDay)
                                                                        .append(":")
                                                                        .append(minute));

//--------------------show the result--------------------

                                                        EditText show=(EditText) findViewById(R.id.show);
                                                        // The builder is passed as the text, so the field
                                                        // shows the date part plus this time.
                                                        show.setText(dateTimeText);
                                                    }
                                                },
                                                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                                                true);
                                        timeDialog.setTitle("请选择日期");
                                        timeDialog.show();

									}
								},

								// set start date

								c.get(Calendar.YEAR), c.get(Calendar.MONTH),
								c.get(Calendar.DAY_OF_MONTH));
						dateDialog.setTitle("请选择日期");
						dateDialog.show();

					}

				});

		
	}

 
}
