package com.quanovel.tubemanager.models;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.TubeAPP;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.RealmClass;

import java.util.List;

/**
 * A label that also acts as an expandable-list parent whose children are the subscribers carrying
 * it.
 */
@RealmClass
public class RealmString extends RealmObject implements Parent<RealmSubscriber> {

    @Index
    private String string;
    private String ownerId;

    public RealmString() {
    }

    public RealmString(String string) {
        this.string = string;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    /**
     * Queries again on every call against the default Realm, for the channel saved under
     * "AUTH_CHANNEL_ID". An empty stored id throws. The label test matches the whole label,
     * ignoring case, so "news" also matches "News" but not "Sports News".
     */
    @Override
    public List<RealmSubscriber> getChildList() {
        Realm realm = Realm.getDefaultInstance();
        TinyDB tinyDB = new TinyDB(TubeAPP.getContext());
        String channel_id = tinyDB.getString("AUTH_CHANNEL_ID");
        if(channel_id.isEmpty()) throw new NullPointerException("channel id global label is empty");
        return realm.where(RealmSubscriber.class)
                .findAll()
                .where()
                .contains("owner_channelId", channel_id)
                .equalTo("label.string", string, Case.INSENSITIVE)
                .findAll();
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every label group starts collapsed.
        return false;
    }
}
