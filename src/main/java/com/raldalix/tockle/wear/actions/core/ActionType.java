/*
 * Names three modes an action can take: toggle, on, or off.
 */
package com.raldalix.tockle.wear.actions.core;

public enum ActionType {
    ACTION_TOGGLE,
    ACTION_ON,
    ACTION_OFF
}
