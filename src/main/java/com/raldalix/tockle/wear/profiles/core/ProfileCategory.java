/*
 * Categories a profile is tagged with, stored by constant name.
 */
package com.raldalix.tockle.wear.profiles.core;

public enum ProfileCategory {
    PROFILE_TIME, PROFILE_LOCATION, PROFILE_ACTIVITY, PROFILE_DEVICE, PROFILE_MISC, PROFILE_LOCKED, PROFILE_HIDDEN
}
