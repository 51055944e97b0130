package io.realm;

import com.quanovel.tubemanager.models.RealmString;

/** Stand-in for the Realm-generated accessor interface that RealmSubscriber implements. */
public interface com_quanovel_tubemanager_models_RealmSubscriberRealmProxyInterface {

    RealmList<RealmString> realmGet$label();
    String realmGet$channelDescription();
    String realmGet$channelId();
    String realmGet$channelTitle();
    String realmGet$owner_channelId();
    String realmGet$subscribers();
    String realmGet$thumbnail();
    String realmGet$videosUploaded();
    void realmSet$channelDescription(String channelDescription);
    void realmSet$channelId(String channelId);
    void realmSet$channelTitle(String channelTitle);
    void realmSet$label(RealmList<RealmString> label);
    void realmSet$owner_channelId(String owner_channelId);
    void realmSet$subscribers(String subscribers);
    void realmSet$thumbnail(String thumbnail);
    void realmSet$videosUploaded(String videosUploaded);
}
