package pvs.calendervideomaker.ui.activity;

import android.os.Bundle;
import android.support.v7.app.e_2;

import pvs.calendervideomaker.R;

public class Calender_MyVideoActivity extends e_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
    }
}
