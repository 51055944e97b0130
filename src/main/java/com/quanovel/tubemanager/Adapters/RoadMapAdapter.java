/*
 * Binds each RoadMap into a row of three text views (title, description, expected). Text wrapped
 * in angle brackets is rendered as HTML and other text is shown as it is. When the item's isGone
 * flag is set, views left empty are hidden. A colon-separated gravity string sets each view's
 * alignment. The list may be null, which counts as zero rows.
 */
package com.quanovel.tubemanager.Adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanovel.tubemanager.R;
import com.quanovel.tubemanager.models.RoadMap;

import java.util.ArrayList;
import java.util.List;

public class RoadMapAdapter extends RecyclerView.Adapter<RoadMapAdapter.RoadMapHolder>{

    private Context context;

    private LayoutInflater inflater;

    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never reached with
     * a null list.
     */
    private List<RoadMap> roadMaps;

    public RoadMapAdapter(Context context, List<RoadMap> roadMaps) {
        this.context = context;
        this.roadMaps = roadMaps;
        inflater = LayoutInflater.from(context);
    }

    public class RoadMapHolder extends RecyclerView.ViewHolder{

        TextView title, desc, expected;

        public RoadMapHolder(View view) {
            super(view);

            title = view.findViewById(R.id.rm_title);
            desc = view.findViewById(R.id.rm_description);
            expected = view.findViewById(R.id.rm_expected);

        }

    }

    @NonNull
    @Override
    public RoadMapHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_roadmap,parent,false);
        return new RoadMapHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoadMapHolder holder, int position) {
        RoadMap rm = roadMaps.get(position);

        setDecideHtmlText(rm.getTitle(),holder.title);
        setDecideHtmlText(rm.getDescription(),holder.desc);
        setDecideHtmlText(rm.getExpected(),holder.expected);

        // Must run after the three setDecideHtmlText calls, because it checks each view's text as
        // just set for this item.
        shouldBeGoneIfEmpty(rm.isGone(), holder.title,holder.desc,holder.expected);

        // gravity values come as "title:description:expected"
        List<String> gravities = new ArrayList<>();
        // String.split drops trailing empty parts, so "17:" gives one element, the same as "17".
        // Parts beyond the third are ignored.
        for (String g:  rm.getGravity().split(":")) {
            gravities.add(g);
        }

        // The two checks run in sequence, so a single value is padded twice. For example "17"
        // becomes ["17","3","3"] and "17:5" becomes ["17","5","3"].
        if(gravities.size() == 1){
            gravities.add("3"); // left by default
        }
        if(gravities.size() == 2){
            gravities.add("3"); // left by default
        }
        // Each used part is parsed by Integer.valueOf, so it must be a decimal integer Gravity
        // value.
        holder.title.setGravity(Integer.valueOf(gravities.get(0)));
        holder.desc.setGravity(Integer.valueOf(gravities.get(1)));
        holder.expected.setGravity(Integer.valueOf(gravities.get(2)));


    }

    /**
     * Shows the given views again, as a recycled row may hold one hidden for an earlier item. Then
     * it stops unless isGone is true, and hides only the views whose current text is empty.
     */
    private void shouldBeGoneIfEmpty(boolean isGone, TextView... tvs){
        for (TextView t : tvs){
            t.setVisibility(View.VISIBLE);
        }
        if (!isGone){
            return;
        }
        for (TextView t : tvs){

            if(t.getText().toString().isEmpty()){
                t.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only text that both starts with "<" and ends with ">" is parsed as HTML. "<b>Soon</b>" is
     * shown bold, while "Soon <b>now</b>" is shown literally, tags included.
     */
    private void setDecideHtmlText(String text, TextView tv){
        if (text.startsWith("<") && text.endsWith(">")){
            // API 24 and later take the flags overload with compact mode; older devices use the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
            }else {
                tv.setText(Html.fromHtml(text));
            }
        }else {
            tv.setText(text);
        }
    }


    @Override
    public int getItemCount() {
        if (roadMaps == null){
            return 0;
        }
        return roadMaps.size();
    }

}
