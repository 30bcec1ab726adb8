/*
 * Full-screen image viewer opened through the router path "/module_model/PhotoViewActivity". It
 * reads a list of image URLs and a start index from the launching intent. It pages through them
 * with MyImageAdapter inside a PhotoViewPager and shows a 1-based "current/total" counter that
 * follows the selected page.
 */
package com.cyrolia.lib_model.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyrolia.lib_model.R;
import com.cyrolia.lib_model.adapter.MyImageAdapter;
import com.cyrolia.lib_model.widget.PhotoViewPager;

import java.util.ArrayList;

@Route(path = "/module_model/PhotoViewActivity")
public class PhotoViewActivity extends AppCompatActivity {

    private PhotoViewPager viewPager;
    private ArrayList<String> mList;
    private MyImageAdapter adapter;
    private int currentPosition;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are optional; without "list", mList stays null and the pager gets no
            // adapter and the counter gets no text.
            currentPosition = intent.getIntExtra("currentPosition", 0);
            mList = (ArrayList<String>) intent.getSerializableExtra("list");
        }
        viewPager = (PhotoViewPager) findViewById(R.id.ViewPager);
        textView = (TextView) findViewById(R.id.text);
        if (mList != null) {
            adapter = new MyImageAdapter(mList, this);
            viewPager.setAdapter(adapter);
            // Passing false jumps straight to the start page without a scroll animation.
            viewPager.setCurrentItem(currentPosition, false);
            // The addition runs left to right before the string joins, so currentPosition 2 in a
            // list of 5 reads "3/5".
            textView.setText(currentPosition + 1 + "/" + mList.size());
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The index is stored as well as shown, so the counter always matches the page
                    // the user swiped to.
                    currentPosition = position;
                    textView.setText(currentPosition + 1 + "/" + mList.size());
                }
            });
        }

    }

}
