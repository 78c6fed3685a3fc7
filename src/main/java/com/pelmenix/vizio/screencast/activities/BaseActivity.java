/*
 * Keeps the binding field in step with the inflated content, so subclasses and their fragments can
 * use the header views. setContentView binds after inflation. onCreateView binds earlier, during
 * inflation, once a fragment tag is reached whose parent already holds the header. The later
 * setContentView binding then replaces the earlier one with a new object over the same views.
 */
package com.pelmenix.vizio.screencast.activities;

import android.content.Context;
import android.util.AttributeSet;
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
        // Setting null matters when a screen sets a content without the header after one that had
        // it, since otherwise the old views would stay bound.
        binding = header == null ? null : MainLayoutBinding.bind(header);
    }

    /**
     * A fragment declared in the content is created while the content inflates, and it may use the
     * header at once: the header, inflated before it, is bound at that point.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name) && parent != null) {
            View header = parent.findViewById(R.id.main_header);
            if (header != null) {
                binding = MainLayoutBinding.bind(header);
            }
        }
        return super.onCreateView(parent, name, context, attrs);
    }
}
