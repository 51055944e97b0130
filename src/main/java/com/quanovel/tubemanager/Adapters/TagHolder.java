/*
 * The header row for one group in the expandable list. bind shows the group's label and wires a
 * delete button. After confirmation, the button removes every stored label row with that exact
 * string for the signed-in channel, which ungroups all of its subscribers at once. The arrow's
 * rotation is set directly in setExpanded and animated in onExpansionToggled.
 */
package com.quanovel.tubemanager.Adapters;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.R;
import com.quanovel.tubemanager.models.RealmString;

import io.realm.Realm;
import io.realm.RealmResults;

public class TagHolder extends ParentViewHolder {
    private static String TAG = "TagHolder";

    /**
     * Arrow rotations in degrees: 0 for collapsed and 180 for expanded.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;


    /**
     * Stored by bind and read later by the delete confirmation, so the dialog acts on the label
     * bound at click time.
     */
    private RealmString label;


    private TextView labelTextView;

    private ImageButton delete;

    @NonNull
    private final ImageView mArrowExpandImageView;

    public TagHolder(@NonNull View itemView) {
        super(itemView);
        labelTextView =  itemView.findViewById(R.id.header_textview);
        delete = itemView.findViewById(R.id.deleteGroup);
        mArrowExpandImageView =  itemView.findViewById(R.id.arrow_expand_imageview);
    }

    public void bind(@NonNull final RealmString label) {

        this.label = label;
        // If the label is no longer valid in Realm, for example after being deleted, the text is
        // not updated. The view then keeps whatever a previous binding left there.
        if (this.label.isValid()){
            labelTextView.setText(this.label.getString());
        }


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    new AlertDialog.Builder(itemView.getContext())
                            .setTitle("Warning")
                            .setMessage("Are you sure you want to delete this group ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // A separate instance is opened for the confirmation and
                                    // closed right after the commit.
                                    Realm realm = Realm.getDefaultInstance();

                                    realm.beginTransaction();
                                    // The whole label is matched, so a group "Music" leaves rows
                                    // whose string is "Music Videos".
                                    // The label's string is read here, before anything is deleted.
                                    RealmResults<RealmString> r = realm.where(RealmString.class).equalTo("string",label.getString()).contains("ownerId",new TinyDB(itemView.getContext()).getString("AUTH_CHANNEL_ID")).findAll();
                                    // Deletes every match in one call. Because ownerId is filtered
                                    // with contains, a stored owner id that merely includes the
                                    // signed-in channel id as a substring also matches.
                                    r.deleteAllFromRealm();
                                    realm.commitTransaction();
                                    realm.close();

                                }
                            })
                            .setNegativeButton("Cancel", null).show();


            }
        });



    }

    /**
     * Sets the arrow without animation, 180 degrees when expanded and 0 when collapsed. The check
     * restricts this to API 11 and later, where View.setRotation exists.
     */
    @Override
    @SuppressLint("NewApi")
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (expanded) {
                mArrowExpandImageView.setRotation(ROTATED_POSITION);
            } else {
                mArrowExpandImageView.setRotation(INITIAL_POSITION);
            }
        }
    }

    /**
     * The animation pivots on the arrow's centre and lasts 200 ms. setFillAfter keeps its end
     * transform applied after it finishes. Below API 11 only the superclass behaviour runs.
     */
    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        } else {
            RotateAnimation rotateAnimation;
            if (expanded) { // rotate counterclockwise
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else { // rotate clockwise
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }

            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
            mArrowExpandImageView.startAnimation(rotateAnimation);
        }
    }
}
