/*
 * Keeps one WebSocket connection to a host and port read from App. On open it logs in with the
 * user's token, starts a 30-second heartbeat and flushes any commands queued while offline. Each
 * incoming message may play a beep and is rebroadcast inside the app's own package. The flags
 * isConnect, isClose and isCreateing are shared by the client callbacks, the handler and send(),
 * and they decide when a new connection is built. Bound components reach the instance through
 * MyBinder and call send(). After an error or a remote close, the handler retries after 2000 ms.
 */
package com.example.administrator.redpacket.modlues.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.SocketQuitActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {

    /**
     * Heartbeat period in milliseconds, here 30000.
     */
    public static final int HEARTTIAM = 30 * 1000;// 心跳间隔
    public static String MESSAGE = "MESSAGE";
    public static String BROADDCAST = "com.broadcast.set.broadcast";
    /**
     * Holds the text of the last received message, because the broadcast JSON carries that field
     * emptied.
     */
    public static String receive_message = "";
    String WEB_URL = "203.0.113.10";
    String WEB_PORT = "9505";
    /**
     * isClose is set only when the server side closes the link. isConnect is true only between
     * onOpen and onClose.
     */
    boolean isClose;
    boolean isConnect;
    WebSocketClient mWebSocketClient;
    /**
     * Stops a second client being built while one is still connecting. It is cleared in onOpen,
     * onClose, onError and on a bad URI.
     */
    boolean isCreateing = false;
    /**
     * Commands sent while offline are kept here and flushed in order by onOpen. The list is also
     * the lock that send() uses.
     */
    List<String> commadList = new ArrayList();
    /**
     * what 1 rebuilds the connection. what 2 sends a heartbeat and schedules the next one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (mWebSocketClient == null) {
                    Log.e("tag", "handleMessage: mWebSocketClient == null");
                }
                // Clearing isClose lets onError schedule retries again if this attempt fails.
                isClose = false;
                connectWebSocket();
            } else if (msg.what == 2) {// 心跳机制
                Log.i("tag", "heart message");
                Log.i("tag", "{\"action\":\"online\"}");
                // Goes through send(), so a heartbeat made while offline is queued and also starts
                // a reconnect.
                send("{\"action\":\"online\",\"data\":{\"token\":\"" + UserInfo.getInstance().getToken() + "\"}}");
                handler.sendEmptyMessageDelayed(2, HEARTTIAM);
            }
        }
    };
    private MyBinder binder = new MyBinder();
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Rewinds the beep after it finishes so the next start() plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated startService calls leave a live connection alone.
        if (mWebSocketClient == null || isClose || !isConnect) {
            connectWebSocket();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Synchronized on the service, and together with isCreateing it lets only one attempt run at a
     * time.
     */
    private synchronized void connectWebSocket() {
        Log.i("tag", "connectWebSocket");
        if (isCreateing) {
            return;
        }
        if (mWebSocketClient == null || isClose || !isConnect) {
            isCreateing = true;
            if (mWebSocketClient != null) {
                // The old client is closed locally, which gives onClose a false remote flag, so it
                // schedules no retry.
                mWebSocketClient.close();
            }
            // Host and port are read again on every attempt, so a change in App takes effect on
            // the next reconnect.
            WEB_PORT = App.server_port;
            WEB_URL = App.server_host;

            URI uri;
            try {
                Log.i("tag", "ws://" + WEB_URL + ":" + WEB_PORT);
                uri = new URI("ws://" + WEB_URL + ":" + WEB_PORT);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                isCreateing = false;
                // A malformed URI ends the attempt and schedules no retry.
                return;
            }
            // Drops any pending heartbeat. onOpen starts a new chain, so only one chain runs.
            handler.removeMessages(2);

            mWebSocketClient = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {

                    Log.e("WebSocket", "Opened");

                    Log.e("WebSocket", "{\"action\":\"login\"}");
                    // Login is sent before the queued commands are flushed, so the server sees it
                    // first.
                    mWebSocketClient.send("{\"action\":\"login\",\"data\":{\"token\":\"" + UserInfo.getInstance().getToken() + "\"}}");

                    isConnect = true;
                    isClose = false;
                    isCreateing = false;
                    handler.sendEmptyMessageDelayed(2, HEARTTIAM);

                    // 发送连接建立前缓存的命令
                    synchronized (commadList) {
                        if (commadList.size() > 0) {
                            for (int i = 0; i < commadList.size(); i++) {
                                mWebSocketClient.send(commadList.get(i));
                            }
                        }
                        commadList.clear();
                    }
                }

                @Override
                public void onMessage(String s) {
                    Log.i("WebSocket", "message:" + s);

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String action = jsonObject.getString("action");
                        // For "quit" and "login_fail" the service tears down. It closes and drops
                        // the client, cancels the heartbeat and any pending reconnect, and opens
                        // SocketQuitActivity as a new task, which a Service needs in order to
                        // start an activity. Then it stops itself. Only "login_fail" adds type
                        // "0".
                        if (action.equals("quit")) {
                            mWebSocketClient.close();
                            mWebSocketClient = null;
                            handler.removeCallbacksAndMessages(null);
                            Intent intent = new Intent(getBaseContext(), SocketQuitActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            stopSelf();
                            return;
                        } else if (action.equals("login_fail")) {
                            mWebSocketClient.close();
                            mWebSocketClient = null;
                            handler.removeCallbacksAndMessages(null);
                            Intent intent = new Intent(getBaseContext(), SocketQuitActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", "0");
                            startActivity(intent);
                            stopSelf();
                            return;
                        }
                    } catch (JSONException e) {
                        // A message with no "action" field is logged and still goes on to the Gson
                        // parsing below.
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    SocketDataBean dataBean = gson.fromJson(s, SocketDataBean.class);

                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    // The preference defaults to true when it has never been set.
                    playBeep = sp.getBoolean("OPEN_VOICE_NOTICE", true);

                    // The beep plays only for actions other than send, qun_send, online and login.
                    // For example, "send" stays silent.
                    if (!dataBean.getAction().equals("send") && !dataBean.getAction().equals("qun_send") &&
                            !dataBean.getAction().equals("online") && !dataBean.getAction().equals("login")) {
                        // 只有收到信息是才进行播放提示音

                        //播放铃声
                        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                        // Silent or vibrate ringer modes suppress the beep.
                        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                            playBeep = false;
                        }
                        initBeepSound();
                        playBeepSound();
                    }
                    // The text moves into receive_message and is blanked in the bean before the
                    // bean is serialized into the MESSAGE extra.
                    receive_message = dataBean.getData().getMsg();
                    dataBean.getData().setMsg("");
                    Intent intent = new Intent(BROADDCAST);
                    // setPackage limits delivery to receivers in this app.
                    intent.setPackage(getPackageName());
                    String m = gson.toJson(dataBean);
                    intent.putExtra(MESSAGE, m);
                    sendBroadcast(intent, null);// 发送一个无序广播
                }

                @Override
                public void onClose(int i, String s, boolean b) {
                    Log.e("WebSocket", "Closed " + s + "boolean->" + b);
                    isConnect = false;
                    isCreateing = false;
                    // In Java-WebSocket the third argument is the remote flag. Only a close
                    // started by the server schedules a reconnect 2000 ms later. Local closes from
                    // quit, onDestroy or a client being replaced do not.
                    if (b) {
                        isClose = true;
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 2000);
                    }
                }

                @Override
                public void onError(Exception e) {
                    isCreateing = false;
                    Log.e("WebSocket", "Error " + e.getMessage());
                    // Retries unless a remote close has already set isClose. In that case onClose
                    // has scheduled the retry.
                    if (!isClose) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 2000);
                    }
                }
            };
            // connect() returns at once, and the callbacks above run on the library's own thread.
            mWebSocketClient.connect();
        }
    }


    private void initBeepSound() {
        // The player is created once and only while beeping is enabled.
        if (playBeep && mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player stays null, so playBeepSound does nothing and the next
                // message tries to build it again.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSound() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void send(String comomond) {
        synchronized (commadList) {
            // If an attempt is already running, connectWebSocket returns early and the command
            // waits in the queue for onOpen.
            if (mWebSocketClient == null || isClose || !isConnect) {
                commadList.add(comomond);
                connectWebSocket();
            } else {
                Log.i("tag", "send");
                mWebSocketClient.send(comomond);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Cancels the heartbeat and any pending reconnect so none runs after the service is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
            mWebSocketClient = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Returned from onBind so that bound components get this service instance directly.
     */
    public class MyBinder extends Binder {
        public MessageService getService() {
            return MessageService.this;
        }
    }
}
