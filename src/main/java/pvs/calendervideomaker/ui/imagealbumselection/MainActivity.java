package pvs.calendervideomaker.ui.imagealbumselection;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import pvs.calendervideomaker.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
    }
}
