package com.heinrichreimersoftware.materialintro.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.heinrichreimersoftware.materialintro.R;
import com.heinrichreimersoftware.materialintro.slide.Slide;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for material-intro's IntroActivity: shows the added slides one at a time, in order,
 * in the mi_frame container of mi_activity_intro, with Back and Next buttons below. Next reads
 * "Done" on the last slide and finishes the activity.
 */
public class IntroActivity extends AppCompatActivity {

    private static final String KEY_POSITION = "mi_position";

    private final List<Slide> slides = new ArrayList<>();
    private int position;

    private View frame;
    private View buttonBar;
    private Button backButton;
    private Button nextButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mi_activity_intro);
        frame = findViewById(R.id.mi_frame);
        buttonBar = findViewById(R.id.mi_button_bar);
        backButton = findViewById(R.id.mi_button_back);
        nextButton = findViewById(R.id.mi_button_next);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position > 0) {
                    showSlide(position - 1);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < slides.size() - 1) {
                    showSlide(position + 1);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(KEY_POSITION);
        }
    }

    /**
     * Appends a slide. Subclasses call this in onCreate, after super.onCreate.
     */
    public void addSlide(Slide slide) {
        slides.add(slide);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (slides.isEmpty()) {
            updateViews();
            return;
        }
        position = Math.min(position, slides.size() - 1);
        // After a re-creation the fragment manager has already restored the shown slide.
        if (getSupportFragmentManager().findFragmentById(R.id.mi_frame) == null) {
            showSlide(position);
        } else {
            updateViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_POSITION, position);
    }

    @Override
    public void onBackPressed() {
        // The system back key steps back through the slides before leaving.
        if (position > 0) {
            showSlide(position - 1);
        } else {
            super.onBackPressed();
        }
    }

    private void showSlide(int index) {
        position = index;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mi_frame, slides.get(index).getFragment())
                .commitNow();
        updateViews();
    }

    /**
     * Colours and buttons for the current slide: the frame takes background, the button bar
     * backgroundDark. Back is hidden on the first slide and Next reads "Done" on the last.
     */
    private void updateViews() {
        if (!slides.isEmpty()) {
            Slide slide = slides.get(position);
            if (slide.getBackground() != 0) {
                frame.setBackgroundColor(ContextCompat.getColor(this, slide.getBackground()));
            }
            if (slide.getBackgroundDark() != 0) {
                buttonBar.setBackgroundColor(
                        ContextCompat.getColor(this, slide.getBackgroundDark()));
            }
        }
        backButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        backButton.setEnabled(position > 0);
        nextButton.setText(position >= slides.size() - 1 ? "Done" : "Next");
    }
}
