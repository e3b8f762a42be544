/*
 * Routes a tap on a push notification to the right screen. onCreate reads the launch intent into
 * PushParams; for an opush payload it copies the fields into a UMessageModel, and otherwise it
 * just opens the main screen. onMessage handles messages passed in by the Umeng click base class:
 * it parses the "body" JSON into a UMessage, pulls the type and the "param" object out of its
 * custom payload, and reports the click through UTrack. Both paths pick the target through
 * buildTargetIntent, start it on top of its parent stack with TaskStackBuilder, and then finish
 * this activity.
 */
package com.td.life.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.td.basic.utils.ActivityNavigator;
import com.td.basic.utils.Logger2;
import com.td.common.utils.AccountManager;
import com.td.life.push.PushParams;
import com.td.life.player.DancePlayActivity;
import com.td.life.xmpush.PushMessageModel;
import com.td.life.xmpush.UMessageModel;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class PushClickActivity extends UmengNotifyClickActivity {
	/**
	 * Built from the launch intent in onCreate and read only there.
	 */
	protected PushParams pushParams;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		//推送参数
		pushParams = new PushParams(getIntent());
		// Only opush payloads are routed by their fields; any other launch goes straight to the
		// main screen.
		if (pushParams.isOpush()) {
			UMessageModel model = new UMessageModel();
			Logger2.info("PushClickActivity", " onCreate is opush");
			model.type = pushParams.getType();
			model.vid = pushParams.getVid();
			model.effect = pushParams.getEffect();
			model.mp3id = pushParams.getMp3Id();
			model.name = pushParams.getName();
			model.pid = pushParams.getPid();
			model.uid = pushParams.getUid();
			model.url = pushParams.getUrl();
			model.id = pushParams.getId();
			model.job_id = pushParams.getJobId();
			Intent intent = buildTargetIntent(this, model);
			// These opush extras are added on top of the generic extras from buildTargetIntent, so
			// the target can tell that it was opened from an opush and read the job id it came
			// with.
			intent.putExtra("opush", pushParams.getOpush());
			intent.putExtra("opush_vid", pushParams.getVid());
			intent.putExtra("opush_type", pushParams.getType());
			intent.putExtra("opush_job_id", pushParams.getJobId());
			intent.putExtra("id", pushParams.getId());
			// addParentStack adds the parents declared in the manifest for the target class, so
			// Back leads into the app instead of out of it; if the class lookup fails, only the
			// target intent is started.
			TaskStackBuilder builder = TaskStackBuilder.create(this);
			try {
				Logger2.info("PushClickActivity", " onCreate class=" + Class.forName(intent.getComponent()
						                                                                  .getClassName()));
				builder.addParentStack(Class.forName(intent.getComponent()
						                                     .getClassName()));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			builder.addNextIntent(intent);
			builder.startActivities();
			// Finishing keeps this routing screen out of the back stack.
			finish();
		} else {
			ActivityNavigator.startMainActivity(this, false);
			finish();
		}
	}

	/**
	 * Picks the target class from model.type and a required field. Type "1" with a vid goes to
	 * DancePlayActivity, "2" with a url goes to WebViewActivity, and "3" with a uid goes to
	 * SpaceActivity. Any other case goes to MainActivity, including "4", unknown types and an
	 * empty required field. For example, type "3" with uid "42" while user "42" is signed in opens
	 * MainActivity, because that uid is the user's own.
	 */
	private Intent buildTargetIntent(Context context, UMessageModel model) {
		Intent intent = new Intent();
		Class cls;
		switch (model.type) {
			case "1":
				if (TextUtils.isEmpty(model.vid)) {
					cls = MainActivity.class;
				} else {
					cls = DancePlayActivity.class;
				}
				break;
			case "2":
				if (TextUtils.isEmpty(model.url)) {
					cls = MainActivity.class;
				} else {
					cls = WebViewActivity.class;
				}
				break;
			case "3":
				if (TextUtils.isEmpty(model.uid)) {
					cls = MainActivity.class;
				} else {
					if (AccountManager.isLoggedIn() && model.uid.equals(AccountManager.getUserId())) {
						cls = MainActivity.class;
					} else {
						cls = SpaceActivity.class;
					}
				}
				break;
			case "4":
				cls = MainActivity.class;
				break;
			default:
				cls = MainActivity.class;
				break;
		}
		Logger2.info("PushClickActivity", " cls= " + cls.getName());
		intent.setClass(context, cls);
		intent.setClassName(context, cls.getName());
		// Every extra is set whatever the target, so each screen reads only the keys it knows.
		// Fields the caller never set, such as title on the onCreate path, go in as null.
		intent.putExtra("id", model.id);
		intent.putExtra("mid", model.vid);
		intent.putExtra("notification", true);
		intent.putExtra("job_id", model.job_id);
		intent.putExtra("EXTRA_WEBVIEW_URL", model.url);
		intent.putExtra("EXTRA_WEBVIEW_TITLE", model.title);
		intent.putExtra("EXTRA_WEBVIEW_TYPE", model.type);
		intent.putExtra("EXTRA_PULLID", model.uid);
		intent.putExtra("uid", model.uid);
		intent.putExtra("name", model.name);
		return intent;
	}

	@Override
	public void onMessage(Intent intent) {
		// A null intent returns at once and skips the finish at the end.
		if (intent == null) {
			return;
		}
		super.onMessage(intent);
		try {
			String body = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(body));
			// An empty body skips routing and only reaches the finish below.
			if (body != null && body.length() != 0) {
				try {
					JSONObject jsonObject = new JSONObject("{}");
					// These defaults survive a failed parse, so a bad custom payload still routes
					// through the default branch to MainActivity.
					String type = "4";
					try {
						Gson gson = new Gson();
						String searchStr = "[]";
						// Each "[]" in the custom string becomes "{}", so {"type":"2","param":[]}
						// is read as {"type":"2","param":{}}. The replace also touches any "[]"
						// that sits inside a string value.
						if (msg.custom.contains(searchStr)) {
							msg.custom = msg.custom.replace(searchStr, "{}");
						}
						PushMessageModel message = gson.fromJson(msg.custom, PushMessageModel.class);
						JSONObject root = new JSONObject(msg.custom);
						type = message.type;
						String param = root.getString("param");
						jsonObject = new JSONObject(param);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Missing keys read as "", except job_id, effect and mp3id, which read as
					// "-1".
					String pid = jsonObject.has("pid") ? jsonObject.getString("pid") : "";
					String uid = jsonObject.has("uid") ? jsonObject.getString("uid") : "";
					String url = jsonObject.has("url") ? jsonObject.getString("url") : "";
					String vid = jsonObject.has("vid") ? jsonObject.getString("vid") : "";
					String id = jsonObject.has("id") ? jsonObject.getString("id") : "";
					String name = jsonObject.has("name") ? jsonObject.getString("name") : "";
					String job_id = jsonObject.has("job_id") ? jsonObject.getString("job_id") : "-1";
					String effect = jsonObject.has("effect") ? jsonObject.getString("effect") : "-1";
					String mp3id = jsonObject.has("mp3id") ? jsonObject.getString("mp3id") : "-1";
					// Reports the click to the Umeng tracker before routing.
					UTrack.getInstance(getApplicationContext())
							.trackMsgClick(msg);
					UMessageModel model = new UMessageModel();
					model.title = msg.title;
					model.isnotify = true;
					model.job_id = job_id;
					model.largeIcon = msg.largeIcon;
					model.text = msg.text;
					model.type = type;
					model.url = url;
					model.vid = vid;
					model.uid = uid;
					model.pid = pid;
					model.name = name;
					model.pic_type = "1";
					model.mp3id = mp3id;
					model.effect = effect;
					model.id = id;
					Logger2.info("PushClickActivity", " onMessage is miui/emui system push");
					Intent targetIntent = buildTargetIntent(this, model);
					TaskStackBuilder builder = TaskStackBuilder.create(this);
					try {
						Logger2.info("PushClickActivity", " onMessage class=" + Class.forName(targetIntent.getComponent()
								                                                                      .getClassName()));
						builder.addParentStack(Class.forName(targetIntent.getComponent()
								                                     .getClassName()));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					builder.addNextIntent(targetIntent);
					builder.startActivities();
				} catch (Exception e) {
					e.printStackTrace();
					ActivityNavigator.startMainActivity(this, false);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			ActivityNavigator.startMainActivity(this, false);
		}
		// Reached on every non-null intent, so this screen closes after routing.
		finish();
	}

}
