/*
 * Shows one question's conversation with a doctor and lets the user add to it. onCreate reads
 * answer_id, doctor_id and isClosed from the intent extras, wires the send button, then loads the
 * messages. loadMessages and sendMessage each run their HTTP post on a new thread and hand results
 * back to the main thread through the shared handler. A successful send clears the input and
 * reloads the whole list rather than appending to it. Failures are only printed, or shown as an
 * alert when sending.
 */
package com.galtalin;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galtalin.app.MyActivity;
import com.galtalin.util.AppSettings;
import com.galtalin.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 一个问题的对话
 */
public class ChatActivity extends MyActivity {

	private static final String TAG = "ChatActivity";
	ListView listView;
	EditText messageInput;
	Button sendButton;
	ArrayAdapter<String> adapter;
	Handler handler = new Handler();
	String answerId, doctorId;
	/**
	 * Defaults to false when the intent carries no extras, so sending is then allowed.
	 */
	boolean isClosed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		setTitle("对话");
		Bundle b = getIntent().getExtras();
		if (b != null) {
			answerId = b.getString("answer_id");
			doctorId = b.getString("doctor_id");
			isClosed = b.getBoolean("isClosed");
		}
		listView = (ListView) findViewById(R.id.chatListView);
		messageInput = (EditText) findViewById(R.id.chatInput);
		sendButton = (Button) findViewById(R.id.chatSendButton);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendMessage();
			}
		});
		loadMessages();
	}

	/**
	 * Builds a fresh list on each call, so sendMessage can append its own fields without touching
	 * later loads; answerId is null if no extras were passed.
	 */
	private List<NameValuePair> userParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", AppSettings.getUserId(this)));
		params.add(new BasicNameValuePair("password", AppSettings.getPassword(this)));
		params.add(new BasicNameValuePair("Listans[lis_ans_id]", answerId));
		return params;
	}

	final void loadMessages() {
		new Thread(new Runnable() {
			public void run() {
				String ret = HttpUtil.post("http://www.host.example//newaskd/upload/index.php?r=admini/api/public_child/Getchat", userParams());
				Log.d(TAG, "对话：" + ret);
				final ArrayList<String> lines = new ArrayList<String>();
				try {
					JSONObject json = (JSONObject) new JSONTokener(ret).nextValue();
					// Only success code 1001 fills lines; any other code, a null response or a
					// parse error leaves lines empty, and the post below then clears the list.
					if (json.getInt("success") == 1001) {
						JSONArray array = json.getJSONArray("mes");
						for (int i = 0; i < array.length(); i++) {
							JSONObject line = array.getJSONObject(i);
							// lis_fromk "1" is the value sendMessage posts and is shown as 我; each
							// entry is the speaker prefix and text, then the minute-precision time
							// on a second line.
							lines.add(("1".equals(line.getString("lis_fromk")) ? "我：" : "医生：") + line.getString("lis_word")
									+ "\n" + AppSettings.formatTime(line.getString("lis_time"), null));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Adapter changes must happen on the main thread, so the list is swapped there in
				// one clear-and-add.
				handler.post(new Runnable() {
					public void run() {
						adapter.clear();
						adapter.addAll(lines);
					}
				});
			}
		}).start();
	}

	final void sendMessage() {
		final String content = messageInput.getText().toString().trim();
		// Closed is checked before emptiness, so a closed question gets the closed message even
		// with blank input.
		if (isClosed) {
			showAlert("该问题已经关闭，不能继续对话");
			return;
		}
		if (content.length() == 0) {
			showAlert("输入内容不能为空");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = userParams();
				// Sends lis_fromk "1", the value loadMessages shows with the 我 prefix.
				params.add(new BasicNameValuePair("Listans[lis_fromk]", "1"));
				params.add(new BasicNameValuePair("Listans[lis_word]", content));
				params.add(new BasicNameValuePair("doctor_id", doctorId));
				String ret = HttpUtil.post("http://www.host.example//newaskd/upload/index.php?r=admini/api/public_child/Sendchat", params);
				Log.d(TAG, "发送：" + ret);
				try {
					if (((JSONObject) new JSONTokener(ret).nextValue()).getInt("success") == 1001) {
						handler.post(new Runnable() {
							public void run() {
								messageInput.setText("");
							}
						});
						// The reload starts its own thread from this worker thread; the return
						// skips the failure alert below.
						loadMessages();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						showAlert("发送失败，请稍后再试");
					}
				});
			}
		}).start();
	}

	final void showAlert(String message) {
		// Skips the dialog when the activity is finishing, so a late network reply does not attach
		// a dialog to a closing window.
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
					.setPositiveButton("我知道了", new ChatDialogCancelListener(this)).create().show();
		}
	}
}
