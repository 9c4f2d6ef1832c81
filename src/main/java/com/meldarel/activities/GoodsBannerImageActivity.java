/*
 * Shows a swipeable full-screen pager of banner images that arrive as one string extra, opening at
 * a requested index. getIntentData turns the "BANNER_IMAGRS" extra into an array for
 * GoodsBannerVRAdapter, then selects page "BANNER_IMAGRS_POSITION", which defaults to 0.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.meldarel.R;
import com.meldarel.adapter.GoodsBannerVRAdapter;
import com.meldarel.base.BaseActivity;

import java.util.Arrays;

public class GoodsBannerImageActivity extends BaseActivity {
    private ViewPager viewPager;
    private GoodsBannerVRAdapter goodsBannerVRAdapter;
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bannerimage_layout);
    }

    @Override
    public void initFindView() {
       viewPager=(ViewPager)findViewById(R.id.viewPager);
    }

    @Override
    public void achieveProgress() {
            getIntentData();
    }
   private void getIntentData(){
       Intent intent=getIntent();
       String stringExtra = intent.getStringExtra("BANNER_IMAGRS");
       int positon = intent.getIntExtra("BANNER_IMAGRS_POSITION", 0);

       // The extra is treated as a bracketed list: the first and last characters are dropped and
       // the rest is split on commas. For example, "[a.jpg,b.jpg]" becomes {"a.jpg", "b.jpg"}, and
       // any space after a comma stays on the next element.
       stringExtra = stringExtra.substring(1, stringExtra.length() - 1);
       Log.i("stringExtra",stringExtra);
       String[] split = stringExtra.split(",");
       Log.i("stringExtra",Arrays.toString(split));

       goodsBannerVRAdapter = new GoodsBannerVRAdapter(getApplicationContext(), split);
       viewPager.setAdapter(goodsBannerVRAdapter);
       // Up to five pages on each side of the current one are kept loaded.
       viewPager.setOffscreenPageLimit(5);
       viewPager.setCurrentItem(positon);

   }
}
