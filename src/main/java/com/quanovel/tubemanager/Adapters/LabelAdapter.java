/*
 * Shows a row of tag chips, taken either from Realm label objects (type 1) or from a set of plain
 * strings (type 2). Each constructor picks the source and sets the type, and onBindViewHolder and
 * getItemCount then branch on that type. An empty, missing or invalid source becomes one greyed
 * placeholder chip showing the placeholder text. When built from a View, tapping a chip copies its
 * text into that view's labelInput field.
 */
package com.quanovel.tubemanager.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.R;
import com.quanovel.tubemanager.models.RealmString;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Set;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.ViewHolder> {
    /**
     * Type 1 reads strings and type 2 reads setStrings; the source for the other type is never
     * filled.
     */
    private int type = 1;
    private Context context;
    private RealmList<RealmString> strings;
    private LayoutInflater inflater;
    private String placeholder;
    /**
     * Set only by the View-based constructors; when it is null, chips get no click handler.
     */
    private View parent;
    private ArrayList<String> setStrings;

    /**
     * Keeps the caller's list itself rather than a copy, so a null list simply shows the
     * placeholder and, with no parent, chips ignore taps.
     */
    public LabelAdapter(Context context, RealmList<RealmString> strings, String placeholder) {
        this.context = context;
        this.strings = strings;
        inflater = LayoutInflater.from(context);
        this.placeholder = placeholder;
        type = 1;
    }

    public LabelAdapter(View v, RealmResults<RealmString> strings, String placeholder) {
        context = v.getContext();
        parent = v;
        // The query results are copied into a new list; a null result leaves it empty, so only the
        // placeholder shows.
        this.strings = new RealmList<>();
        if (strings != null) {
            this.strings.addAll(strings);
        }
        inflater = LayoutInflater.from(context);
        this.placeholder = placeholder;
        type = 1;
    }

    public LabelAdapter(View v, Set<String> strings, String placeholder) {
        context = v.getContext();
        parent = v;
        this.placeholder = placeholder;
        inflater = LayoutInflater.from(context);
        // The set is copied into a list so that adapter positions can index it; chip order follows
        // the set's iteration order.
        setStrings = new ArrayList<>(strings);
        type = 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_tag_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (type == 1) {
            // isValid catches a list whose Realm can no longer be read; that case falls back to
            // the placeholder exactly like an empty list.
            if (strings != null && strings.isValid() && strings.size() > 0) {
                String val = strings.get(position).getString();
                holder.label.setBackgroundResource(R.drawable.tag);
                holder.label.setText(val);
                holder.label.setTextColor(Color.parseColor("#d6ffffff"));
            } else {
                // Placeholder chips use the inactive background and their own text color, so they
                // never look like a real tag.
                holder.label.setText(placeholder);
                holder.label.setBackgroundResource(R.drawable.tag_inactive);
                holder.label.setTextColor(Color.parseColor("#A6000000"));
            }
        } else if (type == 2) {
            if (setStrings != null && setStrings.size() > 0) {
                String val = setStrings.get(position);
                holder.label.setBackgroundResource(R.drawable.tag);
                holder.label.setText(val);
                holder.label.setTextColor(Color.parseColor("#d6ffffff"));
            } else {
                holder.label.setText(placeholder);
                holder.label.setBackgroundResource(R.drawable.tag_inactive);
                holder.label.setTextColor(Color.parseColor("#A6000000"));
            }


        }
    }


    @Override
    public int getItemCount() {
        // Example: three labels give 3 rows, while an empty, null or invalid source still gives 1
        // so the placeholder row exists.
        if (type == 1) {
            if (strings != null && strings.isValid() && strings.size() > 0) {
                return strings.size();
            } else {
                return 1;
            }

        } else if (type == 2) {
            if (setStrings != null && setStrings.size() > 0) {
                return setStrings.size();
            } else {
                return 1;
            }
        }
        // Reached only for a type other than 1 or 2, which still reports a single row.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tagText);
            // Only the two View-based constructors set parent. Tapping a tag then writes the label
            // at the current adapter position into that view's labelInput field; the placeholder
            // tag writes nothing.
            if (parent != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        if (type == 2 && position < setStrings.size())
                            ((EditText) parent.findViewById(R.id.labelInput)).setText(setStrings.get(position));
                        else if (type == 1 && position < strings.size())
                            ((EditText) parent.findViewById(R.id.labelInput)).setText(strings.get(position).getString());

                    }
                });
            }
        }
    }
}
