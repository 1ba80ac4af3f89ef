/*
 * Holds one Twitter account's profile fields and OAuth tokens and carries them between screens
 * through a Parcel. writeToParcel and CREATOR must keep the same field order, because a Parcel is
 * read back strictly in the order it was written.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in Twitter account, as AccountDatabase stores it. It travels between screens as a
 * Parcelable.
 */
public class Account implements Parcelable {

    public String name;
    public String screenName;
    public long id;
    public String bio;
    public String profile;
    public String header;
    public boolean isMain;
    public String accessToken;
    public String secretToken;
    public String consumerKey;
    public String consumerSecret;

    /**
     * Leaves every string null, id 0 and isMain false; callers then fill the fields directly.
     */
    public Account() {
    }

    public Account(String accessToken, String name, String screenName, long id, String secretToken, String profile,
                   boolean isMain, String header, String bio, String consumerKey, String consumerSecret) {
        this.accessToken = accessToken;
        this.name = name;
        this.screenName = screenName;
        this.id = id;
        this.secretToken = secretToken;
        this.profile = profile;
        this.isMain = isMain;
        this.header = header;
        this.bio = bio;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accessToken);
        out.writeString(name);
        out.writeString(screenName);
        out.writeLong(id);
        out.writeString(secretToken);
        out.writeString(profile);
        // Stored as an int; CREATOR reads it back as true only for exactly 1.
        out.writeInt(isMain ? 1 : 0);
        out.writeString(header);
        out.writeString(bio);
        out.writeString(consumerKey);
        out.writeString(consumerSecret);
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the constructor's
            // parameter order, which matches writeToParcel: token, name, screen name, id, secret,
            // profile, isMain, header, bio, consumer key, consumer secret.
            return new Account(in.readString(), in.readString(), in.readString(), in.readLong(), in.readString(),
                    in.readString(), in.readInt() == 1, in.readString(), in.readString(), in.readString(),
                    in.readString());
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
