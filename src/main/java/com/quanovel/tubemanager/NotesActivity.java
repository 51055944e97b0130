/*
 * Notes tab. It lists the current owner's notes from Realm, sorted by pin, through NotesAdapter.
 * The owner is the channel id stored under AUTH_CHANNEL_ID. A Realm change listener refreshes the
 * list, but only between onResume and onPause. Text shared to the screen goes through
 * addFromShared, where regexes pick out a channel, video or playlist id. Channel details come from
 * the stored subscriber; video and playlist details come from an API call whose answer is moved to
 * the UI thread. showNoteDialog then adds the typed note to the matching RealmNotes, creating it
 * first if needed. The bottom bar switches tabs by starting the other activity and finishing this
 * one.
 */
package com.quanovel.tubemanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.Adapters.NotesAdapter;
import com.quanovel.tubemanager.GoogleAuthenticator.ApiInterfacer;
import com.quanovel.tubemanager.GoogleAuthenticator.RetrofitService;
import com.quanovel.tubemanager.Helpers.StaticVars;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.models.RealmNoteString;
import com.quanovel.tubemanager.models.RealmNotes;
import com.quanovel.tubemanager.models.RealmSubscriber;
import com.quanovel.tubemanager.models.Subscription;
import com.quanovel.tubemanager.models.Thumbnails;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Notes tab: the signed-in owner's notes, pinned first. A text shared to it (a YouTube video or
 * playlist link, or the channel menu's "youtube.comchannel:" + id) asks for a new note on that item.
 */
public class NotesActivity extends AppCompatActivity {

    /**
     * The kinds of YouTube item a note belongs to; RealmNotes stores the constant's name.
     */
    public enum ytType {CHANNEL, VIDEO, PLAYLIST}

    private static final Pattern CHANNEL_LINK = Pattern.compile("youtube\\.comchannel:([\\w-]+)");
    /**
     * Matches a short youtu.be/ID link or a watch?v=ID link. The id runs over letters, digits,
     * underscores and hyphens, so it stops at the & in "watch?v=abc&t=5".
     */
    private static final Pattern VIDEO_LINK = Pattern.compile("(?:youtu\\.be/|watch\\?v=)([\\w-]+)");
    /**
     * Matches list= anywhere in the text, so it also fits watch links that carry a playlist.
     */
    private static final Pattern PLAYLIST_LINK = Pattern.compile("list=([\\w-]+)");

    private Realm realm;
    private String owner;
    private RealmResults<RealmNotes> notes;
    private NotesAdapter adapter;
    private RealmChangeListener<RealmResults<RealmNotes>> changeListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        setSupportActionBar(findViewById(R.id.main_toolbar));
        getSupportActionBar().setTitle("Notes");

        TinyDB db = new TinyDB(this);
        owner = db.getString("AUTH_CHANNEL_ID");
        realm = Realm.getDefaultInstance();
        // The same query NotesAdapter.checkPin and checkItemAdded compute positions on.
        notes = realm.where(RealmNotes.class).contains("owner_channelId", owner).sort("pin", Sort.ASCENDING).findAll();

        RecyclerView recyclerView = findViewById(R.id.notes_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotesAdapter(this, notes, findViewById(R.id.empty_recyclerview));
        recyclerView.setAdapter(adapter);
        // Attached in onResume and detached in onPause, so it only redraws a visible list.
        changeListener = new RealmChangeListener<RealmResults<RealmNotes>>() {
            @Override
            public void onChange(RealmResults<RealmNotes> element) {
                adapter.notifyDataSetChanged();
            }
        };

        BottomBar bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setDefaultTab(R.id.tab_notes);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Any tab other than home or settings, including this screen's own, maps to null
                // and starts nothing.
                Class<?> next = tabId == R.id.tab_home ? OrganizeActivity.class : tabId == R.id.tab_settings ? SettingsActivity.class : null;
                if (next != null) {
                    Intent i = new Intent(NotesActivity.this, next);
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    // Finishing means tab switches replace this screen rather than stacking
                    // screens on the back stack.
                    finish();
                }
            }
        });

        // The walkthrough shows once, the first time this screen opens.
        if (!db.getBoolean("noteIntroShown")) {
            // The flag is stored before the intro starts, so leaving the intro early still counts
            // as shown.
            db.putBoolean("noteIntroShown", true);
            startActivity(new Intent(this, NoteIntroActivity.class));
        }

        // The extra is null when the screen is opened from a tab rather than by sharing, and
        // nothing is added then.
        String shared = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (shared != null) {
            addFromShared(shared);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        notes.addChangeListener(changeListener);
        // The listener hears nothing while paused, so changes made meanwhile (in the note detail
        // screen) are shown now.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        notes.removeChangeListener(changeListener);
    }

    /**
     * A channel's details come from its stored subscriber, a video's or playlist's from the API.
     */
    private void addFromShared(String text) {
        Matcher channel = CHANNEL_LINK.matcher(text);
        Matcher video = VIDEO_LINK.matcher(text);
        Matcher playlist = PLAYLIST_LINK.matcher(text);
        // The client is built up front but is used only by the video and playlist branches.
        ApiInterfacer api = RetrofitService.createService(ApiInterfacer.class, this);
        // The patterns are tried in order: channel, then video, then playlist. So
        // "watch?v=abc&list=PLx" makes a VIDEO note for "abc".
        if (channel.find()) {
            RealmSubscriber sub = realm.where(RealmSubscriber.class).contains("channelId", channel.group(1)).findFirst();
            // Channel details are never fetched; only channels already stored as subscriptions can
            // get a note.
            if (sub == null) {
                Toast.makeText(this, "This channel is not in your subscriptions", Toast.LENGTH_SHORT).show();
            } else {
                showNoteDialog(ytType.CHANNEL, channel.group(1), sub.getChannelTitle(), sub.getChannelDescription(), sub.getThumbnail());
            }
        } else if (video.find()) {
            fetch(api.QUERY_VIDEOS("snippet", video.group(1)), ytType.VIDEO, video.group(1));
        } else if (playlist.find()) {
            fetch(api.QUERY_PLAYLISTS("snippet", playlist.group(1)), ytType.PLAYLIST, playlist.group(1));
        } else {
            Toast.makeText(this, "This text can't be used for a note", Toast.LENGTH_SHORT).show();
        }
    }

    private void fetch(Call<Subscription> call, final ytType type, final String id) {
        call.enqueue(new Callback<Subscription>() {
            @Override
            public void onResponse(Call<Subscription> call, final Response<Subscription> response) {
                // The dialog and toasts touch views, so they are run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Subscription body = response.body();
                        // A non-200 code, an empty body or an empty item list all count as
                        // unusable. When there are several items, only the first is used.
                        if (response.code() != 200 || body == null || body.getItems() == null || body.getItems().isEmpty()) {
                            Toast.makeText(NotesActivity.this, "This link can't be used for a note", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Subscription.Snippet snippet = body.getItems().get(0).getSnippet();
                        showNoteDialog(type, id, snippet.getTitle(), snippet.getDescription(), snippet.getThumbnails());
                    }
                });
            }

            @Override
            public void onFailure(Call<Subscription> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(NotesActivity.this, "Network error occured, try again later", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Same checks as CollapsingNoteActivity's Add Note; a failed check keeps the dialog open.
     */
    private void showNoteDialog(final ytType type, final String id, final String title, final String description, Thumbnails thumbnails) {
        // The high-resolution thumbnail URL is used; it becomes "" when the item has no thumbnails
        // or no high size.
        final String thumbnail = thumbnails != null && thumbnails.getHigh() != null ? thumbnails.getHigh().getUrl() : "";
        View view = getLayoutInflater().inflate(R.layout.dialog_plus_note, null);
        ((TextView) view.findViewById(R.id.noteplustitle)).setText(title);
        final EditText noteInput = view.findViewById(R.id.noteInput);
        // The positive button gets a null listener here and its own click listener below, so a
        // failed check does not dismiss the dialog. getButton returns the button only after
        // show().
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setPositiveButton("Submit", null).setNegativeButton("Cancel", null).show();
        Button submitButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = noteInput.getText().toString();
                if (!StaticVars.isNotEmpty(text)) {
                    noteInput.setError("Required");
                } else if (text.length() < 7) {
                    noteInput.setError("Minimum 7 charecters required");
                } else {
                    realm.beginTransaction();
                    // The lookup key is the item id followed by the owner, for example "abc" and
                    // "UC1" give "abcUC1". A second note on the same item is added to the existing
                    // record instead of creating a duplicate.
                    RealmNotes item = realm.where(RealmNotes.class).contains("unique", id.concat(owner)).findFirst();
                    boolean added = item == null;
                    if (added) {
                        item = new RealmNotes();
                        item.setUnique(id, owner);
                        item.setType(type);
                        item.setTitle(title);
                        item.setDescription(description);
                        item.setThumbnail(thumbnail);
                        item.setPinLow();
                        // copyToRealm returns the managed copy. Switching to it makes the note
                        // added below part of the stored record and not of the unmanaged object.
                        item = realm.copyToRealm(item);
                    }
                    // Each entry stores its text with the current time in milliseconds, as a
                    // string.
                    item.getRealmNote().add(new RealmNoteString(text, String.valueOf(System.currentTimeMillis())));
                    realm.commitTransaction();
                    // A new record changes positions in the sorted results, so the adapter locates
                    // it; a note added to an existing record only needs a redraw.
                    if (added) {
                        adapter.checkItemAdded(item.getUnique(), owner);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // The dialog is closed only here, after a note has been saved.
                    dialog.cancel();
                }
            }
        });
    }
}
