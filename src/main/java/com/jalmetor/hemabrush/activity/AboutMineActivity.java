/*
 * Shows the about screen: the back image closes it, and the button opens StartActivity on top
 * without finishing this one.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.hemabrush.R;

public class AboutMineActivity extends Activity {
    private Button btnabout;
	private ImageView aboutback;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_mine);
		aboutback=(ImageView) findViewById(R.id.aboutback);
		// Both views must exist in activity_about_mine, or findViewById returns null and setting
		// the listeners throws.
		btnabout=(Button) findViewById(R.id.btnabout);
	     aboutback.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	          finish();
	        }
	      });
		btnabout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A plain explicit intent with no extras or flags, so pressing back from
				// StartActivity returns to this screen.
				Intent intent = new Intent(AboutMineActivity.this,StartActivity.class);
				startActivity(intent);
				
			}
		});
	}

}
