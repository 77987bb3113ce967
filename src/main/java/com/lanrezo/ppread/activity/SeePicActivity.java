/*
 * Full-screen image viewer: receives a list of ImageEntity parcelables and a start index through
 * the intent, and pages through them with a ViewPager of zoomable PhotoViews loaded by Picasso.
 * Tapping an image or pressing back closes the screen with a fade-out.
 */
package com.lanrezo.ppread.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.squareup.picasso.Picasso;
import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.ppread.R;
import com.lanrezo.ppread.entity.ImageEntity;

import java.util.List;

/**
 * 查看大图Activity
 */
public class SeePicActivity extends BaseActivity {

    private ViewPager picPager;
    private List<ImageEntity> imageList;
    private int position;

    private void finishWithFade() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishWithFade runs after super so that the fade-out transition is applied to the exit.
        finishWithFade();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_pic);
        imageList = getIntent().getParcelableArrayListExtra("imageList");
        position = getIntent().getIntExtra("position", 0);
        picPager = findViewById(R.id.pic_pager);
        // A 20 dp gap between pages; at density 3.0 this is 60 px.
        picPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 20));
        picPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing image list gives an empty pager instead of failing.
                return imageList == null ? 0 : imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photo = new PhotoView(SeePicActivity.this);
                photo.enable();
                photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The placeholder image shows while loading and stays if loading fails.
                Picasso.with(getApplicationContext()).load(imageList.get(position).getUrl())
                        .error(R.drawable.placehold_img).placeholder(R.drawable.placehold_img).into(photo);
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithFade();
                    }
                });
                container.addView(photo);
                // The view itself is the page key, matching the identity check in
                // isViewFromObject.
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pager opens on the image that was tapped.
        picPager.setCurrentItem(position);
    }
}
