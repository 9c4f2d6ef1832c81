package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meldarel.MainActivity;
import com.meldarel.R;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.PreferencesHelper;

/**
 * First-run guide. Leaving it marks the first run done ("isFirst"), so the splash page opens the
 * main page from then on.
 */
public class GuideActivity extends BaseActivity {

    private Button btn_guide_start;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initFindView() {
        btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
    }

    @Override
    public void achieveProgress() {
        btn_guide_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesHelper.putBoolean("isFirst", true);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
