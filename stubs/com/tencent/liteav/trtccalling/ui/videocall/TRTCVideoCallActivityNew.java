// Stand-in for the TRTC video call screen (a camera and a media server): shows the room and users it was started for.
package com.tencent.liteav.trtccalling.ui.videocall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;

public class TRTCVideoCallActivityNew extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getSerializableExtra("role") + " " + getIntent().getStringExtra("room_id") + " "
                + Arrays.toString(getIntent().getStringArrayExtra("userIDs")));
        setContentView(view);
    }
}
