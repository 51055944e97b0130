/*
 * Shows the notes attached to one RealmNotes record, chosen by the "unique" intent extra, in a
 * two-column staggered grid under a collapsing toolbar that carries the record's title and
 * thumbnail. The Realm opened in onCreate is shared by every handler and closed in onDestroy, and
 * a change listener on the parent record refreshes the adapter while the activity is resumed. A
 * long press starts an action mode whose menu, kept in action_menu, is rebuilt by multi_select:
 * one selected note offers Edit and Delete, more than one offers only Delete. The options menu
 * adds a note or clears the record, and emptying a record deletes it and returns to
 * OrganizeActivity.
 */
package com.quanovel.tubemanager;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quanovel.tubemanager.Adapters.OneNoteAdapter;
import com.quanovel.tubemanager.Helpers.StaticVars;
import com.quanovel.tubemanager.models.RealmNoteString;
import com.quanovel.tubemanager.models.RealmNotes;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;

public class CollapsingNoteActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private CollapsingToolbarLayout layout;
    /**
     * Record loaded in onCreate; it stays null when the lookup fails, which onResume and onPause
     * check before touching it.
     */
    private RealmNotes parentNote;
    private RecyclerView recyclerView;
    private OneNoteAdapter adapter;
    /**
     * Managed list of the parent's notes; the adapter and multi_select both index into it by grid
     * position.
     */
    private RealmList<RealmNoteString> notes;
    private Realm realm;
    private ActionMode actionMode;
    /**
     * Menu of the running action mode, captured in onCreateActionMode and reset to null in
     * onDestroyActionMode; multi_select rebuilds it on each toggle.
     */
    private Menu action_menu;
    private ActionMode.Callback mActionModeCallback;
    private RealmChangeListener<RealmNotes> changeListener;
    private String TAG = "CollapsingNoteActivity";
    /**
     * Notes currently selected; a fresh list is made on the first long press, so it is null until
     * then.
     */
    private RealmList<RealmNoteString> multiselect_list;
    /**
     * True while a selection is in progress; plain clicks toggle selection only while it is set.
     */
    private boolean multiSelect = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.subactivity_notes);

        layout = findViewById(R.id.collapse_toolbar_layout);
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        // Callback for the contextual action bar; its items carry only titles, so clicks are told
        // apart by title.
        mActionModeCallback = new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Items left from an earlier mode are removed; the stored menu is filled
                // afterwards by the long-press handler and multi_select.
                if (menu.hasVisibleItems())
                    menu.clear();
                action_menu = menu;
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed here.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

                // Editing rewrites only the first selected note, and the Edit item is offered only
                // when exactly one note is selected.
                if (item.getTitle() == "Edit") {
                    if (multiselect_list.size() > 0) {
                        View view = getLayoutInflater().inflate(R.layout.dialog_plus_note, null);
                        view.findViewById(R.id.noteplustitle).setVisibility(View.GONE);
                        final EditText noteInput = view.findViewById(R.id.noteInput);
                        // The hint shows at most the first 25 characters: a 10-character note
                        // gives all 10 plus "...", a 40-character note gives characters 0 to 24
                        // plus "...".
                        int count = 25;
                        int length = multiselect_list.get(0).getNote().length();

                        if (length < count)
                            count = length;

                        noteInput.setHint(multiselect_list.get(0).getNote().substring(0, count) + "...");

                        // The empty positive listener is replaced below through getButton, so a
                        // click with bad input leaves the dialog open instead of dismissing it.
                        final AlertDialog dialog = new AlertDialog.Builder(CollapsingNoteActivity.this).setTitle("Edit Note").setView(view).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNegativeButton("Cancel", null).show();


                        // getButton only returns the button once the dialog has been shown, which
                        // is why this follows show().
                        Button submitButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!StaticVars.isNotEmpty(noteInput.getText().toString())) {
                                    noteInput.setError("Required");
                                } else {

                                    // Both fields change in one transaction on the activity's
                                    // Realm; the note time is the current epoch milliseconds as
                                    // text.
                                    realm.beginTransaction();

                                    multiselect_list.get(0).setNote(noteInput.getText().toString());
                                    multiselect_list.get(0).setNoteTime(String.valueOf(System.currentTimeMillis()));

                                    realm.commitTransaction();

                                    Toast.makeText(CollapsingNoteActivity.this, "Edited Successfully", Toast.LENGTH_SHORT).show();

                                    // Finishing the mode runs onDestroyActionMode, which also
                                    // clears the selection and the adapter marks.
                                    dialog.cancel();
                                    mode.setTitle(" ");
                                    adapter.clearAll();
                                    adapter.notifyDataSetChanged();
                                    mode.finish();
                                }
                            }
                        });


                    }
                }
                if (item.getTitle() == "Delete") {
                    if (multiselect_list.size() > 0) {
                        final AlertDialog dialog = new AlertDialog.Builder(CollapsingNoteActivity.this).setMessage("Are you sure you want to delete the selected items ?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNegativeButton("Cancel", null).show();




                        Button submitButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Deletion uses its own default Realm instance, which both
                                // branches below close.
                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();

                                // Deleting each object from the database also drops it from the
                                // managed notes list, so notes.isEmpty() afterwards tells whether
                                // any note of the record is left.
                                for (RealmNoteString note : multiselect_list) {
                                    note.deleteFromRealm();
                                }

                                // The selection is emptied because its entries now point at
                                // deleted objects.
                                multiselect_list.clear();
                                realm.commitTransaction();

                                // With no notes left the parent record is deleted too and the user
                                // goes back to OrganizeActivity with the activities above it
                                // cleared.
                                if (notes.isEmpty()) {

                                    realm.beginTransaction();
                                    parentNote.deleteFromRealm();
                                    realm.commitTransaction();
                                    realm.close();

                                    Toast.makeText(CollapsingNoteActivity.this, "All notes deleted", Toast.LENGTH_LONG).show();

                                    Intent i = new Intent(CollapsingNoteActivity.this, OrganizeActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);

                                    dialog.cancel();
                                    finish();

                                } else {
                                    // Otherwise the grid stays and ending the action mode resets
                                    // the selection.
                                    realm.close();
                                    dialog.cancel();
                                    mode.setTitle(" ");
                                    adapter.clearAll();
                                    adapter.notifyDataSetChanged();
                                    mode.finish();
                                }
                            }
                        });


                    } else {
                        // Shown when Delete is tapped with nothing selected.
                        Toast.makeText(CollapsingNoteActivity.this, "Please select a note first", Toast.LENGTH_SHORT).show();
                    }
                    // Only the Delete branch reports the click as handled; every other title
                    // returns false below.
                    return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Resets all selection state so the next long press starts a new selection from
                // scratch.
                multiselect_list.clear();
                multiSelect = false;
                actionMode = null;
                action_menu = null;
                adapter.clearAll();
                adapter.notifyDataSetChanged();
            }
        };


        // The up arrow is handled by the android.R.id.home branch in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same bold font from assets is used for the collapsed and expanded title; "NOTES"
        // shows until the record's title replaces it.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/theboldfont.ttf");
        layout.setCollapsedTitleTypeface(tf);
        layout.setExpandedTitleTypeface(tf);
        layout.setTitle("NOTES");

        recyclerView = findViewById(R.id.my_recycler_view);
        // Two columns scrolling vertically, so note cards of different heights pack unevenly.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // intent checker

        if (!checkIntent()) {
            // onError starts OrganizeActivity and finishes this activity when the "unique" extra
            // is missing or empty.
            onError();
        }

        String id = getIntent().getStringExtra("unique");

        realm = Realm.getDefaultInstance();
        // contains is a substring match, so the first record whose unique field includes id is
        // used; the result is null if none does.
        parentNote = realm.where(RealmNotes.class).contains("unique", id).findFirst();


        if (parentNote == null) {
            onError();
            return;
        }

        notes = parentNote.getRealmNote();

        if (notes == null || notes.isEmpty()) {
            onError();
        }


        // The adapter gets the same list instance that multi_select indexes, so grid positions and
        // list indices match.
        adapter = new OneNoteAdapter(this, notes);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // The listener is created once and reused; onResume and onPause attach and detach this
        // same instance.
        if (changeListener == null) {
            // Refresh the list whenever the parent note changes
            if (adapter != null)
                changeListener = new RealmChangeListener<RealmNotes>() {
                    @Override
                    public void onChange(RealmNotes element) {
                        adapter.notifyDataSetChanged();
                    }
                };
        }

        parentNote.addChangeListener(changeListener);


        ImageView imageView = findViewById(R.id.header);

        String photoUrl = parentNote.getThumbnail();

        // Only a non-empty thumbnail URL is loaded, with the artwork drawable shown until it
        // arrives; an empty URL leaves the header image as laid out.
        if (!photoUrl.isEmpty()) {
            Picasso.with(this).load(photoUrl)
                    .placeholder(R.drawable.artwork)
                    .into(imageView);
        }
        layout.setTitle(parentNote.getTitle());

        // Plain clicks matter only during a selection; a long press starts one.
        adapter.setItemClickListener(new OneNoteAdapter.RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (multiSelect) {
                    multi_select(position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                if (!multiSelect) {
                    // On the first long press a new selection list is made and the action mode
                    // starts; startSupportActionMode runs onCreateActionMode, which sets
                    // action_menu before Delete is added, and the pressed item is then toggled
                    // like a click.
                    multiselect_list = new RealmList<RealmNoteString>();
                    multiSelect = true;

                    if (actionMode == null) {
                        actionMode = startSupportActionMode(mActionModeCallback);
                        action_menu.add("Delete");

                    }
                }

                multi_select(position);
                return true;
            }
        });
    }


    /**
     * Toggles the note at position in or out of the selection, mirrors it in the adapter with
     * trueAt or falseAt, shows the count as the mode title and rebuilds the menu. Example:
     * selecting positions 3 then 5 gives title "2" and only Delete; deselecting 5 gives "1" with
     * Edit and Delete; deselecting 3 ends the mode.
     */
    public void multi_select(int position) {
        // Does nothing unless an action mode is running.
        if (actionMode != null) {
            if (multiselect_list.contains(notes.get(position))) {
                adapter.falseAt(position);
                multiselect_list.remove(notes.get(position));

            } else {

                adapter.trueAt(position);
                multiselect_list.add(notes.get(position));
            }

            if (multiselect_list.size() > 0) {
                actionMode.setTitle("" + (multiselect_list.size()));//setting action mode title with values
            } else {
                actionMode.setTitle("");
            }
            // An empty selection ends the mode; finish runs onDestroyActionMode, which resets the
            // flags and the adapter marks.
            if (multiselect_list.size() == 0) {
                multiSelect = false;
                actionMode.finish();
                actionMode = null;
            }

            if (multiselect_list.size() == 1) {
                // Once the mode has ended the menu is gone, so the method returns before touching
                // it.
                if (action_menu == null) {
                    return;
                }
                action_menu.clear();
                action_menu.add("Edit");
                action_menu.add("Delete");

            } else {
                if (action_menu == null) {
                    return;
                }
                action_menu.clear();
                action_menu.add("Delete");

            }
            // Redraws all cards so the changed selection marks show.
            adapter.notifyDataSetChanged();
        }
    }

    // Re-attach the change listener when the activity comes back to the foreground
    @Override
    protected void onResume() {
        super.onResume();

        if (parentNote != null)
        {
            if (changeListener == null) {
                if (adapter != null) {
                    changeListener = new RealmChangeListener<RealmNotes>() {
                        @Override
                        public void onChange(RealmNotes element) {
                            adapter.notifyDataSetChanged();
                        }
                    };
                }

            }

            // Pairs with the removal in onPause, so refreshes from Realm reach the adapter only
            // between resume and pause.
            parentNote.addChangeListener(changeListener);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        if (parentNote != null && changeListener != null)
            parentNote.removeChangeListener(changeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate; parentNote and notes come from it and can't be read
        // after this.
        realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Items get no IDs, so onOptionsItemSelected tells them apart by their titles.
        menu.add("Add Note");
        menu.add("Clear"); // Delete all notes here
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();

        // The up arrow only finishes; the title checks below still run for it.
        if (id == android.R.id.home) {
            finish();
        }

        // Items without a title are left to the superclass.
        if (item.getTitle() == null)
            return super.onOptionsItemSelected(item);

        if (item.getTitle().equals("Clear") && parentNote != null) {

            // As with the other dialogs, the real positive handler is installed after show so the
            // click reaches it.
            final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Warning").setMessage("Are you sure you want clear all notes here").setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setNegativeButton("No!", null).show();

            Button submitButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is read before the transaction because a deleted record's fields
                    // can no longer be read.
                    String title = parentNote.getTitle();
                    realm.beginTransaction();

                    // Removes every note object of the record from the database, then the record
                    // itself, in one transaction.
                    notes.deleteAllFromRealm();
                    parentNote.deleteFromRealm();
                    realm.commitTransaction();

                    Toast.makeText(CollapsingNoteActivity.this, "All notes on " + title + " deleted", Toast.LENGTH_LONG).show();

                    // CLEAR_TOP returns to an existing OrganizeActivity and drops the activities
                    // above it; finish ends this one as well.
                    Intent i = new Intent(CollapsingNoteActivity.this, OrganizeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                    dialog.cancel();
                    finish();
                }
            });

            realm.beginTransaction();
            realm.commitTransaction();
        }

        if (item.getTitle().equals("Add Note") && parentNote != null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_plus_note, null);
            ((TextView) view.findViewById(R.id.noteplustitle)).setText(parentNote.getTitle());

            final EditText noteInput = view.findViewById(R.id.noteInput);

            final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setNegativeButton("Cancel", null).show();

            Button submitButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input must pass StaticVars.isNotEmpty and have at least 7 characters, e.g. "buy
                    // it" (6) is rejected.
                    if (!StaticVars.isNotEmpty(noteInput.getText().toString())) {
                        noteInput.setError("Required");
                    } else if (noteInput.getText().toString().length() < 7) {
                        noteInput.setError("Minimum 7 charecters required");
                    } else {

                        // The progress dialog is shown while the write runs on the UI thread and
                        // is cancelled with the input dialog once it commits.
                        final ProgressDialog progressDialog = new ProgressDialog(v.getContext());
                        progressDialog.setMessage("Just a second ...");
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();

                        realm.beginTransaction();

                        // Note text plus creation time as epoch milliseconds in text, the same
                        // format the edit path writes.
                        RealmNoteString note = new RealmNoteString(noteInput.getText().toString(), String.valueOf(System.currentTimeMillis()));

                        realm.copyToRealm(note);

                        // Appending to the record's list inside the transaction changes
                        // parentNote, and its change listener refreshes the grid.
                        parentNote.getRealmNote().add(note);

                        realm.commitTransaction();

                        dialog.cancel();
                        progressDialog.cancel();
                    }
                }
            });
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Used when the intent or record is unusable: shows a toast, returns to OrganizeActivity with
     * the activities above it cleared, and finishes this one.
     */
    private void onError() {
        Toast.makeText(this, "Error : No notes found", Toast.LENGTH_LONG).show();
        Intent i = new Intent(this, OrganizeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        finish();
    }

    /**
     * True only when there is an intent whose "unique" extra passes StaticVars.isNotEmpty.
     */
    private boolean checkIntent() {
        if (getIntent() == null)
            return false;

        String id = getIntent().getStringExtra("unique");

        if (!StaticVars.isNotEmpty(id))
            return false;

        return true;
    }

}
