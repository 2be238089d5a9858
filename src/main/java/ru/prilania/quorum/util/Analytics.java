/*
 * Turns app actions into analytics events built from fixed enum keys. trackAuth, trackVotingEvent
 * and trackDocView choose the category and action. The two track overloads then fill a Bundle,
 * putting the category in first, and log it with the action's key as the event name. The label
 * overload adds one label param, and the map overload copies every map entry as a string param.
 */
package ru.prilania.quorum.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import ru.prilania.quorum.App;

/**
 * Thin wrapper that sends named events with a Bundle of string params through App.getAnalytics().
 * The enum keys are the exact names sent, so renaming one changes the reported event or value.
 */
public class Analytics {

    public enum Category {
        authenticate("Authenticate"),
        docs("Docs"),
        voting("Voting");

        String key;

        Category(String key) {
            this.key = key;
        }
    }

    public enum Label {
        form("Auth_form"),
        demo("Auth_demo"),
        esia("Auth_esia"),
        touchID("Auth_touchid");

        String key;

        Label(String key) {
            this.key = key;
        }
    }

    public enum Action {
        valid("Auth_valid"),
        invalid("Auth_invalid"),
        vote("Voting_Vote"),
        add_instruction("Add_instruction"),
        view("View_docs");


        String key;

        Action(String key) {
            this.key = key;
        }
    }

    public enum ParamType {
        meeting_id("meeting_id"),
        account_id("account_id"),
        material_id("material_id");

        String key;

        ParamType(String key) {
            this.key = key;
        }
    }

    public static void track(Category category, Action action, Label label) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category.key);
        bundle.putString("label", label.key);
        App.getAnalytics().logEvent(action.key, bundle);
    }

    public static void track(Category category, Action action, Map<String, String> params) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category.key);
        // Entries go in after category, so a map key named "category" would replace the category
        // value.
        for (String key : params.keySet()) {
            bundle.putString(key, params.get(key));
        }

        App.getAnalytics().logEvent(action.key, bundle);
    }

    /**
     * trackAuth(Label.esia, false) logs event "Auth_invalid" with category "Authenticate" and
     * label "Auth_esia".
     */
    public static void trackAuth(Label label, boolean isValid) {
        track(Category.authenticate, isValid ? Action.valid : Action.invalid, label);
    }

    /**
     * The category is fixed to Voting while the action comes from the caller; both ids are sent as
     * meeting_id and account_id params.
     */
    public static void trackVotingEvent(Action action, String meetingId, String accountId) {
        Map<String, String> map = new HashMap<>();
        map.put(ParamType.meeting_id.key, meetingId);
        map.put(ParamType.account_id.key, accountId);
        track(Category.voting, action, map);
    }

    /**
     * Sends "View_docs" under category "Docs"; a null id is stored as a null string param.
     */
    public static void trackDocView(String meetingId, String materialId) {
        Map<String, String> map = new HashMap<>();
        map.put(ParamType.meeting_id.key, meetingId);
        map.put(ParamType.material_id.key, materialId);
        track(Category.docs, Action.view, map);

    }
}
