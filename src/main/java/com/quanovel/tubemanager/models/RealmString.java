package com.quanovel.tubemanager.models;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.quanovel.tubemanager.Helpers.TinyDB;
import com.quanovel.tubemanager.TubeAPP;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.RealmClass;
import io.realm.com_quanovel_tubemanager_models_RealmStringRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * A label that also acts as an expandable-list parent whose children are the subscribers carrying
 * it.
 */
@RealmClass
public class RealmString extends RealmObject implements Parent<RealmSubscriber>,
        com_quanovel_tubemanager_models_RealmStringRealmProxyInterface {

    @Index
    private String string;
    private String ownerId;

    public RealmString() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmString(String string) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$string(string);
    }

    public String getOwnerId() {
        return realmGet$ownerId();
    }

    public void setOwnerId(String ownerId) {
        realmSet$ownerId(ownerId);
    }

    public String getString() {
        return realmGet$string();
    }

    public void setString(String string) {
        realmSet$string(string);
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
                .equalTo("label.string", realmGet$string(), Case.INSENSITIVE)
                .findAll();
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every label group starts collapsed.
        return false;
    }

    @Override
    public String realmGet$ownerId() {
        return ownerId;
    }

    @Override
    public String realmGet$string() {
        return string;
    }

    @Override
    public void realmSet$ownerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void realmSet$string(String string) {
        this.string = string;
    }
}
