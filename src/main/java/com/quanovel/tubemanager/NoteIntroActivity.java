/*
 * Builds a seven-slide walkthrough of the notes feature on the material-intro IntroActivity. In
 * onCreate, after the superclass is set up, slides are added in the order they are shown. Plain
 * SimpleSlide pages, with their own layouts, titles, descriptions and screenshots, alternate with
 * FragmentSlide pages whose content comes entirely from the Frag_Intro fragments. Every slide uses
 * the same accent background and the same primary colour as its dark background, so the pages keep
 * one look as the user swipes.
 */
package com.quanovel.tubemanager;

import android.os.Bundle;

import com.quanovel.tubemanager.Fragments.Frag_Intro_Five;
import com.quanovel.tubemanager.Fragments.Frag_Intro_Six;
import com.quanovel.tubemanager.Fragments.Frag_Intro_Two;
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

public class NoteIntroActivity extends IntroActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first slide has text only and no image; its intro_one layout decides how the long
        // description is arranged.
        addSlide(new SimpleSlide.Builder()
                .background(R.color.colorAccent)
                .layout(R.layout.intro_one)
                .backgroundDark(R.color.colorPrimary)
                .title("Notes?")
                .description("Notes are one of the main features of TubeManager which allows you to couple notes with your youtube experience . Capture interesting details on videos , playlists and your subscriptions seamlessly .\n\nThe TubeManager app currently allows you to couple your notable details with the following\nYouTube elements\n\n • Subscriptions\n\n • Videos\n\n • Playlists")
                .build());

        // This slide's content and behaviour come from Frag_Intro_Two; the builder sets only the
        // shared colours.
        addSlide(new FragmentSlide.Builder()
                .background(R.color.colorAccent)
                .backgroundDark(R.color.colorPrimary)
                .fragment(Frag_Intro_Two.newInstance())
                .build());

        // The third slide starts the step-by-step guide with a screenshot of the home screen and
        // its own intro_three layout.
        addSlide(new SimpleSlide.Builder()
                .background(R.color.colorAccent)
                .backgroundDark(R.color.colorPrimary)
                .layout(R.layout.intro_three)
                .title("Videos And Playlists")
                .description("First, Open the YouTube App on your smartphone")
                .image(R.mipmap.asset_screen_home)
                .build());

        // Here the title holds the instruction and the description holds the follow-up, the
        // reverse of the previous slide.
        addSlide(new SimpleSlide.Builder()
                .background(R.color.colorAccent)
                .backgroundDark(R.color.colorPrimary)
                .layout(R.layout.intro_four)
                .title("Look for a YouTube video / playlist of your choice and open it .\nLook for the share button.")
                .description("well now tap on that button...")
                .image(R.mipmap.asset_screen_share_button)
                .build());

        // Two fragment slides follow in a row, and their content lives entirely in Frag_Intro_Five
        // and Frag_Intro_Six.
        addSlide(new FragmentSlide.Builder()
                .background(R.color.colorAccent)
                .backgroundDark(R.color.colorPrimary)
                .fragment(Frag_Intro_Five.newInstance())
                .build());
        addSlide(new FragmentSlide.Builder()
                .background(R.color.colorAccent)
                .backgroundDark(R.color.colorPrimary)
                .fragment(Frag_Intro_Six.newInstance())
                .build());

        // The last slide shows the notes list screenshot; finishing the intro after it is left to
        // IntroActivity.
        addSlide(new SimpleSlide.Builder()
                .background(R.color.colorAccent)
                .backgroundDark(R.color.colorPrimary)
                .layout(R.layout.intro_seven)
                .image(R.mipmap.asset_screen_note_list)
                .title("Browse through your notes in the\nnotes tab")
                .description("Tap on each item to add more notes and manage existing notes on that particular youtube element (video/sub..).\n\nYou can also use the icons provided to pin your note , open in youtube and delete all notes of stored under that youtube element")
                .build());

    }
}
