/*
 * Shows one article and its comment thread. The article page is fetched into a WebView by a form
 * POST carrying the article id. Comments come from a second endpoint and are parsed into
 * CommentItem objects that CommentAdapter reads straight from the activity's comments list.
 * Collecting, commenting, praising and comment fetches do blocking HTTP on worker threads. Their
 * results reach the UI only through the shared handler, which runs posted work on the thread that
 * built the activity. Sharing hands the article title and a GET link to the Umeng social service.
 */
package com.galtalin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.galtalin.app.MyActivity;
import com.galtalin.util.AppSettings;
import com.galtalin.util.HttpUtil;
import com.galtalin.widget.ScrollViewWithListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fields set in onCreate, such as articleId and title, are read later by worker threads and share
 * dialogs, so onCreate must finish before any of those paths start.
 */
public class NewsContentActivity extends MyActivity {

    private static final String TAG = "NewsContentActivity";

    ActionBar actionBar;
    Context context;

    /**
     * type=3，来自企业宣传窗口，显示企业活动区域；否则显示广告
     */
    String type;

    String phoneNumber;

    String articleId;

    ProgressBar progressBar;

    String title;

    WebView webView;

    ProgressDialog progressDialog;

    LinearLayout corporateArea;

    LinearLayout commentArea;

    ScrollViewWithListView commentList;

    EditText messageInput;

    Button submitButton;

    Button collectButton;

    Button shareButton;

    Button callPhoneButton;

    Button enterButton;

    CommentAdapter adapter;

    ArrayList<CommentItem> comments;

    /**
     * Paging cursor for comments. requestComments sends it as the "time" parameter only when it is
     * non-null and non-empty; otherwise the request carries no time filter.
     */
    String lastTime;

    TextView loadMoreText;

    AdView adView;

    String startTime;
    String endTime;

    String reviewId;

    /**
     * A Handler built with no arguments binds to the creating thread's Looper. For an activity
     * field that is the main thread, so every Runnable posted here from a worker runs on the UI
     * thread.
     */
    Handler handler = new Handler();

    UMSocialService socialService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_detail);
        setTitle("文章内容");

        // 获取传过来的ID
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.articleId = bundle.getString("id");
            this.title = bundle.getString("title");
            this.type = bundle.getString("type");

            this.phoneNumber = bundle.getString("phonenumber");

            this.startTime = bundle.getString("starttime");
            this.endTime = bundle.getString("endtime");
        }
        Log.d(TAG, "newsid:" + this.articleId + "-newstitle:" + this.title
                + "-newstype:" + this.type);

        context = this;
        // The social service is fetched once here and reused by share, configureShare and
        // onActivityResult.
        socialService = AppSettings.getSocialService(this.context);

        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

        corporateArea = (LinearLayout) this
                .findViewById(R.id.corporateeventsarea);

        adView = (AdView) this.findViewById(R.id.adView5);

        // Exactly one of the two areas stays visible: the value "3" hides the ad view, and any
        // other value hides the corporate area. The intent must carry a "type" extra, since equals
        // is called on it directly.
        if (this.type.equals("3")) {
            adView.setVisibility(View.GONE);
        } else {
            corporateArea.setVisibility(View.GONE);
        }

        commentArea = (LinearLayout) this.findViewById(R.id.commentarea);

        commentList = (ScrollViewWithListView) this
                .findViewById(R.id.commentlistview);

        messageInput = (EditText)this.findViewById(R.id.messageInput);
        submitButton = (Button) this.findViewById(R.id.submitButton);
        collectButton = (Button) this.findViewById(R.id.collectButton);
        shareButton = (Button) this.findViewById(R.id.shareButton);
        callPhoneButton = (Button) this.findViewById(R.id.callphone);

        enterButton = (Button) this.findViewById(R.id.entername);

        callPhoneButton.setOnClickListener(
                new CallPhoneClickListener(this));

        enterButton.setOnClickListener(
                new NewsSignupClickListener(this));


        messageInput
                .setOnFocusChangeListener(
                    new NewsFocusChangeListener(this));

        // 点击加载更多
        loadMoreText = (TextView) this.findViewById(R.id.tvloadmore);
        loadMoreText.setOnClickListener(
                new NewsStartLoadingClickListener(this));

        // 收藏
        collectButton.setOnClickListener(
                new NewsCollectClickListener(this));

        // 分享
        shareButton.setOnClickListener(
                new NewsShareClickListener(this));

        // 提交评论
        submitButton.setOnClickListener(
                new NewsSubmitCommentClickListener(this));

        webView = (WebView) this.findViewById(R.id.contentView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
        WebSettings webSettings = webView.getSettings();
        // LOAD_DEFAULT lets the WebView use its cache by normal HTTP rules. Overview mode zooms
        // the page out to fit the screen width. The default encoding only applies when the page
        // declares none.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf8");

        webView.setTag("webView");

        webView.setWebViewClient(
                new NewsWebViewClient(this));

        // 发送POST请求，加载相应的内容
        String url = "http://www.newsportal.example/" +
                "/newaskd/upload/index.php?r=admini/public/article";

        // The POST body is plain form text encoded as UTF-8. For example, an id of "42" sends the
        // bytes of "id=42".
        String reqMes = "id=" + articleId;
        byte[] postData = EncodingUtils.getBytes(reqMes, "utf-8");
        webView.postUrl(url, postData);

        // The adapter reads the comments field on every getCount and getView call. The list must
        // therefore exist before setAdapter lets the list view query it.
        adapter = new CommentAdapter(this);
        comments = new ArrayList<CommentItem>();

        commentList.setAdapter(adapter);

        // The first comment page is requested immediately, with lastTime still unset.
        this.startLoading();

    }


    final void startLoading() {

        // Disabling clicks stops a second fetch from starting while one is pending. fetchComments
        // posts NewsLoadMoreRunnable in its finally block whatever the outcome.
        loadMoreText.setText("正在加载...");
        loadMoreText.setClickable(false);

        new Thread(
                new NewsFetchCommentsRunnable(this))
                    .start();
    }


    /**
     * Requests comments after lastTime, parses them and posts any new ones to the UI. It does
     * blocking network I/O and touches views only through handler, so it is meant to run off the
     * main thread.
     */
    final void fetchComments() {
        String result = this.requestComments(this.lastTime);
        try {
            if (result != null && result.length() > 0) {
                JSONTokener tokener = new JSONTokener(result);
                JSONObject json = (JSONObject) tokener.nextValue();

                // 1001 is the only success code accepted. Any other code, or a missing "mes"
                // array, adds nothing and falls through to the finally block.
                if (json.getInt("success") == 1001) {
                    JSONArray array = json.getJSONArray("mes");
                    // This local list shadows the comments field. Parsing here never changes the
                    // list the adapter reads; the new items reach the main thread inside
                    // NewsAppendListRunnable.
                    final ArrayList<CommentItem> comments = this
                            .parseComments(array);

                    if (comments != null && comments.size() > 0) {
                        handler.post(
                                new NewsAppendListRunnable(this, comments));
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Posted in finally so the load-more control is handled even when the response is
            // null, empty, not a JSON object (a ClassCastException) or malformed.
            handler.post(
                    new NewsLoadMoreRunnable(this));
        }
    }


    /**
     * Builds the credential and article parameters for the comment endpoint and returns the raw
     * response text. It may return null or an empty string, so callers check both before parsing.
     */
    private String requestComments(String timeline) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", AppSettings
                .getUserId(this.context)));
        params.add(new BasicNameValuePair("password", AppSettings
                .getPassword(this.context)));
        params.add(new BasicNameValuePair("article_id", this.articleId));

        if (timeline != null && timeline.length() != 0) {
            params.add(new BasicNameValuePair("time", timeline));
        }

        // Blocking call; callers must run it off the UI thread.
        String result = HttpUtil.post("http://www.newsportal.example/" +
                "/newaskd/upload/index.php?r=admini/api/public_child/Getcomment", params);

        Log.d(TAG, "新闻评论列表：" + result);
        return result;
    }


    /**
     * All or nothing: if any element lacks one of the six keys, the JSONException is caught and
     * null is returned instead of a partial list. Under Android's org.json, getString turns a JSON
     * null into the text "null", which the adapter later shows as a count of 0.
     */
    private ArrayList<CommentItem> parseComments(JSONArray array) {
        try {
            ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
            int length = array.length();

            for (int i = 0; i < length; i++) {
                JSONObject json = array.getJSONObject(i);

                CommentItem comment = this.new CommentItem();
                comment.setId(json.getInt("id"));
                comment.setContent(json.getString("rev_word"));
                comment.setTime(json.getString("rev_time"));
                comment.setTitle(json.getString("rev_art_title"));
                comment.setCount(json.getString("rev_count"));
                comment.setNickname(json.getString("vis_nick"));

                comments.add(comment);
            }

            return comments;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /*
     * 处理收藏按钮点击事件
     * */
    final void collectArticle() {
        // The dialog is kept in progressDialog, a field shared with the comment flow.
        // requestPraise cancels whichever dialog that field holds when it finishes.
        progressDialog = ProgressDialog.show(this, "", "正在提交收藏...", false);
        new Thread(
                new NewsFavoriteRunnable(this))
        .start();
    }


    /**
     * Sends a fixed "Listans[lis_fromk]" value of "1" with the user's credentials and article id.
     * It returns the raw response, possibly null, without interpreting it.
     */
    final String requestCollect() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Listans[lis_fromk]", "1"));
        params.add(new BasicNameValuePair("user_id", AppSettings
                .getUserId(this.context)));
        params.add(new BasicNameValuePair("password", AppSettings
                .getPassword(this.context)));
        params.add(new BasicNameValuePair("article_id", this.articleId));

        String result = HttpUtil.post("http://www.newsportal.example/" +
                "/newaskd/upload/index.php?r=admini/api/public_child/Collect",
                params);

        Log.d(TAG, "收藏文章2：" + result);

        return result;
    }


    /**
     * Callable from any thread, because the toast is shown by a Runnable posted to the main-thread
     * handler.
     */
    final void showToast(String message) {
        handler.post(
                new NewsToastRunnable(this, message));
    }

    /**
     * Builds and shows the dialog directly, so it must be called on the UI thread. With
     * setCancelable(false), only the positive button dismisses it.
     */
    private void showAlert(String message) {
        Dialog dialog = new AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton("我知道了", new NewsDialogCancelListener(this))
            .setCancelable(false)
            .create();

        // 界面正在关闭时不显示对话框
        if (!this.isFinishing()) {
            dialog.show();
        }
    }


    /*
     * 处理评论提交事件
     * */
    final void submitComment() {

        String content = messageInput.getText().toString();

        // Only a zero-length entry is rejected. A string of two spaces has length 2 and is
        // submitted.
        if (content.length() == 0) {

            this.showAlert("输入内容不能为空");
        } else {

            progressDialog = ProgressDialog.show(this, "", "正在提交评论...", false);

            // The text is read on the UI thread and handed to the runnable, so the worker never
            // touches the EditText.
            new Thread(
                    new NewsCommentRunnable(this, content))
                        .start();
        }
    }


    /**
     * Runs on a PraiseTask thread. Every outcome, including a null response, a non-1001 code, bad
     * JSON or a network exception, ends in exactly one toast. The dialog is cancelled in finally.
     */
    private void requestPraise(int commentId) {

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", AppSettings
                    .getUserId(this.context)));
            params.add(new BasicNameValuePair("password", AppSettings
                    .getPassword(this.context)));
            params.add(new BasicNameValuePair("review_id", String
                    .valueOf(commentId)));

            String result = HttpUtil.post("http://www.newsportal.example/"
                    + "/newaskd/upload/index.php?r=admini/api/public_child/Getpraise",
                    params);

            Log.d(TAG, "点赞：" + result);

            if (result != null) {
                JSONTokener tokener = new JSONTokener(result);
                try {
                    JSONObject jsonObj = (JSONObject) tokener.nextValue();
                    if (jsonObj.getInt("success") == 1001) {

                        this.showToast("点赞成功");
                    } else {

                        this.showToast("提交失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    this.showToast("提交失败，请稍后再试");
                }

            } else {

                this.showToast("提交失败，请稍后再试");
                }
            } catch (Exception e) {
                e.printStackTrace();

                this.showToast("提交失败，请稍后再试");
            } finally {
                // Cancels the dialog on this worker thread; it is whatever dialog the shared field
                // last held.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
    }


    final void share() {
        // Platform settings are applied before any content, so the share panel opened at the end
        // lists only the configured targets.
        this.configureShare();

        String shareTitle = this.title;
        // The shared link passes the id as a GET query parameter, unlike the POST used to load the
        // page here. For id "42" the URL ends in "&id=42".
        String shareUrl = "http://www.newsportal.example/"
                + "/newaskd/upload/index.php?r=admini/public/article&id="
                + this.articleId;

        WeiXinShareContent wxContent = new WeiXinShareContent();
        wxContent.setShareContent(shareTitle);
        wxContent.setTitle(shareTitle);
        wxContent.setTargetUrl(shareUrl);
        wxContent.setShareImage(new UMImage(this.context, R.drawable.ic_launcher));
        socialService.setShareMedia(wxContent);

        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareTitle);
        circleMedia.setTitle(shareTitle);
        UMImage localImage = new UMImage(this.context, R.drawable.ic_launcher);
        localImage.setTargetUrl(shareUrl);
        circleMedia.setShareImage(localImage);
        circleMedia.setTargetUrl(shareUrl);

        socialService.setShareMedia(circleMedia);
        // Both platforms are registered with their titles immediately before openShare, so share
        // must reach this point before the panel is shown.
        socialService.getConfig()
            .supportWXPlatform(this.context, "YOUR_WEIXIN_APP_ID", "http://www.umeng.com/social").setWXTitle("问医");
        socialService.getConfig()
            .supportWXCirclePlatform(this.context, "YOUR_WEIXIN_APP_ID", "http://www.umeng.com/social").setCircleTitle("问医");
        socialService.openShare(this, false);
    }


    /**
     * Turns on the SMS and mail entries and limits the listed platforms to the two WeiXin targets.
     */
    private void configureShare() {
        SocializeConfig socializeConfig = socialService.getConfig();
        socializeConfig.setShareSms(true);
        socializeConfig.setShareMail(true);
        socializeConfig
            .setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }


    /**
     * Forwards activity results to the SSO handler that matches requestCode. A null handler means
     * the result did not come from a share login and is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);

      UMSsoHandler ssoHandler = this.socialService.getConfig().getSsoHandler(requestCode);

      if (ssoHandler != null) {
          ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
      }
    }


    /**
     * An alternative loader that fetches the first comment page and reports an outcome code. The
     * code decides the post-execute feedback.
     */
    public class LoadCommentsTask extends AsyncTask<Void, Void, Integer> {
            final NewsContentActivity activity = NewsContentActivity.this;

            /**
             * Outcome codes: 0 means no comments were found, 1 means comments were posted to the
             * UI, and -1 means a request or parse failure.
             */
            private final int resultEmpty = 0;
            private final int resultLoaded = 1;
            private final int resultError = -1;

            private Context context;

            public LoadCommentsTask(Context context) {
                this.context = context;
            }


            /**
             * Trace of the outcomes: a null response gives -1; an empty string leaves 0; a code
             * other than 1001 gives -1; a 1001 response with at least one parsed item gives 1; a
             * 1001 response with no items, or with parseComments returning null, gives 0. Any
             * exception gives -1.
             */
            protected Integer loadComments(Void... params) {

                Integer status = resultEmpty;

                try {
                    // The empty cursor sends no "time" parameter, so this always asks for the
                    // first page.
                    String content = requestComments("");
                    if (content != null) {

                        if (!content.equals("")) {
                            JSONTokener tokener = new JSONTokener(content);
                            JSONObject jsonObject = (JSONObject) tokener
                                    .nextValue();

                            if (jsonObject.getInt("success") != 1001) {

                                status = resultError;
                            } else {

                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("mes");
                                ArrayList<CommentItem> list = parseComments(jsonArray);
                                if (list != null && list.size() > 0) {

                                    // The list goes to the main thread through handler, because
                                    // this method runs in doInBackground.
                                    handler.post(
                                        new NewsLoadedCommentsRunnable(this, list));


                                    status = resultLoaded;
                                } else {

                                    status = resultEmpty;
                                }
                            }
                        }

                    } else {
                        status = resultError;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    status = resultError;
                }

                return status;
            }



            @Override
            protected void onPreExecute() {

            super.onPreExecute();
            }


            @Override
            protected Integer doInBackground(Void... params) {

                return this.loadComments(params);
            }


            /**
             * On -1 and on 1 nothing is shown. Only the empty outcome produces a centred short
             * toast.
             */
            protected void showResult(Integer status) {

                super.onPostExecute(status);
                if (status == resultError) {

                } else if (status == resultEmpty) {

                    Toast toast = Toast.makeText(this.context, "没有相关的评论!",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }


            @Override
            protected void onPostExecute(Integer status) {
                this.showResult(status);
            }
        }


    /**
     * Handles the praise button for one row. It updates the count locally first, then sends the
     * request on a background thread.
     */
    class TopClickListener implements View.OnClickListener {

        private int position;

        TopClickListener(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View view) {

            // The position is fixed when the row is bound and looked up in comments at click time.
            // Its index must still match the list.
            CommentItem comment = comments.get(this.position);

            // Each item can be praised once while it exists in memory: topAllowed starts true and
            // is cleared on the first tap.
            if (comment.getTopAllowed()) {

                comment.setTopAllowed(false);

                int count = 0;

                try {
                    // A count that is missing or not a number, such as "null", stays 0 here.
                    count = Integer.parseInt(comment.getCount());
                } catch (Exception e) {
                    // 不需要处理
                }

                // For example, "5" becomes "6", and "null" becomes "1". The new value is shown at
                // once through notifyDataSetChanged.
                count += 1;
                comment.setCount(String.valueOf(count));
                adapter.notifyDataSetChanged();

                // The count is raised before the server answers, and requestPraise does not roll
                // it back when it reports failure.
                new Thread(
                        new PraiseTask(comment.getId()))
                            .start();
            } else {
                showToast("您已经顶过这条评论");
            }
        }
    }


    /**
     * Carries a comment id to requestPraise on a new thread, so the network call stays off the UI
     * thread.
     */
    class PraiseTask implements Runnable {

        private int commentId;

        PraiseTask(int commentId) {
            this.commentId = commentId;
        }


        @Override
        public void run() {
            requestPraise(this.commentId);
        }
    }


    /**
     * Binds rows straight from the outer comments list. Any change to that list must happen on the
     * UI thread, followed by notifyDataSetChanged.
     */
    class CommentAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public CommentAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CommentHolder holder;

            // View-holder pattern: child views are looked up only when a row is first inflated,
            // then read back from the tag when the view is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_list_item_news_comment,
                        parent, false);

                holder = new CommentHolder();

                holder.contentView = (TextView) convertView
                        .findViewById(R.id.comment_item_content);
                holder.nicknameView = (TextView) convertView
                        .findViewById(R.id.comment_item_nickname);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.comment_item_time);
                holder.dingButton = (Button)convertView.findViewById(R.id.comment_item_ding);

                convertView.setTag(holder);
            } else {
                holder = (CommentHolder) convertView.getTag();
            }

            CommentItem item = comments.get(position);

            holder.contentView.setText(item.getContent());
            holder.nicknameView.setText(item.getNickname());
            holder.timeView.setText(AppSettings.formatTime(item
                    .getTime(), null));

            String count = item.getCount();
            // A null, "null" or empty count is shown as 0, so the button reads "顶(0)".
            if (count == null || count.equals("null")
                    || count.length() == 0) {
                count = "0";
            }

            holder.dingButton.setText("顶(" + count + ")");

            reviewId = String.valueOf(item.getId());

            // A new listener is attached on every bind, so a recycled row always refers to its
            // current position rather than the one it was first inflated for.
            holder.dingButton.setOnClickListener(new TopClickListener(position));

            return convertView;
        }



        public class CommentHolder {
            TextView contentView;
            TextView nicknameView;
            TextView timeView;

            Button dingButton;
        }

    }




    /**
     * Plain holder for one parsed comment. Count stays text because the server may send "null".
     * topAllowed is client-side only: it starts true and is never sent to or read from the server.
     */
    class CommentItem {

        int id;
        String content;
        String time;
        String title;
        String count;
        String nickname;
        boolean topAllowed = true;

        CommentItem() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public boolean getTopAllowed() {
            return topAllowed;
        }

        public void setTopAllowed(boolean topAllowed) {
            this.topAllowed = topAllowed;
        }
    }




}
