/*
 * Lists the timed entries of a single note and keeps a per-position selection that the host
 * drives. The host sets flags with trueAt, falseAt and clearAll, which change no row by
 * themselves, so it must also notify the adapter before rows repaint. onBindViewHolder then paints
 * each row by its flag and fills in the formatted time and text. Taps and long presses are handed,
 * with the row position, to the listener set through setItemClickListener.
 */
package com.quanovel.tubemanager.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.R;
import com.quanovel.tubemanager.models.RealmNoteString;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OneNoteAdapter extends RecyclerView.Adapter<OneNoteAdapter.OneNoteHolder> {
    private LayoutInflater inflater;
    private Context context;
    private RealmList<RealmNoteString> noteStrings;
    private static String dateFormat = "dd-MM-yyyy hh:mm a";
    private Calendar calendar;
    private RecyclerItemClickListener itemClickListener;
    /**
     * Keyed by adapter position; a position never set reads as false. Flags stay with the index,
     * not the entry, if entries are inserted or removed.
     */
    private SparseBooleanArray selection;

    /**
     * Implemented by the host to react to taps and long presses on a row.
     */
    public interface RecyclerItemClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    public OneNoteAdapter(Context c, RealmList<RealmNoteString> strings) {
        context = c;
        inflater = LayoutInflater.from(context);
        noteStrings = strings;
        selection = new SparseBooleanArray();
    }

    public void trueAt(int p) {
        selection.put(p, true);
    }

    public void falseAt(int p) {
        selection.put(p, false);
    }
    public void clearAll(){
        selection.clear();
    }
    @Override
    public OneNoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_note, parent, false);
        return new OneNoteHolder(v);
    }

    public void setItemClickListener(RecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(OneNoteHolder holder, int position) {
        // Selected rows get one background color and all others another, so every bind also resets
        // what a recycled view showed.
        if (selection.get(position)) {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#000000"));
        }

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(OneNoteAdapter.dateFormat);
        // noteTime is epoch milliseconds stored as text and must parse as a long.
        calendar.setTimeInMillis(Long.valueOf(noteStrings.get(position).getNoteTime()));
        holder.noteTime.setText(dateFormat.format(calendar.getTime()));
        holder.note.setText(noteStrings.get(position).getNote());
    }

    @Override
    public int getItemCount() {
        return noteStrings.size();
    }

    public class OneNoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView noteTime;
        private TextView note;

        public OneNoteHolder(View itemView) {
            super(itemView);
            note = itemView.findViewById(R.id.note);
            noteTime = itemView.findViewById(R.id.notetime);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition gives the row's current place in the list, which the host can
                // use with trueAt or falseAt.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemClickListener != null) {
                // The listener's answer decides whether the long press is consumed; with no
                // listener it never is.
                return itemClickListener.onItemLongClick(view, getAdapterPosition());
            } else {
                return false;
            }
        }
    }
}
