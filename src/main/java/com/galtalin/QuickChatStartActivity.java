/*
 * Lets a user pick an office and a disease and submit a free-text question to a web endpoint.
 * onCreate fills the office spinner from the local ask_disease table, with a placeholder of id 0
 * first. Choosing an office stores its id in diseaseId and fetches that office's diseases into the
 * second spinner, whose own placeholder of id 0 stays at index 0. submitQuestion checks the time
 * since the last question, the text length and both selections, then posts the form on a worker
 * thread. showSubmitResult handles the reply on the main thread, and only a "[202]" reply records
 * the ask time and moves to MainActivity.
 */
package com.galtalin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galtalin.app.MyActivity;
import com.galtalin.model.Disease;
import com.galtalin.util.AppSettings;
import com.galtalin.util.ChinaCityDbHelper;
import com.galtalin.util.HttpUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QuickChatStartActivity extends MyActivity {

	private static final String TAG = "QuickChatStartActivity";
	
	Spinner officeSpinner = null;
	/**
	 * Office choices; index 0 is the placeholder added by loadDiseasesFromDb.
	 */
	ArrayList<Disease> officeList;
	OfficeAdapter officeAdapter;
	
	Spinner diseaseSpinner = null;
	DiseaseAdapter diseaseAdapter;
	/**
	 * Diseases of the chosen office. Index 0 is always the placeholder added in onCreate, since
	 * fetchDiseases replaces only the entries after it.
	 */
	ArrayList<Disease> diseaseList;
	
	ActionBar actionBar;
	EditText questionInput;
	Button submitButton;
	ProgressDialog progressDialog;
	ChinaCityDbHelper chinaCityHelper = null;
	SQLiteDatabase database = null;
	
	String officeId;
    String departmentId;
    /**
     * Id of the selected office row, "0" for the placeholder. It is sent as dis_id when fetching
     * diseases and as hos[dis_id] on submit.
     */
    String diseaseId;
    /**
     * Id of the selected disease row, sent as dis_id on submit; "0" for the placeholder.
     */
    String specificDiseaseId;
    /**
     * Optional prefilled question text from the "questiontext" extra.
     */
    String questionText;
    /**
     * Created on the main thread with the activity, so worker threads post their UI work through
     * it.
     */
    Handler handler = new Handler();
    long currentTime;
	long lastAskTime;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("快速提问");
        setContentView(R.layout.activity_quick_chat_start);

        Bundle b = getIntent().getExtras();
        if(b!=null) {
            questionText = b.getString("questiontext");
        }
        
        officeList = new ArrayList<Disease>();
        diseaseList = new ArrayList<Disease>();
        
        officeSpinner = (Spinner) findViewById(R.id.choose_office);
        diseaseSpinner = (Spinner) findViewById(R.id.choose_disease);
        
        questionInput = (EditText) findViewById(R.id.question);
        if (questionText != null) {
            questionInput.setText(questionText); 
        }

        submitButton = (Button) findViewById(R.id.questionSubmitButton);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion();
            }
        });
        
        officeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Every selection, including the placeholder at index 0, stores its id and fetches
				// diseases for it. arg2 indexes officeList directly because the adapter is backed
				// by the same list.
				if (officeList != null && officeList.size() > 0) {
					diseaseId = Integer.toString(officeList.get(arg2).getId());
					fetchDiseases();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {			
			}
		});
        
        diseaseSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only the id is stored here; it is read when the form is submitted.
				if (diseaseList != null && diseaseList.size() > 0) {
					specificDiseaseId = Integer.toString(diseaseList.get(arg2).getId());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {			
			}
		});
        
        // Runs before the adapter is set, so the office list already holds the placeholder and the
        // database rows when the spinner first draws.
        loadDiseasesFromDb();
        
        officeAdapter = new OfficeAdapter(this, officeList);
        officeSpinner.setAdapter(officeAdapter);

        // The disease placeholder is added here, before any fetch, so fetchDiseases can keep index
        // 0.
        Disease disease = new Disease();
        disease.setId(0);
        disease.setName("请选择病症");
        diseaseList.add(disease);
        
        diseaseAdapter = new DiseaseAdapter(this, diseaseList); 
        diseaseSpinner.setAdapter(diseaseAdapter);
    }
    
    /**
     * Adds the office placeholder (id 0), then one entry per ask_disease row, reading id and
     * dis_name by column name. A query error is printed and keeps whatever rows were already
     * added. The database and helper are closed in finally.
     */
    private void loadDiseasesFromDb(){
    	try{
    		Disease disease = new Disease();
    		disease.setId(0);
    		disease.setName("请选择科室");
    		officeList.add(disease);
    		
    		chinaCityHelper = new ChinaCityDbHelper(QuickChatStartActivity.this,"china_city.db",null,3);
    		database = chinaCityHelper.getReadableDatabase();
    		
    		Cursor cursor = database.rawQuery("select id,dis_name from ask_disease", null);
    	
    		// Rows are visited by index with moveToPosition, in the order the query returns them.
    		for(int i = 0;i < cursor.getCount();i++){
    			cursor.moveToPosition(i);
    			Disease disease1 = new Disease();
    			disease1.setId(cursor.getInt(cursor.getColumnIndex("id")));
        		disease1.setName(cursor.getString(cursor.getColumnIndex("dis_name")));
        		
        		officeList.add(disease1);
    		}
    		cursor.close();
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	finally{
    		database.close();
    		chinaCityHelper.close();
    	}
    }
    
    /**
     * Shows a blocking progress dialog and runs requestDiseases on a new thread. The outcome is
     * posted back through handler, where the dialog is cancelled before the reply is examined.
     */
    final void fetchDiseases() {
        progressDialog = ProgressDialog.show(this, "", "正在获取疾病...",
                false);

        new Thread(new Runnable() {
            public void run() {
                final String ret = requestDiseases();

                handler.post(new Runnable() {
                    public void run() {
                        progressDialog.cancel();
                        if (ret != null) {

                            // The reply strings "0" and "-1" get failure and no-data toasts.
                            // Anything else is parsed as a JSON array, and a parse error only
                            // logs, leaving the disease spinner unchanged.
                            if (ret.equals("0")) {
                                Toast.makeText(QuickChatStartActivity.this, "请求失败",
                                        Toast.LENGTH_SHORT).show();
                            } else if (ret.equals("-1")) {
                                Toast.makeText(QuickChatStartActivity.this, "无可用数据",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                JSONTokener jsonParser = new JSONTokener(ret);
                                try {
                                    JSONArray jsonObj = (JSONArray) jsonParser.nextValue();
                                    ArrayList<Disease> diseases = parseDiseases(jsonObj);
                                    
                                    if (diseases != null) {
                                        // Clearing the sublist from 1 to size drops every earlier
                                        // fetched disease but keeps the placeholder. The new
                                        // diseases follow it, and the selection returns to the
                                        // placeholder. For example, with 4 old diseases and 3 new
                                        // ones, the list goes from 5 entries to 1 and then to 4.
                                        diseaseList.subList(1, diseaseList.size()).clear();
                                        diseaseList.addAll(diseases);
                                        diseaseAdapter.notifyDataSetChanged();
                                        diseaseSpinner.setSelection(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d(TAG, e.getMessage(), e);
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }
    
    /**
     * Posts the current diseaseId as dis_id and returns the raw reply. In this class it is called
     * only from the worker thread in fetchDiseases.
     */
    final String requestDiseases() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("dis_id", diseaseId));
        String ret = HttpUtil.post("http://www.askdoc.example//newaskd/upload/index.php?r=admini/api/public/diseases", nameValuePairs);
        Log.d(TAG,"ret="+ret);
        return ret;
    }
    
    /**
     * Builds one Disease per object from id and dis_name. Any error, including a null array, is
     * logged and returns null, so the caller keeps its old list.
     */
    private ArrayList<Disease> parseDiseases(JSONArray array) {
        try {
            ArrayList<Disease> diseases = new ArrayList<Disease>();

            int size = array.length();
            JSONObject obj;
            for (int i = 0; i < size; i++) {
                obj = array.getJSONObject(i);

                Disease disease = new Disease();
                disease.setId(obj.getInt("id"));
                disease.setName(obj.getString("dis_name"));
                diseases.add(disease);
            }

            return diseases;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Checks run in order and stop at the first failure, which shows a dialog: the time since the
     * last question, the text length, the office placeholder, then the disease placeholder. Only
     * when all pass is the form sent.
     */
    final void submitQuestion() {
		// 获取当前时间、上次提问时间
		currentTime = Long.parseLong(AppSettings.getCurrentTime());
		if ("" != AppSettings.getLastAskTime(this))
			lastAskTime = Long.parseLong(AppSettings.getLastAskTime(this));
		else
			lastAskTime = 0;

		if (currentTime - lastAskTime < 15) {
			// 为了保证医生服务质量，没15分钟只允许客户提问一次，如用户还有其他咨询请求，可同15分种后再次提问
			showMessageDialog("为保证医生服务质量，用户15分钟内只允许提问一次。如您还有其他咨询需求，可等待15分钟后再次提问，感谢您的理解与支持。");
		} else {
			// Length is counted after trimming, so "  headache  " becomes 8 characters and is
			// rejected.
			if (questionInput.getText().toString().trim().length() < 10) {
				// 提问的字数少于10个字
				showMessageDialog("您的提问内容少于10个字，请更详细描述您的病情及所需要的帮助。以便医生为您提供更好的帮助。");
			} else if (diseaseId.equals("0")) {
				showMessageDialog("您还未选择相应科室，请在点击选择相应病种后再重新提问。");
			} else if (specificDiseaseId.equals("0")) {
				showMessageDialog("您还未选择相应病种，请在点击选择相应病种后再重新提问。");
			}
			
			else {

				// Records an analytics event before the request is sent.
				MobclickAgent.onEvent(QuickChatStartActivity.this, "ask_quicksubmit"); // 自定义事件

				progressDialog = ProgressDialog.show(this, "", "正在提交...",
						false);
				new Thread() {
					public void run() {
						// 将院区和科室的数据录入
						Looper.prepare();

						// 向相关医生发出提问请求
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

						// Form fields: the area id, the office id as hos[dis_id], the user id from
						// settings as exp_id, the question text as ask_desc and the disease id as
						// dis_id.
						nameValuePairs.add(new BasicNameValuePair(
								"hos[are_id]", Integer.toString(AppSettings
										.getAreaId(getBaseContext()))));
						nameValuePairs.add(new BasicNameValuePair(
								"hos[dis_id]", diseaseId));
						nameValuePairs.add(new BasicNameValuePair("exp_id",
								AppSettings.getUserId(getBaseContext())));
						nameValuePairs.add(new BasicNameValuePair("ask_desc",
								questionInput.getText().toString()));
						nameValuePairs
								.add(new BasicNameValuePair("dis_id",
										specificDiseaseId));

						HttpResponse response;
						InputStream is;

						try {
							// The reply body is read line by line as UTF-8 and joined without line
							// breaks, then handed to showSubmitResult.
							response = HttpUtil
									.buildPostConnection(
											"http://www.askdoc.example//newaskd/upload/index.php?r=admini/api/public/requestchat",
											nameValuePairs);

							is = response.getEntity().getContent();

							StringBuilder sb = new StringBuilder();
							InputStreamReader in = new InputStreamReader(is,
									"UTF-8");
							BufferedReader bf = new BufferedReader(in);
							String str = null;
							while (null != (str = bf.readLine())) {
								sb.append(str);
							}
							bf.close();

							showSubmitResult(sb.toString());

							Looper.myLooper().quit(); // 本线程已无消息要处理：循环随即结束，线程退出
							Looper.loop();

						} catch (Exception e) {
							e.printStackTrace();
							// Any network or read failure is reported as "[203]", so the user sees
							// the failure toast and the progress dialog is still cancelled.
							showSubmitResult("[203]");
						}
					}
				}.start();
			}
		}
	}
    
    /**
     * Runs on the main thread through handler and maps the reply. "[202]" saves the current time
     * as the last ask time and opens MainActivity. "[203]" and "[205]" show their own toasts, and
     * any other text shows the incomplete-information toast. The progress dialog from
     * submitQuestion is cancelled in every case.
     */
    private void showSubmitResult(String strResponse){
    	final String str = strResponse;
    	handler.post(new Runnable(){
    		@Override
			public void run() {
    			if(str.equals("[202]")){
    				AppSettings.saveLastAskTime(QuickChatStartActivity.this, AppSettings.getCurrentTime());
    				Intent intent = new Intent(QuickChatStartActivity.this, MainActivity.class);
    	            startActivity(intent);
				}
    			else if(str.equals("[203]")){
    				Toast.makeText(QuickChatStartActivity.this, "提问失败", Toast.LENGTH_LONG).show();
				}
    			else if(str.equals("[205]")){
    				Toast.makeText(QuickChatStartActivity.this, "无该医生", Toast.LENGTH_LONG).show();
				}
    			else{
    				Toast.makeText(QuickChatStartActivity.this, "提交信息不全", Toast.LENGTH_LONG).show();
    			}
    			progressDialog.cancel();
    		}
    	});
    }

    
    /**
     * Shows a notice that cannot be cancelled with the back key; its only button just dismisses
     * it.
     */
    final void showMessageDialog(String message) {
        Dialog dialog = new AlertDialog.Builder(QuickChatStartActivity.this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("我知道了",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int sumthin) {
                            }
                        })
                .setCancelable(false)
                .create();
        
		// A dialog on a finishing activity would be attached to a window that is going away, so it
		// is skipped then.
		if(!this.isFinishing())
			dialog.show();
    }
    
    /**
     * Backs the office spinner with the shared officeList, which is already filled when the
     * adapter is set. getView inflates a fresh platform select_dialog_item row on every call
     * without reusing convertView. BaseAdapter's default drop-down view calls getView, so the same
     * rows appear in the open list.
     */
    class OfficeAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Disease> offices;

        public OfficeAdapter(Context context, ArrayList<Disease> offices) {
            this.context = context;
            this.offices = offices;
        }

        @Override
        public int getCount() {
            return offices.size();
        }

        @Override
        public Object getItem(int position) {
            return offices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = null;

            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(android.R.layout.select_dialog_item, null);

            if (contentView != null) {
                TextView textView = (TextView) contentView.findViewById(android.R.id.text1);
                textView.setText(offices.get(position).getName());
            }

            return contentView;
        }
    }
    
    /**
     * Works like OfficeAdapter but over diseaseList, which fetchDiseases updates in place before
     * calling notifyDataSetChanged.
     */
    class DiseaseAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Disease> diseases;

        public DiseaseAdapter(Context context, ArrayList<Disease> diseases) {
            this.context = context;
            this.diseases = diseases;
        }

        @Override
        public int getCount() {
            return diseases.size();
        }

        @Override
        public Object getItem(int position) {
            return diseases.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = null;

            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(android.R.layout.select_dialog_item, null);

            if (contentView != null) {
                TextView textView = (TextView) contentView.findViewById(android.R.id.text1);
                textView.setText(diseases.get(position).getName());
            }

            return contentView;
        }
    }
}
