package pvs.calendervideomaker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import app.adapter.StickerAdapter;

import java.io.IOException;
import java.util.ArrayList;

import pvs.calendervideomaker.R;

public class Calender_StickerActivity extends Activity {

    ImageLoader imageLoader;
    RecyclerView recyclerView;
    StickerAdapter stickerAdapter;
    ArrayList<String> stickerPaths = new ArrayList<>();
    ImageButton backButton;
    ImageButton nextButton;
    ImageButton balloonButton;
    ImageButton cakeButton;
    ImageButton flowerButton;
    ImageButton heartButton;
    ImageButton loveButton;
    ImageButton textButton;

    /**
     * Each name is an asset folder name; index 0 to 5 is bound, in this order, to the balloon,
     * cake, flower, heart, love and text buttons.
     */
    String[] stickerCategories={"balloon","bubble","cat","couple","teddy","text"};
    /**
     * Static and public; -1 means no pick, and next resets it to -1 after it is used.
     */
    public static int selectedIndex=-1;

    View.OnClickListener backClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    View.OnClickListener balloonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The button images are reset before this button is highlighted, so only the last
            // tapped category shows its pressed image.
            loadStickers(stickerCategories[0]);
            resetButtonImages();
            balloonButton.setImageResource(R.drawable.balloon_presed);
        }
    };

    View.OnClickListener cakeClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cake button loads the second folder and shows the bubble image.
            loadStickers(stickerCategories[1]);
            resetButtonImages();
            cakeButton.setImageResource(R.drawable.bubble_presed);
        }
    };

    View.OnClickListener flowerClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flower button loads the third folder and shows the cat image.
            loadStickers(stickerCategories[2]);
            resetButtonImages();
            flowerButton.setImageResource(R.drawable.cat_presed);
        }
    };

    View.OnClickListener heartClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The heart button loads the fourth folder and shows the couple image.
            loadStickers(stickerCategories[3]);
            resetButtonImages();
            heartButton.setImageResource(R.drawable.couple_presed);
        }
    };

    View.OnClickListener loveClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The love button loads the fifth folder and shows the teddy image.
            loadStickers(stickerCategories[4]);
            resetButtonImages();
            loveButton.setImageResource(R.drawable.teddy_presed);
        }
    };

    View.OnClickListener textClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadStickers(stickerCategories[5]);
            resetButtonImages();
            textButton.setImageResource(R.drawable.text_presed);
        }
    };

    View.OnClickListener nextClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String path = stickerAdapter.getSelectedPath();

            // With no path from the adapter, the static index decides: -1 cancels, while for
            // example 2 returns the third path of the current category.
            if(path.equals("")){
                String defaultPath="assets://love/love"+(selectedIndex+1)+".png";
                if(selectedIndex==-1){
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }else {
                    path=stickerPaths.get(selectedIndex);
                    // Reset so a later visit does not reuse the old pick.
                    selectedIndex=-1;
                }
            }

            Intent intent = new Intent();
            intent.putExtra("sticker",path);
            setResult(RESULT_OK,intent);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void loadStickers(String category){
        String[] keys = null;
        // Emptied first so paths from the previous category never remain in the list.
        stickerPaths.clear();

        try {
            keys = getAssets().list(category);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int size = keys.length;
        String key="";
        for(int i=0;i<size;i++) {
            key = keys[i];
            stickerPaths.add("assets://"+category+"/"+key);
        }
        if(stickerAdapter!=null) {
            stickerAdapter.replaceStickers(stickerPaths);
        }
    }

    private void initRecyclerView(){
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        // Three columns; the adapter gets the loader, so initImageLoader must run first.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        stickerAdapter=new StickerAdapter(this,imageLoader);
        recyclerView.setAdapter(stickerAdapter);
    }

    /**
     * Same singleton settings as the other screens: memory and disk cache, MD5 names, RGB_565 and
     * a 400 ms fade.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(400))
                        .build()
                )
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    public void initButtons(){
        backButton=(ImageButton)findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backClickListener);
        nextButton=(ImageButton)findViewById(R.id.ivBtnNext);
        nextButton.setOnClickListener(nextClickListener);

        balloonButton = (ImageButton)findViewById(R.id.ivbtn_balloon);
        balloonButton.setOnClickListener(balloonClickListener);
        cakeButton = (ImageButton)findViewById(R.id.ivbtn_cake);
        cakeButton.setOnClickListener(cakeClickListener);
        flowerButton = (ImageButton)findViewById(R.id.ivbtn_flower);
        flowerButton.setOnClickListener(flowerClickListener);
        heartButton = (ImageButton)findViewById(R.id.ivbtn_heart);
        heartButton.setOnClickListener(heartClickListener);
        loveButton = (ImageButton)findViewById(R.id.ivbtn_love);
        loveButton.setOnClickListener(loveClickListener);
        textButton = (ImageButton)findViewById(R.id.ivbtn_text);
        textButton.setOnClickListener(textClickListener);
    }

    /**
     * Puts all six category buttons back to their normal images.
     */
    void resetButtonImages(){
        balloonButton.setImageResource(R.drawable.balloon_normal);
        cakeButton.setImageResource(R.drawable.bubble_normal);
        flowerButton.setImageResource(R.drawable.cat_normal);
        heartButton.setImageResource(R.drawable.couple_normal);
        loveButton.setImageResource(R.drawable.teddy_normal);
        textButton.setImageResource(R.drawable.text_normal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImageLoader();
        setContentView(R.layout.activity_sticker);
        initButtons();
        initRecyclerView();
        // Shows the balloon folder first, without highlighting its button.
        loadStickers(stickerCategories[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the caches of the shared singleton loader, which other screens also use.
        if(imageLoader!=null) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }
    }
}
