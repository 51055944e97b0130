/*
 * Holds one Subscription.Item alongside one Channel.Item so both can be passed around as a single
 * value; a plain holder with package-visible fields and no checks.
 */
package com.quanovel.tubemanager.models;

public class simple_subscriber {
    Subscription.Item subscription;
    Channel.Item channel;

    public Subscription.Item getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription.Item subscription) {
        this.subscription = subscription;
    }

    public Channel.Item getChannel() {
        return channel;
    }

    public void setChannel(Channel.Item channel) {
        this.channel = channel;
    }
}
