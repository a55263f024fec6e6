/*
 * Holds a Google user's profile as plain mutable strings, each null until its setter is called.
 * Only getUserId belongs to AuthProviderProfile, so code that reads the profile through that
 * interface sees just the user id; the other fields need this concrete type.
 */
package com.pridalio.android.gamebase.auth.google.profile;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

/**
 * The Google account's profile, filled in after a sign-in.
 */
public class GoogleProfile implements AuthProviderProfile {
    private String displayName;
    private String givenName;
    private String familyName;
    private String email;
    private String userId;
    private String photoUrl;

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public String getGivenName() { return givenName; }

    public void setGivenName(String givenName) { this.givenName = givenName; }

    public String getFamilyName() { return familyName; }

    public void setFamilyName(String familyName) { this.familyName = familyName; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    /**
     * Returns null until setUserId has been called.
     */
    @Override
    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getPhotoUrl() { return photoUrl; }

    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
}
