/*
 * The JSON envelope of the chat WebSocket: an action name plus one DataBean payload. DataBean
 * mostly has setters, for building outgoing commands. Of its payload only msg has a getter, so
 * other incoming fields are read from the raw JSON, as ChatLogReceiver does with nickname, avatar
 * and qname.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

/**
 * One WebSocket command or message of the chat connection: {"action":..,"data":{..}}.
 */
public class SocketDataBean {

    /**
     * action : login
     * data : {"token":""}
     */

    private String action;
    private DataBean data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private String touid;
        private String qid;
        private String msg;
        private String timestamp;
        private String type;
        private String authorid;
        private String vid;
        // 收到的消息里发送者的昵称、头像和群名：MessageService 按这个类转发广播，聊天页和会话列表从广播里读
        private String nickname;
        private String avatar;
        private String qname;

        /**
         * The setters return void, so a payload is built in separate statements before it is
         * passed to setData.
         */
        public void setToken(String token) {
            this.token = token;
        }

        public void setTouid(String touid) {
            this.touid = touid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setAuthorid(String authorid) {
            this.authorid = authorid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }
    }
}
