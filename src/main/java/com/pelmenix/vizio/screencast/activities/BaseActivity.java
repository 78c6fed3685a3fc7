package com.pelmenix.vizio.screencast.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelmenix.vizio.screencast.R;

import app.databinding.MainLayoutBinding;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Views of the shared header (main_layout), bound as soon as a content that includes it is set;
     * null for screens without it.
     */
    public MainLayoutBinding binding;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View header = findViewById(R.id.main_header);
        binding = header == null ? null : MainLayoutBinding.bind(header);
    }
}
