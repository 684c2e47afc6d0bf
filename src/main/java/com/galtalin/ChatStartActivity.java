/*
 * Lets the user write a question, tag it with one disease from up to twelve buttons and post it to
 * the backend. onCreate reads the office, disease, doctor, hospital and type values from the
 * intent. The disease names and numbers either come with the intent or, when no type is given, are
 * fetched on a worker thread; when a type is given, the doctor's disease list is fetched instead.
 * Worker threads hand UI work back through handler and diseaseHandler, which run on the main
 * thread. The disease click listener sets selectedDiseaseId, and submitQuestion checks the ask
 * interval, the question length and that selection before posting on another thread.
 */
package com.galtalin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtalin.app.MyActivity;
import com.galtalin.util.AppSettings;
import com.galtalin.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChatStartActivity extends MyActivity {
	
	private static final String TAG = "ChatStartActivity";
	ActionBar actionBar;
	/**
	 * Created with the activity on the main thread, so runnables posted here from worker threads
	 * (alerts, progress dismissal) run on the main thread.
	 */
	Handler handler = new Handler();
	Button submitButton;
	LinearLayout diseaseLayout, diseaseRow1, diseaseRow2, diseaseRow3;
	TextView diseaseName1, diseaseName2, diseaseName3, diseaseName4, diseaseName5, diseaseName6, diseaseName7, diseaseName8, diseaseName9, diseaseName10, diseaseName11, diseaseName12;
	ArrayList<TextView> diseaseViews;
	ScrollView scrollView;
	TextView alphaHint;
	EditText questionEdit;		//问题内容
	TextView questionTip;
	/**
	 * officeId is sent as dis_id when diseases are fetched; diseaseId is only logged in this
	 * class.
	 */
	int officeId, diseaseId;
	/**
	 * Zero means no disease is chosen: submitQuestion refuses to post while it is 0, and the click
	 * listener sets it from diseaseNumbers at the clicked index.
	 */
	int selectedDiseaseId;		//疾病id号
	String hospitalId;	//医院id号
	/**
	 * Parallel lists: the name at index i labels diseaseViews[i], and the number at index i
	 * becomes selectedDiseaseId when that view is clicked.
	 */
	ArrayList<String> diseaseNames;
	ArrayList<Integer> diseaseNumbers;
	
	String type;
	/**
	 * Above zero means the names and numbers came in the intent, so onCreate shows them at once
	 * and makes no disease request.
	 */
	int departmentsLength = 0;
	Object lock = new Object();
	ProgressDialog progressDialog;
	/**
	 * Stays null unless the doctor-disease request succeeds. submitQuestion adds it as mdlist only
	 * when it is set, so a question sent before that reply arrives goes without it.
	 */
	String doctorDiseases = null;
	String doctorId;	//医生的id号
	long currentTime, lastAskTime;

	//后台取回病种后在主线程中显示病种按钮
	Handler diseaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showDiseases();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_start);
		setTitle("提问");
		Bundle e = this.getIntent().getExtras();
		if(e != null) {
			officeId = e.getInt("officeId");
			diseaseId = e.getInt("deseaseId");
			doctorId = e.getString("doctor_id");
			hospitalId = e.getString("hospital_id");
			type = e.getString("type");
			Log.d(TAG, "did2== " + diseaseId + " did= " + officeId);
			departmentsLength = e.getInt("departmentsLength");
				/*病种个数大于0时，直接显示传入的病种按钮；为0时在后台线程中获取*/
			if(departmentsLength > 0) {
				diseaseNames = e.getStringArrayList("alldiseases");
				diseaseNumbers = e.getIntegerArrayList("alldiseasesno");
			}
			else
			{
				// Empty lists give showDiseases and the click listener something to read until a
				// fetch thread replaces them.
				diseaseNames = new ArrayList<String>();
				diseaseNumbers = new ArrayList<Integer>();
			}
		}
		
		alphaHint = (TextView) findViewById(R.id.questionAlpha);
		//渐隐动画，2秒内使提示逐渐消失
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(2000);
		alphaHint.setAnimation(alphaAnimation);
		handler.postDelayed(new Runnable() {	//停留2秒时间，目的是给上一步的alpha动画画出时间
			public void run() {
				alphaHint.setVisibility(View.GONE);		//消失，减少无用空间的显示
			}
		}, 2000);
		
		questionTip = (TextView) findViewById(R.id.questiontip);	//用来显示“你可能……”，如果没有可供查询的内容的话就会隐藏掉该提示语句
		questionEdit = (EditText) findViewById(R.id.question);	//是文字框内用户填写的问题内容
		
		// Must run before showDiseases, which indexes diseaseViews and changes the rows found
		// here.
		findDiseaseViews();
		if (departmentsLength > 0) {
			showDiseases();	//直接调用显示方法	
		} else if (type == null) {
			// HttpUtil.post blocks, so the request runs off the main thread; new lists are built
			// and then handed to the UI through diseaseHandler.
			Thread thread2 = new Thread(new Runnable() {
				public void run() {
					String msg = fetchDiseases();	//按科室向后台获取对应的病种
					JSONTokener jsonParser = new JSONTokener(msg);
					JSONObject json;
					try {
						json = (JSONObject) jsonParser.nextValue();
						// Only a success value of 1001 counts as success; any other value, or an
						// exception while parsing, shows the same retry alert through showMessage.
						if (json.getInt("success") == 1001) {
							JSONArray array = json.getJSONArray("message");
							diseaseNames = new ArrayList<String>();
							diseaseNumbers = new ArrayList<Integer>();
							
							for (int i = 0; i < array.length(); i++)
							{		// 取得JSONObjec中的每个元素
								JSONObject object = array.getJSONObject(i);

								String did = object.getString("did");	//这个病症的编号
								String dname = object.getString("dname");//这个病症的名称
								// parseInt throws on a non-numeric did; the catch below then shows
								// the failure alert and diseaseHandler is never signalled.
								int number = Integer.parseInt(did);
								diseaseNames.add(dname);
								diseaseNumbers.add(number);
							}
							
							synchronized (lock) {
								// The lists are complete before the message is sent, so
								// showDiseases sees every entry.
								diseaseHandler.sendEmptyMessage(0);
								lock.notify();
							}

						} else {
							Log.d(TAG, "error=" + msg);
							showMessage("获取病种失败，请稍后再试");
						}

					} catch (Exception e1) {
						e1.printStackTrace();
						showMessage("获取病种失败，请稍后再试");
					}

				}
			});
			thread2.start();	//开启线程
		} else {
			// With a type set, the doctor's disease list is fetched instead; failures are only
			// printed, which leaves doctorDiseases null.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					String ret = fetchDoctorDiseases();
					JSONTokener jsonParser = new JSONTokener(ret);
					try {
						JSONObject json = (JSONObject) jsonParser
								.nextValue();
						if (json.getInt("success") == 1001) {
							doctorDiseases = json.getString("message");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
			thread.start();	//开启医生对疾病的选择线程
		}

		questionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
			}

		});
		
		submitButton = (Button) findViewById(R.id.questionSubmitButton);
		submitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				submitQuestion();
			}
		});
		
	}
	
	/**
	 * Collects the twelve disease TextViews in display order, so index i of diseaseViews lines up
	 * with index i of diseaseNames and diseaseNumbers.
	 */
	private void findDiseaseViews() {	//用来找到xml文件中对应的按钮
		
		diseaseViews = new ArrayList<TextView>();
		diseaseLayout = (LinearLayout) findViewById(R.id.secondary_disease);
		diseaseRow1 = (LinearLayout) findViewById(R.id.secondary_disease_1);
		diseaseRow2 = (LinearLayout) findViewById(R.id.secondary_disease_2);
		diseaseRow3 = (LinearLayout) findViewById(R.id.secondary_disease_3);
		diseaseName1 = (TextView) findViewById(R.id.disease_name1);
		diseaseName2 = (TextView) findViewById(R.id.disease_name2);
		diseaseName3 = (TextView) findViewById(R.id.disease_name3);
		diseaseName4 = (TextView) findViewById(R.id.disease_name4);
		diseaseName5 = (TextView) findViewById(R.id.disease_name5);
		diseaseName6 = (TextView) findViewById(R.id.disease_name6);
		diseaseName7 = (TextView) findViewById(R.id.disease_name7);
		diseaseName8 = (TextView) findViewById(R.id.disease_name8);
		diseaseName9 = (TextView) findViewById(R.id.disease_name9);
		diseaseName10 = (TextView) findViewById(R.id.disease_name10);
		diseaseName11 = (TextView) findViewById(R.id.disease_name11);
		diseaseName12 = (TextView) findViewById(R.id.disease_name12);
		
		diseaseViews.add(diseaseName1);
		diseaseViews.add(diseaseName2);
		diseaseViews.add(diseaseName3);
		diseaseViews.add(diseaseName4);
		diseaseViews.add(diseaseName5);
		diseaseViews.add(diseaseName6);
		diseaseViews.add(diseaseName7);
		diseaseViews.add(diseaseName8);
		diseaseViews.add(diseaseName9);
		diseaseViews.add(diseaseName10);
		diseaseViews.add(diseaseName11);
		diseaseViews.add(diseaseName12);
		
	}
	
	/**
	 * Shows one view per disease name, at most twelve. Rows hold four views each: 6 names make row
	 * 2 visible (size > 4) but not row 3, and 10 names make both visible. Row 1's visibility is
	 * not changed here. With no names, the tip is hidden and the disease layout is left as it is.
	 */
	final void showDiseases(){
		int size  = diseaseNames.size();
		if (size >= 1)
			diseaseLayout.setVisibility(View.VISIBLE);	//代表后台对应于当前的科室进行的病症个数为0，则“你可能想要询问……”一句就可以隐藏掉
		else
		    questionTip.setVisibility(View.GONE);
		
		if (size > 8)	//直接用显示的个数判断是否要将布局也显示出来
		{
			diseaseRow2.setVisibility(View.VISIBLE);
			diseaseRow3.setVisibility(View.VISIBLE);
		}else if(size >4)
		{
		    diseaseRow2.setVisibility(View.VISIBLE);
		}
		
		// Views past the name count keep their layout state and get no click listener.
		for (int i = 0; i < diseaseViews.size() && i < size; i++)
	    {
			diseaseViews.get(i).setVisibility(View.VISIBLE);
			diseaseViews.get(i).setText(diseaseNames.get(i));
			diseaseViews.get(i).setOnClickListener(diseaseClickListener);
		}
	}
	
	/**
	 * Matches the clicked view by id, so the twelve views need distinct ids. The highlight moves
	 * on every matching click, but selectedDiseaseId changes only when diseaseNumbers has an entry
	 * at that index.
	 */
	private View.OnClickListener diseaseClickListener = new View.OnClickListener() {	//点击对应的按钮的设为选中，这里的选中类似于单选功能，但是根据点击事件是可以不断点改变的。
        public void onClick(View arg0) {
            for(int i3=0; i3<diseaseViews.size(); i3++)//先把之前选中的颜色恢复回去
            {
                diseaseViews.get(i3).setTextColor(0xff888888);
                diseaseViews.get(i3).setBackgroundResource(R.drawable.disease_bg);
            }
            for(int i3=0; i3<diseaseViews.size(); i3++)	//把所选中的选项变色
            {
                if(diseaseViews.get(i3).getId()==arg0.getId())
                {
                    diseaseViews.get(i3).setTextColor(0xff04b0ea);
                    diseaseViews.get(i3).setBackgroundResource(R.drawable.disease_check_bg);
                    if (diseaseNumbers != null && i3 < diseaseNumbers.size()) {
                        selectedDiseaseId = diseaseNumbers.get(i3);	//记录所选病种的编号
                    }
                    break;
                }
            }
        }
    };

    /**
     * Blocking POST of the stored area id and selectedDiseaseId. Returns the number in message on
     * a 1001 reply, and 0 for a null reply, another success value or a JSON error. Call it off the
     * main thread.
     */
    private int fetchHospitalId() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		int areaid = AppSettings.getAreaId(ChatStartActivity.this);
		params.add(new BasicNameValuePair("area_sid", Integer.toString(areaid)));
		params.add(new BasicNameValuePair("dis_did", Integer.toString(selectedDiseaseId)));
		String msg = HttpUtil
				.post("http://www.askclinic.example//newaskd/upload/index.php?r=admini/api/public/Hospital_id",
						params);
		if (msg != null) {
			JSONTokener jsonParser = new JSONTokener(msg);
			JSONObject json;
			try {
				json = (JSONObject) jsonParser.nextValue();
				if (json.getInt("success") == 1001) {
					return Integer.parseInt(json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return 0;
	}
	
	/**
	 * Runs on the main thread. Each failed check shows a blocking alert and returns, in this
	 * order: time since the last successful ask, text length, disease selection.
	 */
	final void submitQuestion(){
		currentTime = Long.parseLong(AppSettings.getCurrentTime());
		// An empty stored time means no earlier ask, so lastAskTime becomes 0. Example: current
		// 1000 and last 990 give 10, which is below 15, so the ask is refused.
		if (!"".equals(AppSettings.getLastAskTime(this)))
			lastAskTime = Long.parseLong(AppSettings.getLastAskTime(this));
		else
			lastAskTime = 0;
		if (currentTime-lastAskTime<15) {
			showAlert("为保证医生服务质量，用户15分钟内只允许提问一次。如您还有其他咨询需求，可等待15分钟后再次提问，感谢您的理解与支持。");
			return;
		}
		// Uses the trimmed length: 9 characters padded with spaces still fail, while 10 pass.
		if (questionEdit.getText().toString().trim().length()<10) {
			showAlert("您的提问内容少于10个字，请更详细描述您的病情及所需要的帮助。以便医生为您提供更好的帮助。");
			return;
		}
		if(selectedDiseaseId == 0){
			showAlert("您还未选择相应病种，请在点击选择相应病种后再重新提问。");
			return;
		}
		
		// The analytics event is logged only after every check has passed.
		MobclickAgent.onEvent(ChatStartActivity.this, "ask_submit");
		
		progressDialog = ProgressDialog.show(this, "", "正在提交...", false);

		// Optional parameters (type, doctor_id, hospital_id, mdlist) are added only when non-null.
		// The request therefore depends on how the activity was opened and on whether the doctor
		// fetch has finished.
		Thread thread = new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				int areaid = AppSettings.getAreaId(ChatStartActivity.this);// 为问题索引添加地区
				params.add(new BasicNameValuePair("area_sid", Integer
						.toString(areaid)));
				params.add(new BasicNameValuePair("dis_did", Integer
						.toString(selectedDiseaseId)));
				params.add(new BasicNameValuePair("content", questionEdit.getText()
						.toString()));
				params.add(new BasicNameValuePair("token", AppSettings.getToken(ChatStartActivity.this)));//这里提交问题一定要同时提交token
				params.add(new BasicNameValuePair("dis_uid",AppSettings.getUserId(ChatStartActivity.this)));

				if (type != null)
					params.add(new BasicNameValuePair("type", type));

				if (doctorId != null)
					params.add(new BasicNameValuePair("doctor_id", doctorId));

				if (hospitalId != null)
					params.add(new BasicNameValuePair("hospital_id", hospitalId));

				if (doctorDiseases != null)
					params.add(new BasicNameValuePair("mdlist", doctorDiseases));

				String ret = HttpUtil
						.post("http://www.askclinic.example//newaskd/upload/index.php?r=admini/api/index/index",
								params);
				Log.d(TAG, "提问后台：" + ret);
				if (ret != null) {
					JSONTokener jsonParser = new JSONTokener(ret);

					try {
						JSONObject json = (JSONObject) jsonParser.nextValue();
						if (json.getInt("success") == 1001) {
							// The ask time is saved only on success, so a failed post does not
							// start the interval checked at the top.
							AppSettings.saveLastAskTime(ChatStartActivity.this, AppSettings.getCurrentTime());
							showMessage("您的问题已经成功提交\n");	//提示语句
						} else {
							// A reply with any other success value is shown to the user raw.
							showMessage(ret);
						}
					} catch (Exception e) {
						showMessage(ret + "\n" + e.getMessage());
						e.printStackTrace();
					}

				} else {
					showMessage("提问失败，请稍后再试");
				}
				// Posted after any showMessage call, so on the main thread the outcome alert is
				// shown before the progress dialog is dismissed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (null != progressDialog) {
							progressDialog.dismiss();
						}
					}
				});
			}
		};
		thread.start();
		
	}

	/**
	 * Posts to handler, so worker threads can call it. Unlike showAlert, it does not check
	 * isFinishing, and the dialog stays cancelable.
	 */
	final void showMessage(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ChatStartActivity.this).setTitle("提示")
						.setMessage(msg)
						.setPositiveButton("我知道了",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.cancel();
									}
								}).create().show();
			}
		});

	}
	
	/**
	 * Builds and shows the dialog on the calling thread, so call it on the main thread. The dialog
	 * cannot be cancelled with back and is skipped while the activity is finishing.
	 */
	final void showAlert(String msg) {
		Dialog alert=new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("我知道了",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
			}
		}).setCancelable(false).create();
		if(!ChatStartActivity.this.isFinishing())
			alert.show();
	}
	
	/**
	 * Blocking POST of officeId and the stored area id; returns the raw reply for the caller to
	 * parse.
	 */
	final String fetchDiseases() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dis_id", Integer.toString(officeId)));
		params.add(new BasicNameValuePair("are_id", ""+AppSettings.getAreaId(this)));
		String ret = HttpUtil.post("http://www.askclinic.example//newaskd/upload/index.php?r=admini/api/public/diseases", params);	//可得到疾病名称
		Log.d(TAG, "ret=" + ret);
		return ret;
	}
	
	/**
	 * Blocking POST of doctorId; returns the raw reply, which the thread started in onCreate when
	 * a type is given parses.
	 */
	final String fetchDoctorDiseases() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doctor_id", doctorId));
		String ret = HttpUtil.post("http://www.askclinic.example//newaskd/upload/index.php?r=admini/api/public/Answer_dis", params);
		Log.d(TAG, "doctor_id:" + doctorId + "|医生疾病："+ret);
		return ret;
	}
	
}
