/*
 * init binds MessageService and registers a receiver for its broadcasts, and onDestroy undoes
 * both. send serializes a SocketDataBean with Gson, shows the row at once and updates the
 * conversation log. Broadcast JSON goes to receive, which adds a peer's rows and updates own rows,
 * matched by timestamp or vid. The package-private hooks and field defaults let a subclass change
 * where messages go and which actions it handles. onResume and onPause reset the unread count.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.dao.ChatLogDao;
import com.example.administrator.redpacket.modlues.chat.adapter.ChatAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.ChatBean;
import com.example.administrator.redpacket.modlues.chat.bean.Message2Bean;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.chat.service.ChatLogReceiver;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseAddressActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊。消息列表由 MessageService 的广播喂入；底部发文字、相册图片、语音、位置和红包。
 * <p>
 * Bodies sent as msg: text and image (Base64) as they are; voice "seconds[voice]Base64"; location
 * "name[location]attress[location][location]longitude,latitude"; red packet "paper_id[gift]wish"
 * ("[paper]" in a group). The chat server answers the sender with action send (qun_send) and hands
 * the message to the peer as chat (qun_chat) with authorid, nickname, avatar (and qid, qname, vid; a red packet's
 * amount as money).
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys for the peer's uid, name and avatar, read in readExtras.
     */
    public static String TOUID = "touid";
    public static String NAME = "name";
    public static String HEAD = "head";

    /**
     * Request codes for onActivityResult; each one decides how the returned data becomes a message
     * body.
     */
    static final int REQUEST_IMAGE = 1;
    static final int REQUEST_LOCATION = 2;
    static final int REQUEST_RED_PACKET = 3;

    /**
     * The peer's uid (the group id in GroupChatActivity), name and avatar.
     */
    String id, name, head;
    /**
     * Conversation kind in tb_chat_log, socket actions (own send, its echo, a peer's message), the
     * field naming this chat in a peer's message and the red packet message type.
     */
    String chat = "1", sendAction = "send", ackAction = "send", chatAction = "chat", fromKey = "authorid", packet = "gift";

    RecyclerView mRecyclerView;
    EditText etContent;
    TextView tvVoice;
    /**
     * Rows in arrival order: add appends to this list and scrolls, and receive searches it for own
     * rows.
     */
    List<ChatBean> mList = new ArrayList<>();
    BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> mAdapter;
    /**
     * Null until the binding connects and again after it drops; send refuses to run while it is
     * null.
     */
    MessageService mService;
    /**
     * Non-null exactly while recording, so the voice button uses it to choose between start and
     * stop.
     */
    MediaRecorder mRecorder;
    File mVoiceFile;
    /**
     * Start of the recording in milliseconds, used for the duration sent with the voice message.
     */
    long mVoiceStart;

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The service is also handed to the adapter, which gets null again on disconnect.
            mService = ((MessageService.MyBinder) iBinder).getService();
            setService(mService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService = null;
            setService(null);
        }
    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The broadcast extra supplies only action and data; the body passed on is
                // MessageService.receive_message, not a field of this JSON.
                JSONObject json = new JSONObject(intent.getStringExtra(MessageService.MESSAGE));
                receive(json.getString("action"), json.getJSONObject("data"), MessageService.receive_message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        etContent = (EditText) findViewById(R.id.et_content);
        tvVoice = (TextView) findViewById(R.id.tv_voice);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.tv_image).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
        findViewById(R.id.tv_red_packet).setOnClickListener(this);
        tvVoice.setOnClickListener(this);
    }

    @Override
    protected void init() {
        readExtras();
        ((TextView) findViewById(R.id.tv_title)).setText(name);
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = createAdapter();
        // Any child click in a row opens that row's author by uid.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ChatActivity.this, PersonActivity.class);
                intent.putExtra(PersonActivity.UID, mList.get(position).getUid());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Binding is asynchronous, so send can run before onServiceConnected and then only shows a
        // toast.
        bindService(new Intent(this, MessageService.class), conn, Context.BIND_AUTO_CREATE);
        // From API 33 the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps out of this
        // receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, new IntentFilter(MessageService.BROADDCAST), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(MessageService.BROADDCAST));
        }
    }

    void readExtras() {
        id = getIntent().getStringExtra(TOUID);
        name = getIntent().getStringExtra(NAME);
        head = getIntent().getStringExtra(HEAD);
    }

    /**
     * Overridable so a subclass can supply its own adapter; setService and stopAnim cast it to
     * ChatAdapter, so whatever is returned must be one.
     */
    BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> createAdapter() {
        return new ChatAdapter(mList, head);
    }

    void setService(MessageService service) {
        ((ChatAdapter) mAdapter).setMessageService(service);
    }

    void stopAnim() {
        ((ChatAdapter) mAdapter).setAnimStop();
    }

    /**
     * Fills the destination of an outgoing message: here the peer's uid as touid.
     */
    void target(SocketDataBean.DataBean dataBean) {
        dataBean.setTouid(id);
    }

    void startRedPacket() {
        Intent intent = new Intent(this, PersonRedPacketActivity.class);
        intent.putExtra("from_id", UserInfo.getInstance().getUid());
        intent.putExtra("to_id", id);
        startActivityForResult(intent, REQUEST_RED_PACKET);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_send:
                // The field is cleared only when send returns a row, so text typed while the
                // service is unbound stays for another try.
                if (!TextUtils.isEmpty(etContent.getText().toString()) && send("text", etContent.getText().toString()) != null) {
                    etContent.setText("");
                }
                break;
            case R.id.tv_image:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE);
                break;
            case R.id.tv_location:
                startActivityForResult(new Intent(this, ChooseAddressActivity.class), REQUEST_LOCATION);
                break;
            case R.id.tv_red_packet:
                startRedPacket();
                break;
            case R.id.tv_voice:
                if (mRecorder == null) {
                    startVoice();
                } else {
                    stopVoice();
                }
                break;
        }
    }

    void startVoice() {
        // Without the permission this only asks for it and returns; the user taps again after
        // granting it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        File dir = new File(getCacheDir(), "recorder_audios");
        dir.mkdirs();
        // Each recording gets a new file in the cache directory, named by the current time.
        mVoiceFile = new File(dir, System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mVoiceStart = System.currentTimeMillis();
            tvVoice.setText("停止并发送");
        } catch (Exception e) {
            // On any setup failure the recorder is released and cleared, so the next tap starts
            // from scratch.
            mRecorder.release();
            mRecorder = null;
            ToastUtil.showToast(this, "录音失败");
        }
    }

    void stopVoice() {
        try {
            // stop throws a RuntimeException when no valid audio was captured, as on a very short
            // take; it is only printed and the release below still runs.
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
        tvVoice.setText("语音");
        // Seconds with one decimal, formatted with Locale.US so the separator is the dot that
        // bean's Float.parseFloat expects; e.g. 2500 ms gives "2.5".
        String seconds = String.format(Locale.US, "%.1f", (System.currentTimeMillis() - mVoiceStart) / 1000f);
        try {
            // The body is seconds, "[voice]", then the file as Base64; an empty file makes base64
            // throw, and the toast below shows.
            ChatBean bean = send("voice", seconds + "[voice]" + base64(new FileInputStream(mVoiceFile)));
            if (bean != null) {
                // The local path goes on the row just shown, which holds the Base64 as its
                // content.
                bean.setFileName(mVoiceFile.getAbsolutePath());
            }
        } catch (IOException e) {
            ToastUtil.showToast(this, "录音失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data send nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            try {
                // The chosen image is read whole through the content resolver and sent as Base64.
                send("image", base64(getContentResolver().openInputStream(data.getData())));
            } catch (IOException e) {
                ToastUtil.showToast(this, "图片读取失败");
            }
        } else if (requestCode == REQUEST_LOCATION) {
            // Example: name A, attress B, longitude 1 and latitude 2 give
            // "A[location]B[location][location]1,2", which bean splits into four parts.
            send("location", data.getStringExtra("name") + "[location]" + data.getStringExtra("attress")
                    + "[location][location]" + data.getStringExtra("longitude") + "," + data.getStringExtra("latitude"));
        } else if (requestCode == REQUEST_RED_PACKET) {
            // packet is "gift" here, so the body is paper_id, "[gift]", then the wish; bean splits
            // it back on the same marker.
            send(packet, data.getStringExtra("paper_id") + "[" + packet + "]" + data.getStringExtra("wish"));
        }
    }

    /**
     * Reads the whole stream into memory and closes it even when reading fails. An empty stream
     * throws so that a blank message is never sent. NO_WRAP keeps the Base64 on one line.
     */
    static String base64(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        if (out.size() == 0) {
            throw new IOException("empty");
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Sends one message through MessageService and shows it as an own row, still marked sending;
     * the conversation list row follows. Null when the service is not bound yet.
     */
    ChatBean send(String type, String msg) {
        if (mService == null) {
            ToastUtil.showToast(this, "正在连接，请稍后再试");
            return null;
        }
        // This millisecond timestamp is the message's key: receive matches the server's echo to
        // this row by it.
        String timestamp = "" + System.currentTimeMillis();
        SocketDataBean socketDataBean = new SocketDataBean();
        socketDataBean.setAction(sendAction);
        SocketDataBean.DataBean dataBean = new SocketDataBean.DataBean();
        // target sets the destination before the token and body are added; a subclass chooses the
        // field.
        target(dataBean);
        dataBean.setToken(UserInfo.getInstance().getToken());
        dataBean.setMsg(msg);
        dataBean.setTimestamp(timestamp);
        dataBean.setType(type);
        socketDataBean.setData(dataBean);
        mService.send(new Gson().toJson(socketDataBean));

        // Item type 1 is an own row and 2 a peer's; receive updates only rows of type 1.
        ChatBean bean = bean(1, type, msg, timestamp);
        bean.setUid(UserInfo.getInstance().getUid());
        add(bean);
        // The conversation's log row gets the peer's name and avatar and an unread count of 0,
        // since the user is viewing it, and is saved with this message.
        Message2Bean row = ChatLogReceiver.row(this, chat, id);
        row.setTousername(name);
        row.setAvatar(head);
        row.setQname(name);
        row.setNew_nums("0");
        ChatLogReceiver.save(this, row, type, msg, UserInfo.getInstance().getUid(), UserInfo.getInstance().getUsername(),
                UserInfo.getInstance().getAvatar());
        return bean;
    }

    /**
     * A peer's message of this chat becomes a row; the echo of an own message ends its sending
     * mark (and gives a group voice its vid); voice_read / voice_qun_read mark an own voice played.
     */
    void receive(String action, JSONObject data, String msg) {
        // optString returns "" for missing fields, so a message without vid matches only by
        // timestamp.
        String timestamp = data.optString("timestamp");
        String vid = data.optString("vid");
        if (action.equals(chatAction)) {
            // A peer message for another chat is dropped here, and the return keeps every chat
            // message out of the own-row loop below.
            if (id.equals(data.optString(fromKey))) {
                ChatBean bean = bean(2, data.optString("type"), msg, timestamp);
                bean.setUid(data.optString("authorid"));
                bean.setVid(vid);
                // A missing nickname or avatar falls back to the values from the intent.
                bean.setNickName(data.optString("nickname", name));
                bean.setAvator(data.optString("avatar", head));
                bean.setMoney(data.optString("money"));
                add(bean);
            }
            return;
        }
        for (ChatBean bean : mList) {
            // Example: an echo with timestamp 123 matches the own row whose getTime2 is 123; a
            // voice_read carrying vid 9 matches the row that got vid 9 from its echo.
            if (bean.getItemType() == 1 && (timestamp.equals(bean.getTime2()) || (!vid.isEmpty() && vid.equals(bean.getVid())))) {
                if (action.equals(ackAction)) {
                    bean.setHide(true);
                    bean.setVid(vid);
                } else if (action.startsWith("voice_")) {
                    bean.setReaded(true);
                }
                // The whole list is redrawn for each matching row.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    void add(ChatBean bean) {
        mList.add(bean);
        mAdapter.notifyDataSetChanged();
        // Each new row scrolls the list to its end.
        mRecyclerView.scrollToPosition(mList.size() - 1);
    }

    /**
     * A row from a message body (see the class comment); timestamp in milliseconds.
     */
    static ChatBean bean(int itemType, String type, String msg, String timestamp) {
        ChatBean bean = new ChatBean();
        bean.setItemType(itemType);
        bean.setType(type);
        bean.setTime2(timestamp);
        // A non-numeric timestamp makes Long.parseLong throw NumberFormatException here.
        bean.setTime(new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(timestamp))));
        bean.setGiftFlag("0");
        bean.setContent(msg);
        // The limit -1 keeps empty parts, which the location body needs: its double marker gives
        // an empty third part, so a full location has exactly four. A body that does not split
        // into the expected count keeps msg as its content.
        String[] parts = msg.split("\\[" + type + "\\]", -1);
        if ("location".equals(type) && parts.length == 4) {
            bean.setName(parts[0]);
            bean.setAttress(parts[1]);
            String[] point = parts[3].split(",");
            bean.setLongitude(point[0]);
            // A point without a comma leaves latitude empty.
            bean.setLatitude(point.length > 1 ? point[1] : "");
        } else if ("voice".equals(type) && parts.length == 2) {
            // For voice, the content becomes only the Base64 after the marker.
            bean.setDuringTime(Float.parseFloat(parts[0]));
            bean.setContent(parts[1]);
        } else if (("gift".equals(type) || "paper".equals(type)) && parts.length == 2) {
            bean.setPaperId(parts[0]);
            bean.setContent(parts[1]);
        }
        return bean;
    }

    /**
     * The open conversation has nothing unread.
     */
    void clearUnread() {
        Message2Bean row = ChatLogReceiver.row(this, chat, id);
        // The log is written only when the count is not already "0".
        if (!"0".equals(row.getNew_nums())) {
            row.setNew_nums("0");
            ChatLogDao.updata(this, UserInfo.getInstance().getUid(), row);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on both resume and pause, so messages that arrived while the chat was open are not
        // left counted as unread.
        clearUnread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearUnread();
        // Voice playback animation in the adapter stops when the screen leaves the foreground.
        stopAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running at destroy is released without being sent.
        if (mRecorder != null) {
            mRecorder.release();
        }
        // These pair with the registration and binding done in init.
        unregisterReceiver(receiver);
        unbindService(conn);
    }
}
