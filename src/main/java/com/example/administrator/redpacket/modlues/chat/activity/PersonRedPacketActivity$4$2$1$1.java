package com.example.administrator.redpacket.modlues.chat.activity;

import com.example.administrator.redpacket.util.KeyBoardUtils;

class PersonRedPacketActivity$4$2$1$1 implements Runnable {
    final com.example.administrator.redpacket.modlues.chat.activity.PersonRedPacketActivity$4$2$1 outer;
    PersonRedPacketActivity$4$2$1$1(com.example.administrator.redpacket.modlues.chat.activity.PersonRedPacketActivity$4$2$1 outer) {
        this.outer = outer;
    }

    /**
     * Runs 30 ms after a failed send: hides the keyboard from the password view, then closes the
     * password dialog.
     */
    @Override
    public void run() {
        KeyBoardUtils.closeKeybord(outer.outer.pswView, outer.outer.outer.activity);
        outer.outer.dialog.dismiss();
    }
}
