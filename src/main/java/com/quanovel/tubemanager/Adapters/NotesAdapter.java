/*
 * Lists saved notes, each tied to a YouTube channel, video or playlist, and lets the user pin,
 * open, delete or view each one. A row shows the note's type, title, description, thumbnail and
 * its newest entry under a colored timestamp. The pin and delete handlers write to the default
 * Realm in their own transactions and then tell the adapter how the row moved or vanished, and
 * checkItemAdded does the same for a note saved elsewhere. New positions come from querying the
 * owner's notes sorted by pin, so the list given to the adapter needs that same order.
 * getItemCount also swaps the list with an optional empty view.
 */
package com.quanovel.tubemanager.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.CollapsingNoteActivity;
import com.quanovel.tubemanager.Helpers.StaticVars;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.R;
import com.quanovel.tubemanager.models.RealmNoteString;
import com.quanovel.tubemanager.models.RealmNotes;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NotesHolder> {
    private RecyclerView recyclerView;
    private String TAG = "NotesAdapter";
    private List<RealmNotes> notes;
    private LayoutInflater inflater;
    /**
     * Used to inflate rows, read TinyDB, load thumbnails and start activities.
     */
    private Context context;
    /**
     * hh is a 12-hour field with an AM/PM marker, so 14:05 shows as 02:05 PM.
     */
    private static String dateFormat = "dd-MM-yyyy hh:mm a";
    /**
     * One calendar is reused by every bind and reset to each row's time before formatting.
     */
    private Calendar calendar;
    private View empty;

    /**
     * This constructor sets neither calendar nor empty: onBindViewHolder creates the calendar on
     * first use, and getItemCount can only hide the list.
     */
    public NotesAdapter(Context c, List<RealmNotes> n) {
        context = c;
        notes = n;
        inflater = LayoutInflater.from(context);

    }

    public NotesAdapter(Context c, List<RealmNotes> n,View v) {
        context = c;
        calendar = Calendar.getInstance();
        notes = n;
        inflater = LayoutInflater.from(context);
        empty = v;
    }

    /**
     * Notifies an insertion at the index of the note with this unique key among owner_channelId's
     * notes sorted by pin ascending. Both lookups use contains, a substring test, and the first
     * note matching unique is taken. If no such note is found nothing is notified. The Realm
     * opened here is closed before returning.
     */
    public void checkItemAdded(String unique,String owner_channelId) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmNotes> querySet = realm.where(RealmNotes.class).contains("owner_channelId", owner_channelId).sort("pin", Sort.ASCENDING).findAll();
        RealmNotes note = realm.where(RealmNotes.class).contains("unique", unique).findFirst();

        if(note != null && querySet != null){
            notifyItemInserted(querySet.indexOf(note));
        }
        realm.close();
    }

    /**
     * Flips the note's pin and animates the row to its new place. The owner's notes are read for
     * the channel id stored in TinyDB under AUTH_CHANNEL_ID, so the order matches that channel's
     * list. Returns false when the pin was raised and true when it was lowered.
     */
    boolean checkPin(ImageButton pinButton, RealmNotes realmNotes, int pos) {
        String channelId = new TinyDB(context).getString("AUTH_CHANNEL_ID");

        Realm realm = Realm.getDefaultInstance();
        String unique = realmNotes.getUnique();
        // A pin containing "B" is drawn as the hollow star by onBindViewHolder, so this branch
        // raises it and shows the filled star; any other pin is lowered.
        if (realmNotes.getPin().contains("B")) {
            pinButton.setBackgroundResource(R.drawable.ic_star_red_500_24dp);
            realm.beginTransaction();
            realmNotes.setPinHigh();
            realm.copyToRealmOrUpdate(realmNotes);
            realm.commitTransaction();

            RealmResults<RealmNotes> querySet = realm.where(RealmNotes.class).contains("owner_channelId", channelId).sort("pin", Sort.ASCENDING).findAll();
            RealmNotes note = realm.where(RealmNotes.class).contains("unique", unique).findFirst();
            // Once the write commits, the note's index in the re-sorted query is its new place, so
            // the row moves from pos to there; this matches only if the adapter's list uses the
            // same order.
            notifyItemMoved(pos, querySet.indexOf(note));
            realm.close();
            return false;
        } else {
            pinButton.setBackgroundResource(R.drawable.ic_star_border_red_500_24dp);
            realm.beginTransaction();
            realmNotes.setPinLow();
            realm.copyToRealmOrUpdate(realmNotes);
            realm.commitTransaction();
            RealmResults<RealmNotes> querySet = realm.where(RealmNotes.class).contains("owner_channelId", channelId).sort("pin", Sort.ASCENDING).findAll();
            RealmNotes note = realm.where(RealmNotes.class).contains("unique", unique).findFirst();
            notifyItemMoved(pos, querySet.indexOf(note));
            realm.close();
            return true;
        }
    }

    @Override
    public NotesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_notes_view, parent, false);

        return new NotesHolder(v);

    }

    @Override
    public void onBindViewHolder(NotesHolder holder, int position) {
        // Needed for the first constructor, which leaves calendar null.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        RealmNotes realmNotes = this.notes.get(position);

        SimpleDateFormat dateFormat = new SimpleDateFormat(NotesAdapter.dateFormat);
        // noteTime holds epoch milliseconds as text and must parse as a long; the last entry of
        // the note's list is the one shown as the latest.
        calendar.setTimeInMillis(Long.valueOf(realmNotes.getRealmNote().last().getNoteTime()));
        String formatted = dateFormat.format(calendar.getTime());

        holder.type.setText(realmNotes.getType());

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString notetime = new SpannableString(formatted);
        // The whole timestamp gets the accent color; the built text is the timestamp, a line
        // break, then the entry's text.
        notetime.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),
                0,
                notetime.length(),
                0
        );
        builder.append(notetime);
        builder.append(new SpannableString("\n" + realmNotes.getRealmNote().last().getNote()));
        String img_url = realmNotes.getThumbnail();

        // thumbnail must not be null; an empty string skips loading, otherwise the loading
        // drawable shows while fetching and the oops drawable on failure.
        if (!img_url.isEmpty()) {
            Picasso.with(context).load(img_url).placeholder(R.drawable.loading).error(R.drawable.oops).into(holder.thumbnail);
        }
        holder.latest_note.setText(builder, TextView.BufferType.SPANNABLE);

        // A pin containing "A" shows the filled star and "B" the hollow one; a pin with neither
        // keeps whatever background the recycled holder already had.
        if (realmNotes.getPin().contains("A")) {
            holder.pin.setBackgroundResource(R.drawable.ic_star_red_500_24dp);
        } else {
            if (realmNotes.getPin().contains("B")) {
                holder.pin.setBackgroundResource(R.drawable.ic_star_border_red_500_24dp);
            }
        }

        // The description is shown only when StaticVars.isNotEmpty returns true. Otherwise a fixed
        // fallback text is shown.
        if (StaticVars.isNotEmpty(realmNotes.getDescription())) {
            holder.description.setText(realmNotes.getDescription());
        } else {
            holder.description.setText("No description available");
        }

        holder.title.setText(realmNotes.getTitle());


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        if (recyclerView != null) {
            // Visibility follows the notes list, and its size is returned whether or not the
            // adapter is attached.
            if (notes.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                if (empty != null) {
                    empty.setVisibility(View.VISIBLE);
                }
            } else {
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (empty != null && empty.getVisibility() == View.VISIBLE) {
                    empty.setVisibility(View.GONE);
                }
            }
        }
        return this.notes.size();
    }

    public class NotesHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView description;
        TextView latest_note;
        TextView type;
        ImageButton pin;
        ImageButton delete;
        ImageButton linked;

        public NotesHolder(View itemView) {
            super(itemView);

            type = itemView.findViewById(R.id.type);
            thumbnail = itemView.findViewById(R.id.note_image);
            title = itemView.findViewById(R.id.note_title);
            description = itemView.findViewById(R.id.description);
            latest_note = itemView.findViewById(R.id.latestNote);
            pin = itemView.findViewById(R.id.favorite);
            delete = itemView.findViewById(R.id.delete);
            linked = itemView.findViewById(R.id.linked_out);


            pin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RealmNotes realmNotes = notes.get(getAdapterPosition());
                    // The position is read at tap time, so the toggled note is the one the row
                    // shows now.
                    checkPin(pin, realmNotes, getAdapterPosition());
                }
            });

            linked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RealmNotes realmNotes = notes.get(getAdapterPosition());
                    // Opens the YouTube page that fits the note's type, built from its id; any
                    // other type does nothing.
                    switch (realmNotes.getType()){
                        case "CHANNEL":
                            context.startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://www.youtube.com/channel/"+realmNotes.getId())
                                    )
                            );
                            break;
                        case "VIDEO":
                            context.startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://www.youtube.com/watch?v="+realmNotes.getId())
                                    )
                            );
                            break;
                        case "PLAYLIST":
                            context.startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://www.youtube.com/playlist?list="+realmNotes.getId())
                                    )
                            );
                            break;
                    }


                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The position is captured when delete is tapped and is the one reported as
                    // removed after the user confirms.
                    final int pos = getAdapterPosition();
                    new AlertDialog.Builder(view.getContext())
                            .setMessage("Are you sure you want to remove this note ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    RealmNotes realmNote = notes.get(getAdapterPosition());
                                    Realm realm = Realm.getDefaultInstance();
                                    realm.beginTransaction();

                                    // Each entry is matched by both its noteTime and its note text,
                                    // and the first match is deleted.
                                    // A copy is looped over, as each delete also unlinks the
                                    // entry from the note's own list.
                                    for (RealmNoteString note : new ArrayList<>(realmNote.getRealmNote())) {
                                        RealmNoteString dbNote = realm.where(RealmNoteString.class).equalTo("noteTime", note.getNoteTime()).equalTo("note", note.getNote()).findFirst();
                                        if (dbNote != null) {
                                            dbNote.deleteFromRealm();
                                        }
                                    }
                                    notifyItemRemoved(pos);

                                    // Notes are keyed by id followed by owner_channelId, e.g. id
                                    // "abc" and owner "UC1" give "abcUC1"; every note with that
                                    // key is deleted after its entries above.
                                    realm.where(RealmNotes.class).equalTo("unique", realmNote.getId().concat(realmNote.getOwner_channelId())).findAll().deleteAllFromRealm();
                                    realm.commitTransaction();
                                    realm.close();
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();


                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RealmNotes realmNotes = notes.get(getAdapterPosition());
                    // The detail screen gets only the note's unique key, under the extra "unique".
                    Intent i = new Intent(context, CollapsingNoteActivity.class);
                    i.putExtra("unique", realmNotes.getUnique());
                    context.startActivity(i);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    RealmNotes realmNotes = notes.get(getAdapterPosition());
                    // Long press opens the same page as the linked button, for the same three
                    // types.
                    switch (realmNotes.getType()){
                        case "CHANNEL":
                            context.startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://www.youtube.com/channel/"+realmNotes.getId())
                                    )
                            );
                            break;
                        case "VIDEO":
                            context.startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://www.youtube.com/watch?v="+realmNotes.getId())
                                    )
                            );
                            break;
                        case "PLAYLIST":
                            context.startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://www.youtube.com/playlist?list="+realmNotes.getId())
                                    )
                            );
                            break;
                        default:
                            // Returning false for an unknown type leaves the long press
                            // unconsumed.
                            return false;
                    }

                    return true;
                }
            });


        }

    }

}
