package pvs.calendervideomaker.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import bx.c_2;
import bx.d_2;
import bx.e_2;

import gallery.fragments.AlbumPhotosFragment;

import pvs.calendervideomaker.R;
import pvs.calendervideomaker.ui.view.CustomTextView;

public class Calender_DraftActivity extends AppCompatActivity{

    d_2 imageLoader;
    ImageButton backButton;
    ImageButton nextButton;
    CustomTextView titleView;

    private void initImageLoader() {
        e_2 config = new e_2.a_2(getApplicationContext())
                .a(new bw.c_2())
                .a(new c_2.a_2()
                        .a(true)
                        .b(true)
                        .a(Bitmap.Config.RGB_565)
                        .a(new cb.b_2(400))
                        .a()
                )
                .a_5();
        imageLoader = d_2.a();
        imageLoader.a(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);

        initImageLoader();

        AlbumPhotosFragment fragment=new AlbumPhotosFragment(this,imageLoader);
        FragmentManager fragmentManager=getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.framefragment,fragment);
        fragmentTransaction.commit();

        titleView = (CustomTextView) findViewById(R.id.toolbar_title);
        titleView.setText("My Drafts");
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams)titleView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(layoutParams);

        backButton=(ImageButton)findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backClickListener);

        nextButton=(ImageButton)findViewById(R.id.ivBtnNext);
        nextButton.setVisibility(View.GONE);
    }

    View.OnClickListener backClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
}
