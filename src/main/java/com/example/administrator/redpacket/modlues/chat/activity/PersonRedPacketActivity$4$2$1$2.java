package com.example.administrator.redpacket.modlues.chat.activity;

import com.example.administrator.redpacket.util.KeyBoardUtils;

class PersonRedPacketActivity$4$2$1$2 implements Runnable {
    final PersonRedPacketActivity$4$2$1 outer;
    PersonRedPacketActivity$4$2$1$2(com.example.administrator.redpacket.modlues.chat.activity.PersonRedPacketActivity$4$2$1 outer) {
        this.outer = outer;
    }

    /**
     * The same cleanup after a response; being 30 ms late, it can run after setResult and finish.
     */
    @Override
    public void run() {
        KeyBoardUtils.closeKeybord(outer.outer.pswView, outer.outer.outer.activity);
        outer.outer.dialog.dismiss();
    }
}
