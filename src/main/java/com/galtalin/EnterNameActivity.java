/*
 * Signs the user up for an event whose id and title come in the intent extras. submit checks that
 * name and phone are not empty, shows a progress dialog and posts the id, name and phone on a
 * worker thread. showResult moves back to the main thread through handler to dismiss the dialog
 * and parse the reply. Only a success value of 1001 shows the alert whose button closes the
 * screen; other replies and parse errors show a failure alert that leaves the form open.
 */
package com.galtalin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtalin.app.MyActivity;
import com.galtalin.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EnterNameActivity extends MyActivity
{
	private static final String TAG = "EnterNameActivity";
	TextView titleText;
	EditText nameEdit, phoneEdit;
	Button submitButton;
	ActionBar actionBar;
	/**
	 * Read from the id and title extras: the title is shown above the form, and the id is sent as
	 * aid.
	 */
	String activityId, activityTitle;
	ProgressDialog progressDialog;
	/**
	 * Created on the main thread, so showResult can hand work to it from the submit thread.
	 */
	Handler handler = new Handler();
	Context context;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entername);
		setTitle("活动报名");
		context = this;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			activityId = bundle.getString("id");
			activityTitle = bundle.getString("title");
		}

		titleText = (TextView)findViewById(R.id.entername_title);
		nameEdit = (EditText)findViewById(R.id.entername_name);
		phoneEdit = (EditText)findViewById(R.id.entername_phone);
		submitButton = (Button)findViewById(R.id.entername_submint);
		
		titleText.setText(activityTitle);
		
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
	}
	
	final void submit() {
		String phone,name;
		name=nameEdit.getText().toString();
		// Checked without trimming, so a name of only spaces passes; the same holds for the phone.
		if(name.length()==0){
			showAlert("姓名不能为空", false);
		}else{
			phone=phoneEdit.getText().toString();
			if(phone.length()==0){
				showAlert("手机不能为空", false);
			}else{
				progressDialog = ProgressDialog.show(this, "", "正在提交报名...", false);
				// The POST blocks, so it runs on its own thread and passes whatever reply comes
				// back to showResult.
				new Thread(new Runnable(){@Override public void run(){
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("aid", activityId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("phone", phone));
					showResult(HttpUtil.post("http://www.askclinic.example/Api/Activity/signup", params));
				}}).start();
			}
		}		
	}
	
	final void showResult(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				// Dismissed before parsing, so every outcome clears the progress dialog.
				if (null != progressDialog) {
					progressDialog.dismiss();
				}
				JSONTokener jsonParser = new JSONTokener(msg);
				JSONObject json;
				try {
					
					// A reply that is not a JSON object fails here and lands in the catch, which
					// shows the same failure alert.
					json = (JSONObject) jsonParser.nextValue();
					if (json.getInt("success") == 1001) {
						showAlert("报名成功!", true);
					} else {
						Log.d(TAG, "error=" + msg);
						showAlert("报名失败，请稍后再试", false);
					}
				}catch (Exception e1) {
					e1.printStackTrace();
					showAlert("报名失败，请稍后再试", false);
				}
				

			}
		});
	}
	
	/** close: 按下“我知道了”后关闭报名界面（仅报名成功时） */
	private void showAlert(String msg, final boolean close){
		// Non-cancelable, so the button is the only way out; with close false, it just dismisses.
		Dialog alert=new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("我知道了",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (close)
					EnterNameActivity.this.finish();
			}
		}).setCancelable(false).create();
		// Skipped while the activity is finishing, so no dialog is attached to a window that is
		// going away.
		if(!EnterNameActivity.this.isFinishing())
			alert.show();
	}
}
