/*
 * Categories used by ActionManager.getActionsByCategory to filter registered actions.
 */
package com.raldalix.tockle.wear.actions.core;

public enum ActionCategory {
    ACTION_NETWORK, ACTION_AUDIO, ACTION_DEVICE, ACTION_MISC, ACTION_HIDDEN;
}
